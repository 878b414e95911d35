/*
 * Holds the settings shared by every remote client, together with a self-typed builder base for
 * concrete configurations. A configuration is immutable once constructed. Its builder is mutable
 * and performs no checks, so any validation is left to the build() that a subclass writes. Each
 * setter returns getThis(), so chained calls keep the concrete builder type. from() copies the
 * common values of an existing configuration so that one of them can be changed and a new
 * configuration built.
 */
package com.renritor.remote.client;

import org.jkiss.code.NotNull;
import org.jkiss.code.Nullable;
import org.jkiss.dbeaver.model.auth.SMCredentialsProvider;

/**
 * What every remote client needs to reach its server: the API URL, the user's credentials and how
 * to renew them, the DC certificate and the application id.
 */
public abstract class AbstractRemoteClientConfiguration {
    @NotNull
    private final String apiUrl;
    /**
     * Kept by reference, so code reading credentials through it gets the provider's state at that
     * moment and not a snapshot taken here.
     */
    @NotNull
    private final SMCredentialsProvider credentialsProvider;
    /**
     * May be null. DCAuthInterceptor, when given null, returns a 401 answer without trying to
     * renew the session.
     */
    @Nullable
    private final RefreshSMSessionFunction refreshSMSessionFunction;
    /**
     * May be null. DCTrustedServiceInterceptor sends no certificate header when its certificate is
     * null.
     */
    @Nullable
    private final String dcCertificate;
    /**
     * May be null. ApplicationInstanceInterceptor sends no application id header when its id is
     * null.
     */
    @Nullable
    private final String applicationId;
    /**
     * Defaults to 0 when the builder never sets it. This class only stores the value.
     */
    private final int initRetryRequestDuration;

    protected AbstractRemoteClientConfiguration(
        @NotNull String apiUrl,
        @NotNull SMCredentialsProvider credentialsProvider,
        @Nullable RefreshSMSessionFunction refreshSMSessionFunction,
        @Nullable String dcCertificate,
        @Nullable String applicationId,
        int initRetryRequestDuration
    ) {
        this.apiUrl = apiUrl;
        this.credentialsProvider = credentialsProvider;
        this.refreshSMSessionFunction = refreshSMSessionFunction;
        this.dcCertificate = dcCertificate;
        this.applicationId = applicationId;
        this.initRetryRequestDuration = initRetryRequestDuration;
    }

    @NotNull
    public String getApiUrl() {
        return apiUrl;
    }

    @NotNull
    public SMCredentialsProvider getCredentialsProvider() {
        return credentialsProvider;
    }

    @Nullable
    public RefreshSMSessionFunction getRefreshSMSessionFunction() {
        return refreshSMSessionFunction;
    }

    @Nullable
    public String getDcCertificate() {
        return dcCertificate;
    }

    @Nullable
    public String getApplicationId() {
        return applicationId;
    }

    public int getInitRetryRequestDuration() {
        return initRetryRequestDuration;
    }

    /**
     * B is the concrete builder and C is the configuration it builds. A subclass declares, for
     * example, Builder extends AbstractBuilder<Builder, MyConfig> and returns this from getThis().
     */
    public abstract static class AbstractBuilder<B extends AbstractBuilder<B, C>, C extends AbstractRemoteClientConfiguration> {
        /**
         * The fields are protected so that a subclass's build() can read them directly. They start
         * as null or 0.
         */
        protected String apiUrl;
        protected SMCredentialsProvider credentialsProvider;
        protected RefreshSMSessionFunction refreshSMSessionFunction;
        protected String dcCertificate;
        protected String applicationId;
        protected int initRetryRequestDuration;

        /**
         * Copies every common value of an existing configuration.
         */
        public B from(@NotNull C configuration) {
            // Overwrites any values set earlier, so call from() before the setters that change
            // single values. Fields that a subclass builder adds are not touched here and must be
            // copied by that subclass.
            this.apiUrl = configuration.getApiUrl();
            this.credentialsProvider = configuration.getCredentialsProvider();
            this.refreshSMSessionFunction = configuration.getRefreshSMSessionFunction();
            this.dcCertificate = configuration.getDcCertificate();
            this.applicationId = configuration.getApplicationId();
            this.initRetryRequestDuration = configuration.getInitRetryRequestDuration();
            return getThis();
        }

        public String getApiUrl() {
            return apiUrl;
        }

        public B setApiUrl(String apiUrl) {
            this.apiUrl = apiUrl;
            return getThis();
        }

        public SMCredentialsProvider getCredentialsProvider() {
            return credentialsProvider;
        }

        public B setCredentialsProvider(SMCredentialsProvider credentialsProvider) {
            this.credentialsProvider = credentialsProvider;
            return getThis();
        }

        public RefreshSMSessionFunction getRefreshSMSessionFunction() {
            return refreshSMSessionFunction;
        }

        public B setRefreshSMSessionFunction(RefreshSMSessionFunction refreshSMSessionFunction) {
            this.refreshSMSessionFunction = refreshSMSessionFunction;
            return getThis();
        }

        public String getDcCertificate() {
            return dcCertificate;
        }

        public B setDcCertificate(String dcCertificate) {
            this.dcCertificate = dcCertificate;
            return getThis();
        }

        public String getApplicationId() {
            return applicationId;
        }

        public B setApplicationId(String applicationId) {
            this.applicationId = applicationId;
            return getThis();
        }

        public int getInitRetryRequestDuration() {
            return initRetryRequestDuration;
        }

        public B setInitRetryRequestDuration(int initRetryRequestDuration) {
            this.initRetryRequestDuration = initRetryRequestDuration;
            return getThis();
        }

        /**
         * Each subclass implements this to create its configuration from the values collected in
         * the builder.
         */
        public abstract C build();

        /**
         * Must return this builder itself. Every setter returns this result, so returning a
         * different object would send the rest of a call chain to that object.
         */
        protected abstract B getThis();
    }
}
