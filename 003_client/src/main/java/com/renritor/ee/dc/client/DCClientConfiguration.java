/*
 * Holds the settings for connecting a client to the DC service, and is only built through the
 * nested Builder. The Builder gathers the base connection fields inherited from the parent builder
 * plus a certificate flag and an optional server API. builder(SMSessionRemote) pre-fills the
 * credentials provider, session refresh function, server API and service URL from a remote
 * session, leaving the other fields to the caller. build() passes every collected value to the
 * private constructor, which forwards the shared ones to the superclass.
 */
package com.renritor.ee.dc.client;

import com.renritor.model.auth.SMServerAPI;
import com.renritor.model.auth.SMSessionRemote;
import com.renritor.remote.client.AbstractRemoteClientConfiguration;
import com.renritor.remote.client.RefreshSMSessionFunction;

import org.jkiss.code.NotNull;
import org.jkiss.code.Nullable;
import org.jkiss.dbeaver.model.auth.SMCredentialsProvider;

public class DCClientConfiguration extends AbstractRemoteClientConfiguration {
    private final boolean useCertificate;
    @Nullable
    private final SMServerAPI serverAPI;

    public static final class Builder extends AbstractRemoteClientConfiguration.AbstractBuilder<Builder, DCClientConfiguration> {
        /**
         * Defaults of false and null make these two settings optional for callers.
         */
        private boolean useCertificate = false;
        private SMServerAPI serverAPI = null;

        /**
         * Private, so instances come only from the static builder() methods.
         */
        private Builder() {

        }

        public Builder setUseCertificate(boolean useCertificate) {
            this.useCertificate = useCertificate;
            return this;
        }

        public Builder setServerAPI(@Nullable SMServerAPI serverAPI) {
            this.serverAPI = serverAPI;
            return this;
        }

        @Override
        public DCClientConfiguration build() {
            // apiUrl, credentialsProvider, refreshSMSessionFunction, dcCertificate, applicationId
            // and initRetryRequestDuration are inherited builder fields; the argument order must
            // match the constructor's parameter order.
            return new DCClientConfiguration(apiUrl, credentialsProvider, refreshSMSessionFunction, dcCertificate, applicationId, useCertificate, serverAPI, initRetryRequestDuration);
        }

        @Override
        protected Builder getThis() {
            return this;
        }
    }

    private DCClientConfiguration(
        @NotNull String apiUrl,
        @NotNull SMCredentialsProvider credentialsProvider,
        @Nullable RefreshSMSessionFunction refreshSMSessionFunction,
        @Nullable String dcCertificate,
        @Nullable String applicationId,
        boolean useCertificate,
        @Nullable SMServerAPI serverAPI,
        int initRetryRequestDuration
    ) {
        super(apiUrl, credentialsProvider, refreshSMSessionFunction, dcCertificate, applicationId, initRetryRequestDuration);
        this.useCertificate = useCertificate;
        this.serverAPI = serverAPI;
    }

    public boolean isUseCertificate() {
        return useCertificate;
    }

    @Nullable
    public SMServerAPI getServerAPI() {
        return serverAPI;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * sessionRemote must be non-null; getRemoteCredentialsProvider() is called twice, and the
     * refresh function is a method reference bound to the provider returned by the second call.
     */
    public static Builder builder(SMSessionRemote sessionRemote) {
        return new Builder()
            .setCredentialsProvider(sessionRemote.getRemoteCredentialsProvider())
            .setRefreshSMSessionFunction(sessionRemote.getRemoteCredentialsProvider()::refreshSMSession)
            .setServerAPI(sessionRemote.getServerApi())
            .setApiUrl(sessionRemote.getRemoteServiceURL());
    }
}
