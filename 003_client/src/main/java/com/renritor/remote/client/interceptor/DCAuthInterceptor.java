/*
 * Adds a bearer header taken from the provider's active credentials to each request. The request
 * goes out unsigned when there is no provider, no credentials or no access token. On a 401 answer
 * with a refresh function set, it calls that function. Only when the refresh reports success does
 * it drop the first answer and send the request a second time, signed with the token current at
 * that point.
 */
package com.renritor.remote.client.interceptor;

import com.renritor.remote.client.RefreshSMSessionFunction;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import org.jkiss.code.NotNull;
import org.jkiss.code.Nullable;
import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.model.auth.SMCredentials;
import org.jkiss.dbeaver.model.auth.SMCredentialsProvider;

/**
 * Signs each request with the active user's SM access token. When the server answers 401, the
 * session is refreshed once and the request is sent again with the new token.
 */
public class DCAuthInterceptor implements Interceptor {
    @Nullable
    private final RefreshSMSessionFunction refreshSMSessionFunction;
    @Nullable
    private final SMCredentialsProvider credentialsProvider;

    public DCAuthInterceptor(@Nullable RefreshSMSessionFunction refreshSMSessionFunction, @Nullable SMCredentialsProvider credentialsProvider) {
        this.refreshSMSessionFunction = refreshSMSessionFunction;
        this.credentialsProvider = credentialsProvider;
    }

    @NotNull
    @Override
    public Response intercept(@NotNull Chain chain) throws IOException {
        Response response = chain.proceed(signRequest(chain.request()));
        // For any status other than 401, or when there is no refresh function, the first answer is
        // returned as it is.
        if (response.code() != 401 || refreshSMSessionFunction == null) {
            return response;
        }
        boolean refreshed;
        try {
            // Runs on the thread making the call and uses no locking, so several requests that
            // receive 401 at the same time each call refresh.
            refreshed = refreshSMSessionFunction.refreshSMSession();
        } catch (DBException e) {
            // intercept may only throw IOException, so the checked DBException is wrapped, and
            // OkHttp then reports the call as failed.
            throw new IOException("Error refreshing SM session", e);
        }
        if (!refreshed) {
            return response;
        }
        // The first answer is closed before the retry so that its connection is released. Only one
        // retry is made, so a second 401 goes back to the caller.
        response.close();
        // signRequest reads the credentials again at this point, which picks up the token stored
        // by the refresh.
        return chain.proceed(signRequest(chain.request()));
    }

    @NotNull
    private Request signRequest(@NotNull Request request) {
        SMCredentials credentials = credentialsProvider == null ? null : credentialsProvider.getActiveUserCredentials();
        if (credentials == null || credentials.getSmAccessToken() == null) {
            return request;
        }
        return request.newBuilder().header("Authorization", "Bearer " + credentials.getSmAccessToken()).build(); //$NON-NLS-1$ //$NON-NLS-2$
    }
}
