/*
 * Immutable request to authenticate a session through an auth provider, carrying the provider and
 * its optional configuration, the credentials, the application session id, an optional previous
 * session id, a logout flag, session parameters and a session type. Instances come only from
 * builder(appSessionId), whose Builder collects the rest through chained setters and passes
 * everything to the private constructor. Only the provider id and the credentials map are
 * null-checked there.
 */
package com.renritor.ee.dc.client.model.session;

import java.util.Collections;
import java.util.Map;
import java.util.Objects;

import org.jkiss.code.NotNull;
import org.jkiss.code.Nullable;
import org.jkiss.dbeaver.model.auth.SMSessionType;

/**
 * Represent a session authentication request.
 */
public class DCSessionAuthRequest {

    /**
     * The auth provider id
     */
    @NotNull
    private final String authProviderId;
    /**
     * The auth provider configuration id
     */
    @Nullable
    private final String authProviderConfigurationId;
    /**
     * The user credentials which is container for the credentials required for the authentication.
     */
    @NotNull
    private final Map<String, Object> userCredentials;
    /**
     * The application session id
     */
    @NotNull
    private final String appSessionId;
    /**
     * The previous session id
     */
    @Nullable
    private final String previousSmSessionId;
    /**
     * Flag that shows that all auth sessions of related user are to be dropped.
     */
    private final boolean forceSessionsLogout;
    /**
     * Session parameters
     */
    @NotNull
    private final Map<String, Object> sessionParameters;
    /**
     * Session type
     */
    @NotNull
    private final SMSessionType sessionType;


    private DCSessionAuthRequest(
        @NotNull String authProviderId,
        @Nullable String authProviderConfigurationId,
        @NotNull Map<String, Object> userCredentials,
        @NotNull String appSessionId,
        @Nullable String previousSmSessionId,
        boolean forceSessionsLogout,
        @NotNull Map<String, Object> sessionParameters,
        @NotNull SMSessionType sessionType
    ) {
        // requireNonNull throws NullPointerException with the given message; with the builder
        // defaults this happens only when a setter was given null.
        this.authProviderId = Objects.requireNonNull(authProviderId, "The auth provider id is null");
        this.authProviderConfigurationId = authProviderConfigurationId;
        this.userCredentials = Objects.requireNonNull(userCredentials, "The user credentials id is null");
        // The remaining values, including appSessionId and sessionType, are stored without any
        // check.
        this.appSessionId = appSessionId;
        this.previousSmSessionId = previousSmSessionId;
        this.forceSessionsLogout = forceSessionsLogout;
        this.sessionParameters = sessionParameters;
        this.sessionType = sessionType;
    }

    @NotNull
    public String getAuthProviderId() {
        return authProviderId;
    }

    @NotNull
    public Map<String, Object> getUserCredentials() {
        return userCredentials;
    }

    @NotNull
    public String getAppSessionId() {
        return appSessionId;
    }

    @NotNull
    public Map<String, Object> getSessionParameters() {
        return sessionParameters;
    }

    @NotNull
    public SMSessionType getSessionType() {
        return sessionType;
    }

    /**
     * The application session id is fixed here and cannot be changed on the Builder.
     */
    public static Builder builder(String appSessionId) {
        return new Builder(appSessionId);
    }

    /**
     * Carries no nullness annotation; it returns null when the builder's setter was never called.
     */
    public String getAuthProviderConfigurationId() {
        return authProviderConfigurationId;
    }

    @Nullable
    public String getPreviousSmSessionId() {
        return previousSmSessionId;
    }

    public boolean isForceSessionsLogout() {
        return forceSessionsLogout;
    }

    public static final class Builder {
        private final String appSessionId;
        /**
         * Defaults to an empty string, so an unset provider id still passes the non-null check in
         * the constructor.
         */
        private String authProviderId = "";
        private String authProviderConfigurationId;
        private String previousSmSessionId;
        /**
         * Defaults to false when setForceSessionsLogout is not called.
         */
        private boolean forceSessionsLogout;
        /**
         * Both maps default to the unmodifiable Collections.emptyMap(), giving empty rather than
         * null maps when unset.
         */
        private Map<String, Object> userCredentials = Collections.emptyMap();
        private Map<String, Object> sessionParameters = Collections.emptyMap();
        private boolean anonymousAuth = false;
        /**
         * Has no default; it stays null unless setSessionType is called.
         */
        private SMSessionType sessionType;

        private Builder(String appSessionId) {
            this.appSessionId = appSessionId;
        }

        public Builder setAuthProviderId(String authProviderId) {
            this.authProviderId = authProviderId;
            return this;
        }

        public Builder setAuthProviderConfigurationId(String authProviderConfigurationId) {
            this.authProviderConfigurationId = authProviderConfigurationId;
            return this;
        }

        public Builder setUserCredentials(Map<String, Object> userCredentials) {
            this.userCredentials = userCredentials;
            return this;
        }

        public Builder setPreviousSmSessionId(String previousSmSessionId) {
            this.previousSmSessionId = previousSmSessionId;
            return this;
        }

        public Builder setForceSessionsLogout(boolean forceSessionsLogout) {
            this.forceSessionsLogout = forceSessionsLogout;
            return this;
        }

        public Builder setSessionParameters(Map<String, Object> sessionParameters) {
            this.sessionParameters = sessionParameters;
            return this;
        }

        public Builder setSessionType(SMSessionType sessionType) {
            this.sessionType = sessionType;
            return this;
        }

        /**
         * Each call reads the builder's current values, so one Builder can produce several
         * requests; the maps are passed by reference.
         */
        public DCSessionAuthRequest build() {
            return new DCSessionAuthRequest(
                authProviderId,
                authProviderConfigurationId,
                userCredentials,
                appSessionId,
                previousSmSessionId,
                forceSessionsLogout,
                sessionParameters,
                sessionType
            );
        }
    }
}
