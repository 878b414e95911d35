package com.renritor.ee.dc.client.model.user;

import java.util.Map;

import org.jkiss.code.NotNull;
import org.jkiss.code.Nullable;

/**
 * A user to create: id, meta parameters, auth role and whether it is enabled (default true).
 */
public class DCUserCreateRequest {

    @NotNull
    private final String userId;
    @NotNull
    private final Map<String, String> metaParameters;
    @NotNull
    private final String authRole;
    private final boolean enabled;

    private DCUserCreateRequest(
        String userId,
        Map<String, String> metaParameters,
        String authRole,
        boolean enabled
    ) {
        this.userId = userId;
        this.metaParameters = metaParameters;
        this.authRole = authRole;
        this.enabled = enabled;
    }

    @NotNull
    public String getUserId() {
        return userId;
    }

    @NotNull
    public Map<String, String> getMetaParameters() {
        return metaParameters;
    }

    @NotNull
    public String getAuthRole() {
        return authRole;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public static Builder builder(String userId, Map<String, String> metaParameters, String authRole) {
        return new Builder(userId, metaParameters, authRole);
    }

    public static final class Builder {
        private final String userId;
        private final Map<String, String> metaParameters;
        private final String authRole;
        private boolean enabled = true;

        private Builder(String userId, Map<String, String> metaParameters, String authRole) {
            this.userId = userId;
            this.metaParameters = metaParameters;
            this.authRole = authRole;
        }

        public Builder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public DCUserCreateRequest build() {
            return new DCUserCreateRequest(userId, metaParameters, authRole, enabled);
        }
    }
}
