/*
 * Calls the remote auth REST endpoints under the configured API URL, one GET or POST per method,
 * and turns each JSON reply into a model type. Every request passes through interceptors for
 * session auth and refresh, the user-agent header and the trusted certificate. Request failures
 * are rethrown as SMException by handleRequestException. getAuthStatus first asks the server for
 * its API description to pick the URL style it sends.
 */
package com.renritor.ee.dc.client.internal;

import com.renritor.ee.dc.client.DCClientConfiguration;
import com.renritor.ee.dc.client.json.DCClientUtils;
import com.renritor.ee.dc.client.model.DCAuthService;
import com.renritor.ee.dc.client.model.session.DCSessionAuthRequest;
import com.renritor.model.auth.SMControllerRemote;
import com.renritor.model.auth.SMServerAPI;
import com.renritor.remote.client.AbstractRemoteClient;
import com.renritor.remote.client.interceptor.DCAuthInterceptor;
import com.renritor.remote.client.interceptor.DCTrustedServiceInterceptor;
import com.renritor.remote.client.interceptor.DCUserAgentInterceptor;

import java.util.List;
import java.util.Map;

import org.jkiss.code.NotNull;
import org.jkiss.code.Nullable;
import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.model.DBInternalDatabaseInformationProvider;
import org.jkiss.dbeaver.model.DBPConnectionInformation;
import org.jkiss.dbeaver.model.auth.SMAuthInfo;
import org.jkiss.dbeaver.model.security.SMAuthProviderDescriptor;
import org.jkiss.dbeaver.model.security.SMTokens;
import org.jkiss.dbeaver.model.security.exception.SMException;
import org.jkiss.dbeaver.model.security.user.SMAuthPermissions;

public class DCAuthClient extends AbstractRemoteClient implements
    DCAuthService, SMControllerRemote, DBInternalDatabaseInformationProvider {

    @Nullable
    private final SMServerAPI serverAPI;

    public DCAuthClient(DCClientConfiguration dcClientConfiguration) {
        // The interceptors are given as a list in this order: auth and session refresh, then user
        // agent, then trusted certificate.
        super(
            dcClientConfiguration.getApiUrl(),
            0,
            0,
            List.of(
                new DCAuthInterceptor(dcClientConfiguration.getRefreshSMSessionFunction(), dcClientConfiguration.getCredentialsProvider()),
                new DCUserAgentInterceptor(),
                new DCTrustedServiceInterceptor(dcClientConfiguration.getDcCertificate())
            )
        );
        this.serverAPI = dcClientConfiguration.getServerAPI();
    }

    /* Auth */
    @Override
    public SMAuthInfo authenticate(DCSessionAuthRequest sessionCreateRequest) throws DBException {
        // The session request object is sent as the POST body to the auth path, and the reply
        // becomes the auth info.
        return executePostRequest("auth", sessionCreateRequest, SMAuthInfo.class);
    }

    @Override
    public SMAuthPermissions currentAuthInfo() throws DBException {
        return executeGetRequest(buildEndpointUrl("auth", "info"), Map.of(), SMAuthPermissions.class);
    }

    @Override
    public SMAuthProviderDescriptor[] getAvailableAuthProviders() throws DBException {
        return executeGetRequest(buildEndpointUrl("auth", "providers"), Map.of(), SMAuthProviderDescriptor[].class);
    }

    @Override
    public SMAuthInfo getAuthStatus(@NotNull String authId) throws DBException {
        // Each call first sends a separate GET to auth/api through getServerAPI. If
        // DCClientUtils.isServerLegacy reports the server as legacy for VERSION_23_3_0, the id
        // goes in the path, as auth/status/{authId}. Otherwise it is sent as the authId query
        // parameter on auth/status.
        if (DCClientUtils.isServerLegacy(getServerAPI(), DCClientUtils.VERSION_23_3_0)) {
            return executeGetRequest(buildEndpointUrl("auth", "status", authId), SMAuthInfo.class);
        }
        var queryParams = Map.of("authId", authId);
        return executeGetRequest(buildEndpointUrl("auth", "status"), queryParams, SMAuthInfo.class);
    }

    @Override
    public void logout() throws DBException {
        // The reply is parsed as SMAuthInfo but thrown away; only a request failure reaches the
        // caller.
        executePostRequest("auth/logout", Map.of(), SMAuthInfo.class);
    }

    @Override
    public SMTokens refreshSession(@NotNull String refreshToken) throws DBException {
        var queryParams = Map.of("refreshToken", refreshToken);
        // The refresh token travels as the only entry of a map handed to the POST, and the reply
        // holds the new tokens.
        return executePostRequest("auth/refresh", queryParams, SMTokens.class);
    }

    @Nullable
    @Override
    public SMAuthInfo restoreUserSession(@NotNull String appSessionId) throws DBException {
        // The app session id is added as the last path segment under auth/restore, and an empty
        // map is posted.
        return executePostRequest(buildEndpointUrl("auth/restore", appSessionId), Map.of(), SMAuthInfo.class);
    }

    public String ping() throws DBException {
        return executeGetRequest("auth/ping", String.class);
    }

    public SMServerAPI getServerAPI() throws DBException {
        return executeGetRequest("auth/api", SMServerAPI.class);
    }

    @NotNull
    @Override
    public DBPConnectionInformation getInternalDatabaseInformation() throws DBException {
        return executeGetRequest("auth/dbinfo", Map.of(), DBPConnectionInformation.class);
    }

    @Override
    protected void handleRequestException(Exception e) throws DBException {
        if (e instanceof SMException) {
            throw (SMException) e;
        }
        throw new SMException(e.getMessage(), e);
    }
}
