/*
 * Adds an application id header to each request when an id was given. When the id is null it
 * passes the request on unchanged.
 */
package com.renritor.remote.client.interceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

import org.jkiss.code.NotNull;
import org.jkiss.code.Nullable;

/**
 * Sends the id of the application instance when one is set.
 */
public class ApplicationInstanceInterceptor implements Interceptor {
    public static final String APPLICATION_ID_HEADER = "X-Application-Id"; //$NON-NLS-1$

    @Nullable
    private final String applicationId;

    public ApplicationInstanceInterceptor(@Nullable String applicationId) {
        this.applicationId = applicationId;
    }

    @NotNull
    @Override
    public Response intercept(@NotNull Chain chain) throws IOException {
        if (applicationId == null) {
            return chain.proceed(chain.request());
        }
        // header() replaces any value already set under that name, so an earlier id header is
        // overwritten rather than duplicated.
        return chain.proceed(chain.request().newBuilder().header(APPLICATION_ID_HEADER, applicationId).build());
    }
}
