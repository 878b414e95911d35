package com.renritor.ee.dc.client.model;

import com.renritor.ee.dc.client.model.user.DCEnableUserUpdateRequest;
import com.renritor.ee.dc.client.model.user.DCUserAuthRoleUpdateRequest;
import com.renritor.ee.dc.client.model.user.DCUserCreateRequest;
import com.renritor.ee.dc.client.model.user.DCUserTeamsUpdateRequest;
import com.renritor.ee.dc.client.model.user.DCUserUpdateCredentialsRequest;

import java.util.Map;

import org.jkiss.code.NotNull;
import org.jkiss.code.Nullable;
import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.model.security.user.SMTeam;
import org.jkiss.dbeaver.model.security.user.SMUser;
import org.jkiss.dbeaver.model.security.user.SMUserFilter;
import org.jkiss.dbeaver.model.security.user.SMUserImportList;

/**
 * Admin calls on users: counting and searching, creating, importing and deleting users, team
 * membership, meta, enabling, auth role, linked provider credentials and token invalidation. Most
 * calls require a privileged caller. By contract, invalidateAllTokens also logs the caller out of
 * this server. getUserById returns a user only when the ID exists on the server.
 */
public interface DCAdminUserService {

     /**
      * Base path. Every constant here is relative and slash-free at its ends, and the combined
      * constants join their parts with "/".
      */
     String ADMIN_USERS_ENDPOINT_URL = "admin/users";
     /**
      * Used as the last part of ADMIN_USERS_COUNT_ENDPOINTS.
      */
     String ADMIN_USERS_COUNT_ENDPOINT_URL = "count";
     /**
      * Used as the last part of ADMIN_USERS_FILTER_ENDPOINTS.
      */
     String ADMIN_USERS_FILTER_ENDPOINT_URL = "filter";
     /**
      * Used as the last part of ADMIN_IMPORT_USERS_ENDPOINTS.
      */
     String ADMIN_USERS_IMPORT_ENDPOINT_URL = "import";
     String ADMIN_USERS_TOKENS_ENDPOINT_URL = "tokens";
     /**
      * This value is also part of ADMIN_USERS_TEAMS_DELETE_ENDPOINT_URL, so changing it changes
      * that path too. It has the same "teams" value as DCUsersService.TEAMS_ENDPOINT_URL.
      */
     String ADMIN_USERS_TEAMS_SEGMENT_URL = "teams";
     String ADMIN_USERS_META_SEGMENT_URL = "meta";
     String ADMIN_USERS_ENABLE_SEGMENT_URL = "enable";
     String ADMIN_USERS_AUTH_ROLE_SEGMENT_URL = "authRole";
     /**
      * This is the same "credentials" value as DCUsersService.CREDENTIALS_ENDPOINT_URL, but it is
      * a separate constant.
      */
     String ADMIN_USERS_CREDENTIALS_SEGMENT_URL = "credentials";
     /**
      * This is the same "providers" value as DCUsersService.PROVIDERS_ENDPOINT_URL and
      * DCAuthService.PROVIDERS_ENDPOINT_URL.
      */
     String ADMIN_USERS_PROVIDERS_SEGMENT_URL = "providers";
     /**
      * This value is also part of ADMIN_USERS_TEAMS_DELETE_ENDPOINT_URL.
      */
     String ADMIN_USERS_DELETE_SEGMENT_URL = "delete";
     /**
      * This path is not prefixed with ADMIN_USERS_ENDPOINT_URL and resolves to just
      * "teams/delete".
      */
     String ADMIN_USERS_TEAMS_DELETE_ENDPOINT_URL = ADMIN_USERS_TEAMS_SEGMENT_URL + "/" + ADMIN_USERS_DELETE_SEGMENT_URL;
     /**
      * Resolves to "admin/users/filter".
      */
     String ADMIN_USERS_FILTER_ENDPOINTS = ADMIN_USERS_ENDPOINT_URL + "/" + ADMIN_USERS_FILTER_ENDPOINT_URL;
     /**
      * Resolves to "admin/users/count".
      */
     String ADMIN_USERS_COUNT_ENDPOINTS = ADMIN_USERS_ENDPOINT_URL + "/" + ADMIN_USERS_COUNT_ENDPOINT_URL;
     /**
      * Resolves to "admin/users/import".
      */
     String ADMIN_IMPORT_USERS_ENDPOINTS = ADMIN_USERS_ENDPOINT_URL + "/" + ADMIN_USERS_IMPORT_ENDPOINT_URL;

    /**
     * Retrieves count of the users.
     *
     * @param specification users filter
     * @return integer of user's count.
     * @throws DBException if an error occurs during retrieving
     */
    int countUsers(@NotNull SMUserFilter specification) throws DBException;

    /**
     * Retrieves an array of {@code SMUser} objects based on the provided query string.
     *
     * @param userNameQuery the query string used to search for users.
     * @return an array of {@code SMUser} objects that match the provided query.
     * @throws DBException if an error occurs during the user search process.
     */
    SMUser[] findUsers(@Nullable String userNameQuery) throws DBException;

    /**
     * Retrieves an array of {@code SMUser} objects based on the provided filter.
     *
     * @param specification users filter
     * @return an array of {@code SMUser} objects that match the filter specifications.
     * @throws DBException if an error occurs during the user search process.
     */
    SMUser[] findUsers(@NotNull SMUserFilter specification) throws DBException;

    /**
     * Creates a new user using the specified request data.
     *
     * @param request the data structure containing the details of the user to be created
     * @throws DBException if the user cannot be created
     */
    void createUser(DCUserCreateRequest request) throws DBException;

    /**
     * Import user list.
     *
     * @param usersList users specification
     * @throws DBException on fail
     */
    void importUsers(SMUserImportList usersList) throws DBException;

    /**
     * Deletes a user with the specified ID.
     *
     * @param userID the ID of the user to be deleted
     * @throws DBException if the user cannot be deleted
     */
    void deleteUser(String userID) throws DBException;

    /**
     * Invalidates all user sessions and tokens for this server.
     * The caller must be privileged to do so.
     * It is expected that on call it logs out the user from this server as well.
     *
     * @throws DBException on fail
     */
    void invalidateAllTokens() throws DBException;


    /**
     * Updates the user-team mapping.
     * The caller must be privileged to do so.
     *
     * @param userID the ID of the user whose team membership is to be updated
     * @param request the data structure containing the new team membership information
     * @throws DBException if the user team mapping cannot be updated
     */
    void updateUserTeams(String userID, DCUserTeamsUpdateRequest request) throws DBException;

    /**
     * Adds teams to a user.
     *
     * @param userID  user ID
     * @param teams   teams to add
     * @param roleId  team role ID
     * @throws DBException on error
     */
    void addUserTeams(@NotNull String userID, @NotNull String[] teams, @NotNull String roleId) throws DBException;


    /**
     * Deletes teams from the user.
     * The caller must be privileged to do so.
     *
     * @param userID the ID of the user from whom the teams are to be deleted
     * @param teams the list of team IDs to be deleted from the user
     * @throws DBException if the user teams cannot be deleted
     */
    void deleteUserTeams(String userID, String[] teams) throws DBException;

    /**
     * Updates the user meta information.
     * The caller must be privileged to do so.
     *
     * @param userID the ID of the user whose meta information is to be updated
     * @param meta a map containing the new meta information
     * @throws DBException if the user meta cannot be updated
     */
    void updateUserMeta(String userID, Map<String, String> meta) throws DBException;

    /**
     * Enables or disables a user.
     * The caller must be privileged to do so.
     *
     * @param userID the ID of the user to be enabled or disabled
     * @param request the data structure containing the enable/disable information
     * @throws DBException if the user cannot be enabled/disabled
     */
    void enableUser(String userID, DCEnableUserUpdateRequest request) throws DBException;

    /**
     * Updates the user authentication role.
     * The caller must be privileged to do so.
     *
     * @param userID the ID of the user whose authentication role is to be updated
     * @param request the data structure containing the new authentication role information
     * @throws DBException if the authentication role of the user cannot be updated
     */
    void updateUserAuthRole(String userID, DCUserAuthRoleUpdateRequest request) throws DBException;

    /**
     * Returns a list of teams that the specified user is a member of.
     * The caller must be privileged to do so.
     *
     * @param userID the ID of the user whose teams are to be retrieved
     * @return an array of {@code SMTeam} objects representing the teams that the user is a member of
     * @throws DBException if the user teams cannot be retrieved
     */
    @NotNull
    SMTeam[] getUserTeams(@NotNull String userID) throws DBException;

    /**
     * Returns a user with the specified ID.
     * <p>The user is returned only if the ID exists in the server.</p>
     *
     * @param userID the ID of the user to be retrieved
     * @return the user with the specified ID
     * @throws DBException if the user cannot be retrieved
     */
    @NotNull
    SMUser getUserById(@NotNull String userID) throws DBException;

    /**
     * Lets the user sign in with a linked authentication provider.
     *
     * @param userID the ID of the user
     * @param request the user credentials to be set
     * @throws DBException if the user credentials cannot be set
     */
    void setUserCredentials(@NotNull String userID, @NotNull DCUserUpdateCredentialsRequest request) throws DBException;

    /**
     * Deletes the user's credentials for a linked authentication provider.
     *
     * @param userID the ID of the user
     * @param providerId unique authentication provider ID
     * @throws DBException if the user credentials cannot be deleted
     */
    void deleteUserCredentials(@NotNull String userID, @NotNull String providerId) throws DBException;

    /**
     * Returns a list of unique authentication providers ID linked to the user.
     *
     * @param userID the ID of the user to check linked credential providers
     * @return an array of unique authentication providers ID
     * @throws DBException if the user cannot be retrieved
     */
    @NotNull
    String[] getUserLinkedProviders(@NotNull String userID) throws DBException;

    /**
     * Returns user's credential properties created with linked authentication provider.
     *
     * @param userID the ID of the user.
     * @param providerId unique authentication provider ID
     * @return returns credential properties set for the authentication provider
     * @throws DBException on fail
     */
    @NotNull
    Map<String, Object> getUserCredentials(@NotNull String userID, @NotNull String providerId) throws DBException;
}
