package com.renritor.ee.dc.client.model.user;

import java.util.Collections;
import java.util.Map;

import org.jkiss.code.NotNull;
import org.jkiss.code.Nullable;

/**
 * Credentials of a user for one auth provider.
 */
public class DCUserUpdateCredentialsRequest {

    @NotNull
    private final String authProviderId;
    @Nullable
    private final Map<String, Object> credentials;

    private DCUserUpdateCredentialsRequest(
        String authProviderId,
        Map<String, Object> credentials
    ) {
        this.authProviderId = authProviderId;
        this.credentials = credentials;
    }

    @NotNull
    public String getAuthProviderId() {
        return authProviderId;
    }

    @Nullable
    public Map<String, Object> getCredentials() {
        return credentials;
    }

    public static Builder builder(String authProviderId) {
        return new Builder(authProviderId);
    }

    public static final class Builder {
        private final String authProviderId;
        private Map<String, Object> credentials = Collections.emptyMap();

        private Builder(String authProviderId) {
            this.authProviderId = authProviderId;
        }

        public Builder setCredentials(Map<String, Object> credentials) {
            this.credentials = credentials;
            return this;
        }

        public DCUserUpdateCredentialsRequest build() {
            return new DCUserUpdateCredentialsRequest(authProviderId, credentials);
        }
    }
}
