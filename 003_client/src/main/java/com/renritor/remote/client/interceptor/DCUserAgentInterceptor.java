package com.renritor.remote.client.interceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

import org.jkiss.code.NotNull;

/**
 * Names the DC client and its Java runtime in the User-Agent header.
 */
public class DCUserAgentInterceptor implements Interceptor {
    private static final String USER_AGENT = "DC-Client (Java " + System.getProperty("java.version") + ")"; //$NON-NLS-1$

    @NotNull
    @Override
    public Response intercept(@NotNull Chain chain) throws IOException {
        return chain.proceed(chain.request().newBuilder().header("User-Agent", USER_AGENT).build()); //$NON-NLS-1$
    }
}
