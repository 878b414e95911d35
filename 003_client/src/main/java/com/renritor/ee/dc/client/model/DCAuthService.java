package com.renritor.ee.dc.client.model;

import com.renritor.ee.dc.client.model.session.DCSessionAuthRequest;

import org.jkiss.code.NotNull;
import org.jkiss.code.Nullable;
import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.model.auth.SMAuthInfo;
import org.jkiss.dbeaver.model.security.SMAuthProviderDescriptor;
import org.jkiss.dbeaver.model.security.SMTokens;
import org.jkiss.dbeaver.model.security.user.SMAuthPermissions;

/**
 * Session authentication calls: login, current permissions, available providers, provider status,
 * logout, token refresh and session restore. restoreUserSession returns null when no session can
 * be restored.
 */
public interface DCAuthService {

     /**
      * Base segment. Every *_ENDPOINTS constant below starts with it followed by "/".
      */
     String AUTH_ENDPOINT_URL = "auth";
     String LOGOUT_ENDPOINT_URL = "logout";
     String REFRESH_ENDPOINT_URL = "refresh";
     String RESTORE_ENDPOINT_URL = "restore";
     /**
      * INFO, PROVIDERS and STATUS have no combined "auth/" constant in this interface.
      */
     String INFO_ENDPOINT_URL = "info";
     String DB_INFO_ENDPOINT_URL = "dbinfo";
     String PROVIDERS_ENDPOINT_URL = "providers";
     String STATUS_ENDPOINT_URL = "status";
     String PING_ENDPOINT_URL = "ping";
     String API_ENDPOINT_URL = "api";

     /**
      * Resolves to "auth/logout".
      */
     String LOGOUT_ENDPOINTS = AUTH_ENDPOINT_URL + "/" + LOGOUT_ENDPOINT_URL;
     /**
      * Resolves to "auth/refresh".
      */
     String AUTH_REFRESH_ENDPOINTS = AUTH_ENDPOINT_URL + "/" + REFRESH_ENDPOINT_URL;
     /**
      * Resolves to "auth/restore".
      */
     String AUTH_RESTORE_ENDPOINTS = AUTH_ENDPOINT_URL + "/" + RESTORE_ENDPOINT_URL;
     /**
      * Resolves to "auth/ping".
      */
     String PING_ENDPOINTS = AUTH_ENDPOINT_URL + "/" + PING_ENDPOINT_URL;
     /**
      * Resolves to "auth/api".
      */
     String API_ENDPOINTS = AUTH_ENDPOINT_URL + "/" + API_ENDPOINT_URL;
     /**
      * Resolves to "auth/dbinfo"; the segment is "dbinfo", not "dbInfo".
      */
     String DB_INFO_ENDPOINTS = AUTH_ENDPOINT_URL + "/" + DB_INFO_ENDPOINT_URL;

    /**
     * Authenticates a user with the specified credentials.
     *
     * @param request the data structure containing the user's authentication credentials
     * @return an {@code SMAuthInfo} data structure representing the authentication information
     * @throws DBException if the user cannot be authenticated
     */
    SMAuthInfo authenticate(@NotNull DCSessionAuthRequest request) throws DBException;

    /**
     * Returns the current authentication information for the session.
     *
     * @return an {@code SMAuthPermissions} data structure representing the authentication information
     * @throws DBException if the authentication information cannot be retrieved
     */
    SMAuthPermissions currentAuthInfo() throws DBException;
    /**
     * Returns an array of available authentication providers.
     *
     * @return an array of {@code SMAuthProviderDescriptor} data structures representing the available authentication providers
     * @throws DBException if the authentication providers cannot be retrieved
     */
    SMAuthProviderDescriptor[] getAvailableAuthProviders() throws DBException;

    /**
     * Returns the status of an authentication session.
     *
     * @param providerID the ID of the authentication session
     * @return an {@code SMAuthInfo} data structure representing the status of the authentication session
     * @throws DBException if the authentication session status cannot be retrieved
     */
    SMAuthInfo getAuthStatus(@NotNull String providerID) throws DBException;

    /**
     * Logs out the current user from the current session.
     *
     * @throws DBException if the user cannot be logged out
     */
    void logout() throws DBException;

    /**
     * Refreshes an authentication session.
     *
     * @param refreshToken the refresh token to be used to refresh the session
     * @return an {@code SMTokens} data structure representing the refreshed authentication session tokens
     * @throws DBException if the authentication session cannot be refreshed
     */
    SMTokens refreshSession(@NotNull String refreshToken) throws DBException;

    /**
     * Restores a user session.
     *
     * @param authProviderId the ID of the authentication provider associated to the session
     * @return an {@code SMAuthInfo} data structure representing the restored user session, or {@code null} if the session cannot be restored
     * @throws DBException if the user session cannot be restored
     */
    @Nullable
    SMAuthInfo restoreUserSession(@NotNull String authProviderId) throws DBException;

}
