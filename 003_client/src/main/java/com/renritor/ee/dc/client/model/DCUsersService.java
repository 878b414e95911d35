package com.renritor.ee.dc.client.model;

import com.renritor.ee.dc.client.model.user.DCCreateAPITokenRequest;
import com.renritor.ee.dc.client.model.user.DCUserUpdateCredentialsRequest;
import com.renritor.ee.dc.client.model.user.DCUserUpdateParameterRequest;
import com.renritor.model.auth.SMAPIToken;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jkiss.code.NotNull;
import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.model.security.user.SMTeam;
import org.jkiss.dbeaver.model.security.user.SMUser;

/**
 * Calls made as the current user: own teams, profile, parameters, linked provider credentials,
 * permissions, team members, access checks and API tokens. By contract, reading or changing
 * another user's data needs extra permissions.
 */
public interface DCUsersService {

     /**
      * Base path. The combined constants below all start with it followed by "/".
      */
     String USERS_ENDPOINT_URL = "users";
     /**
      * This is the same "teams" value as DCAdminUserService.ADMIN_USERS_TEAMS_SEGMENT_URL, but it
      * is a separate constant.
      */
     String TEAMS_ENDPOINT_URL = "teams";
     String ACCESS_ENDPOINT_URL = "access";
     String PARAMETERS_ENDPOINT_URL = "parameters";
     String CREDENTIALS_ENDPOINT_URL = "credentials";
     String PROVIDERS_ENDPOINT_URL = "providers";
     String TOKENS_ENDPOINT_URL = "tokens";
     /**
      * MEMBERS, PERMISSIONS and DELETE are slash-free segments with no combined constant here.
      */
     String MEMBERS_SEGMENT_URL = "members";
     String PERMISSIONS_SEGMENT_URL = "permissions";
     String DELETE_SEGMENT_URL = "delete";
     /**
      * Resolves to "users/parameters".
      */
     String USERS_PARAMETER_ENDPOINT_URL = USERS_ENDPOINT_URL + "/" + PARAMETERS_ENDPOINT_URL;
     /**
      * Resolves to "users/credentials".
      */
     String USERS_CREDENTIALS_ENDPOINT_URL = USERS_ENDPOINT_URL + "/" + CREDENTIALS_ENDPOINT_URL;
     /**
      * Resolves to "users/providers".
      */
     String USERS_PROVIDERS_ENDPOINT_URL = USERS_ENDPOINT_URL + "/" + PROVIDERS_ENDPOINT_URL;
     /**
      * Resolves to "users/tokens".
      */
     String USERS_TOKENS_ENDPOINT_URL = USERS_ENDPOINT_URL + "/" + TOKENS_ENDPOINT_URL;

    /**
     * Retrieves an array of teams that the user belongs to.
     *
     * @return an array of {@code SMTeam} objects
     * @throws DBException if an error occurs during the retrieval process.
     */
    @NotNull
    SMTeam[] getUserTeams() throws DBException;

    /**
     * Retrieves the current user.
     *
     * @return an {@code SMUser} object representing the current user
     * @throws DBException if an error occurs during the retrieval process.
     */
    @NotNull
    SMUser getCurrentUser() throws DBException;

    /**
     * Retrieves a map containing the current user's parameters.
     * <p>
     * User can access only own parameters. To performe different actions are required permissions.
     *
     * @return an map object representing the current user parameters
     * @throws DBException if an error occurs during the retrieval process.
     */
    @NotNull
    Map<String, Object> getUserParameters() throws DBException;

    /**
     * Sets value for single current user's parameter to the user object in the server.
     * <p>
     * User can modify only own parameters. To perform setting actions are required permissions.
     *
     * @param request updated parameter data
     * @throws DBException if an error occurs during the setting process.
     */
    void setUserParameter(@NotNull DCUserUpdateParameterRequest request) throws DBException;

    /**
     * Sets a map containing the current user's parameters to the user object in the server.
     * <p>
     * User can modify only own parameters. To performe different actions are required permissions.
     *
     * @param parameters user's parameters to save
     * @throws DBException if an error occurs during the setting process.
     */
    void setUserParameters(@NotNull Map<String, Object> parameters) throws DBException;

    /**
     * Sets let user sign-in with a specific authentication provider.
     * @param request data required to set authentication data
     * @throws DBException on fail
     */
    void setUserCredentials(@NotNull DCUserUpdateCredentialsRequest request) throws DBException;

    /**
     * Returns a list of authentication providers the user can sing in with.
     *
     * @return list of authentication provider IDs.
     * @throws DBException on fail
     */
    String[] getUserLinkedProviders() throws DBException;

    /**
     * Retrieves set of permissions for a user with specified ID.
     * <p>
     * User can access only own permissions. To retrieve permissions of other users are required permissions.
     *
     * @param userId   the user id
     * @return         the set of permissions of the user
     * @throws DBException if an error occurs during the retrieval process.
     */
    @NotNull
    Set<String> getUserPermissions(@NotNull String userId) throws DBException;

    /**
     * Returns user credentials linked to external authentication provider.
     *
     * @param providerId unique authentication provider ID
     * @return credentials required to sign in via selected provider
     * @throws DBException on fail
     */
    Map<String, Object> getUserCredentials(@NotNull String providerId) throws DBException;

    /**
     * Returns ids of all available team members.
     *
     * @param teamID the team ID
     * @return an array of team member user IDs
     * @throws DBException if an error occurs during the retrieval process.
     */
    @NotNull
    String[] getTeamMembers(@NotNull String teamID) throws DBException;


    /**
     * Checks if user has access to any other user.
     *
     * @param requestedUserId initial user's ID
     * @param verifiedUserIds the ID of the users that are to be checked for access
     * @return {@code true} if the user has access to the specified users, {@code false} otherwise
     * @throws DBException if an error occurs during the check process.
     */
    boolean hasAccessToUsers(@NotNull String requestedUserId, @NotNull Set<String> verifiedUserIds) throws DBException;

    /**
     * Returns available API tokens.
     */
    List<SMAPIToken> getAPITokens() throws DBException;

    /**
     * Create API token with specified request.
     */
    SMAPIToken createAPIToken(@NotNull DCCreateAPITokenRequest request) throws DBException;

    /**
     * Delete API token with specified ID.
     */
    void deleteAPIToken(@NotNull String tokenId) throws DBException;
}
