/*
 * Client for a remote security-management HTTP API that covers users, teams, sessions, subjects,
 * object permissions and API tokens. Each service method builds an endpoint path, packs its
 * arguments as query parameters and/or a request body, and calls one of the GET/POST/PUT/DELETE
 * helpers inherited from AbstractRemoteClient, naming the type the response is read into. The
 * constructor fixes the base API URL and the interceptor chain from the configuration. It also
 * keeps the server API descriptor, whose only use here is to choose the team-members endpoint for
 * older servers. Failures reach callers as SMException through handleRequestException.
 */
package com.renritor.ee.dc.client.internal;

import com.renritor.ee.dc.client.DCClientConfiguration;
import com.renritor.ee.dc.client.json.DCClientUtils;
import com.renritor.ee.dc.client.model.DCAdminObjectsService;
import com.renritor.ee.dc.client.model.DCAdminSubjectsService;
import com.renritor.ee.dc.client.model.DCAdminTeamsService;
import com.renritor.ee.dc.client.model.DCAdminUserService;
import com.renritor.ee.dc.client.model.DCFinishEasyConfigRequest;
import com.renritor.ee.dc.client.model.DCObjectsService;
import com.renritor.ee.dc.client.model.DCSessionsService;
import com.renritor.ee.dc.client.model.DCSubjectsService;
import com.renritor.ee.dc.client.model.DCUsersService;
import com.renritor.ee.dc.client.model.objects.DCObjectsUpdatePermissionsRequest;
import com.renritor.ee.dc.client.model.session.DCSessionUpdateRequest;
import com.renritor.ee.dc.client.model.subjects.DCSubjectUpdatePermissionsRequest;
import com.renritor.ee.dc.client.model.team.DCTeamCreateRequest;
import com.renritor.ee.dc.client.model.team.DCTeamUpdateRequest;
import com.renritor.ee.dc.client.model.user.DCCreateAPITokenRequest;
import com.renritor.ee.dc.client.model.user.DCEnableUserUpdateRequest;
import com.renritor.ee.dc.client.model.user.DCUserAuthRoleUpdateRequest;
import com.renritor.ee.dc.client.model.user.DCUserCreateRequest;
import com.renritor.ee.dc.client.model.user.DCUserTeamsUpdateRequest;
import com.renritor.ee.dc.client.model.user.DCUserUpdateCredentialsRequest;
import com.renritor.ee.dc.client.model.user.DCUserUpdateParameterRequest;
import com.renritor.model.auth.SMAPIToken;
import com.renritor.model.auth.SMServerAPI;
import com.renritor.remote.client.AbstractRemoteClient;
import com.renritor.remote.client.interceptor.DCAuthInterceptor;
import com.renritor.remote.client.interceptor.DCTrustedServiceInterceptor;
import com.renritor.remote.client.interceptor.DCUserAgentInterceptor;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Interceptor;

import org.jkiss.code.NotNull;
import org.jkiss.code.Nullable;
import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.model.security.SMObjectPermissionsGrant;
import org.jkiss.dbeaver.model.security.SMObjectType;
import org.jkiss.dbeaver.model.security.SMPropertyDescriptor;
import org.jkiss.dbeaver.model.security.SMSubjectType;
import org.jkiss.dbeaver.model.security.SMTeamMemberInfo;
import org.jkiss.dbeaver.model.security.exception.SMException;
import org.jkiss.dbeaver.model.security.user.SMObjectPermissions;
import org.jkiss.dbeaver.model.security.user.SMTeam;
import org.jkiss.dbeaver.model.security.user.SMUser;
import org.jkiss.dbeaver.model.security.user.SMUserFilter;
import org.jkiss.dbeaver.model.security.user.SMUserImportList;
import org.jkiss.dbeaver.model.security.user.SMUserTeam;

/**
 * Implements the admin and non-admin variants of each service in one class. Paths starting with
 * "admin/" act on a user or team named by id, while the matching "users/" paths act on the
 * caller's own account.
 */
public class DCSecurityControllerClient extends AbstractRemoteClient implements
    DCAdminUserService,
    DCUsersService,
    DCAdminTeamsService,
    DCSessionsService,
    DCAdminSubjectsService,
    DCSubjectsService,
    DCAdminObjectsService,
    DCObjectsService {
    /**
     * Taken from the configuration and may be null; getTeamMembers is the only method here that
     * reads it.
     */
    @Nullable
    private final SMServerAPI serverAPI;

    /**
     * getInterceptors is static so the chain can be built before super runs; the two zero
     * arguments are passed through to the base class as given.
     */
    public DCSecurityControllerClient(DCClientConfiguration dcClientConfiguration) {
        super(
            dcClientConfiguration.getApiUrl(),
            0,
            0,
            getInterceptors(dcClientConfiguration));
        this.serverAPI = dcClientConfiguration.getServerAPI();
    }

    /**
     * Rethrows an SMException unchanged; any other exception is wrapped in a new SMException that
     * keeps its message and cause. Either way the caller only ever sees SMException thrown from
     * here.
     */
    protected void handleRequestException(Exception e) throws DBException {
        if (e instanceof SMException) {
            throw (SMException) e;
        } else {
            throw new SMException(e.getMessage(), e);
        }
    }

    @Override
    public int countUsers(@NotNull SMUserFilter filter) throws DBException {
        // The filter is sent as the POST body and the server's count is read as an Integer, then
        // unboxed to int.
        return executePostRequest("admin/users/count", filter, Integer.class);
    }

    @Override
    public SMUser[] findUsers(String userNameMask) throws DBException {
        // LinkedHashMap keeps parameter order stable and, unlike Map.of, lets the map stay empty
        // when no mask is given.
        Map<String, Object> queryParams = new LinkedHashMap<>();
        // With a null mask no userNameMask parameter is sent at all, so the request falls back to
        // the server's unfiltered listing.
        if (userNameMask != null) {
            queryParams.put("userNameMask", userNameMask);
        }
        return executeGetRequest("admin/users", queryParams, SMUser[].class);
    }

    @Override
    public SMUser[] findUsers(@NotNull SMUserFilter filter) throws DBException {
        // Same listing as the mask overload, but the full filter goes in a POST body to a separate
        // "filter" path.
        return executePostRequest("admin/users/filter", filter, SMUser[].class);
    }

    @Override
    public void createUser(DCUserCreateRequest userCreateRequest) throws DBException {
        executePostRequest("admin/users", userCreateRequest, Void.class);
    }

    @Override
    public void importUsers(SMUserImportList userImportList) throws DBException {
        executePostRequest("admin/users/import", userImportList, Void.class);
    }

    @Override
    public void deleteUser(String userId) throws DBException {
        // The user id becomes the last path segment, so a DELETE on admin/users/{userId} removes
        // that user.
        executeDeleteRequest(buildEndpointUrl("admin/users", userId), Void.class);
    }

    @Override
    public void invalidateAllTokens() throws DBException {
        // Uses the fixed segment "tokens" under admin/users; this path has the same shape as
        // deleteUser's admin/users/{userId}.
        executeDeleteRequest(buildEndpointUrl("admin/users", "tokens"), Void.class);
    }

    @Override
    public void updateUserTeams(String userId, DCUserTeamsUpdateRequest teamsUpdateRequest) throws DBException {
        // PUT replaces the user's team set with the request's contents, unlike addUserTeams and
        // deleteUserTeams, which change it incrementally.
        var endpointUrl = buildEndpointUrl("admin/users", userId, "teams");
        executePutRequest(endpointUrl, teamsUpdateRequest, Void.class);
    }

    @Override
    public void addUserTeams(
        @NotNull String userId,
        @NotNull String[] teamIds,
        @NotNull String grantorId
    ) throws DBException {
        var endpointUrl = buildEndpointUrl("admin/users", userId, "teams");
        // Map.of throws NullPointerException on a null grantorId, so that argument fails before
        // any request is made.
        var queryParams = Map.of("grantorId", grantorId);
        // grantorId goes in the query string and the team ids go in the POST body.
        executePostRequest(endpointUrl, queryParams, teamIds, Void.class);
    }

    @Override
    public void deleteUserTeams(@NotNull String userId, @NotNull String[] teamIds) throws DBException {
        // Removal is a POST to a ".../teams/delete" path, so the team-id array can travel as a
        // body rather than as query parameters.
        var endpointUrl = buildEndpointUrl("admin/users", userId, "teams/delete");
        executePostRequest(endpointUrl, teamIds, Void.class);
    }

    @Override
    @NotNull
    public SMUserTeam[] getUserTeams() throws DBException {
        // No user id is given: this reads the teams of the user the session is authenticated as,
        // not an admin lookup.
        var endpointUrl = buildEndpointUrl("users", "teams");
        return executeGetRequest(endpointUrl, SMUserTeam[].class);
    }

    @Override
    @NotNull
    public SMUserTeam[] getUserTeams(@NotNull String userId) throws DBException {
        // Same result type as the no-argument overload, read from the admin path for any user id.
        var endpointUrl = buildEndpointUrl("admin/users", userId, "teams");
        return executeGetRequest(endpointUrl, SMUserTeam[].class);
    }

    @Override
    @NotNull
    public SMUser getCurrentUser() throws DBException {
        // The bare "users" path returns the profile of the caller itself.
        return executeGetRequest(buildEndpointUrl("users"), SMUser.class);
    }

    @Override
    @NotNull
    public SMUser getUserById(@NotNull String userId) throws DBException {
        return executeGetRequest(buildEndpointUrl("admin/users", userId), SMUser.class);
    }

    @Override
    @NotNull
    public Map<String, Object> getUserParameters() throws DBException {
        // The anonymous TypeToken subclass keeps the generic HashMap<String, Object> type at
        // runtime, which a plain class literal cannot, so the JSON object is read into a map.
        return executeGetRequest("users/parameters", new TypeToken<HashMap<String, Object>>() {
        }.getType());
    }

    @Override
    public void setUserParameter(@NotNull DCUserUpdateParameterRequest userUpdateParameterRequest) throws DBException {
        // Sets one parameter with PUT; setUserParameters below sets several with POST on the same
        // path.
        executePutRequest("users/parameters", userUpdateParameterRequest, Void.class);
    }

    @Override
    public void setUserParameters(@NotNull Map<String, Object> parameters) throws DBException {
        // The empty Map.of() selects the overload that takes query parameters, so the parameter
        // map is sent as the body with no query string.
        executePostRequest("users/parameters", Map.of(), parameters, Void.class);
    }

    @Override
    public void setUserCredentials(
        @NotNull DCUserUpdateCredentialsRequest updateCredentialsRequest
    ) throws DBException {
        // Updates the caller's own credentials; the overload below takes a user id and uses the
        // admin path.
        executePutRequest("users/credentials", updateCredentialsRequest, Void.class);
    }

    @Override
    public void setUserCredentials(
        @NotNull String userId,
        @NotNull DCUserUpdateCredentialsRequest updateCredentialsRequest
    ) throws DBException {
        var endpointUrl = buildEndpointUrl("admin/users", userId, "credentials");
        executePutRequest(endpointUrl, updateCredentialsRequest, Void.class);
    }

    @Override
    public void deleteUserCredentials(
        @NotNull String userId,
        @NotNull String authProviderId
    ) throws DBException {
        var endpointUrl = buildEndpointUrl("admin/users", userId, "credentials");
        // The provider id goes in the query string, so one DELETE removes only that provider's
        // credentials and leaves the user's other providers in place.
        var queryParams = Map.of("authProviderId", authProviderId);
        executeDeleteRequest(endpointUrl, queryParams, Void.class);
    }

    public void finishServerConfig(DCFinishEasyConfigRequest request) throws DBException {
        var endpointUrl = buildEndpointUrl("easy-config", "finish");
        executePostRequest(endpointUrl, request, Void.class);
    }

    @Override
    @NotNull
    public Map<String, Object> getUserCredentials(
        @NotNull String userId,
        @NotNull String authProviderId
    ) throws DBException {
        // Admin form: the user id is a path segment. Both public overloads pass the provider id as
        // a query parameter to the private helper below.
        var url = buildEndpointUrl("admin/users", userId, "credentials");
        return getUserCredentials(url, Map.of("authProviderId", authProviderId));
    }

    @Override
    public Map<String, Object> getUserCredentials(@NotNull String authProviderId) throws DBException {
        // Map.of rejects a null authProviderId with NullPointerException, so this call never
        // reaches the server without a provider.
        var queryParams = Map.of(
            "authProviderId", authProviderId
        );
        return getUserCredentials("users/credentials", queryParams);
    }

    /**
     * Shared by both public getUserCredentials overloads so the URL and query differ while the map
     * type token is written once.
     */
    private Map<String, Object> getUserCredentials(
        String url,
        Map<String, String> queryParams
    ) throws DBException {
        return executeGetRequest(url, queryParams, new TypeToken<HashMap<String, Object>>() {
        }.getType());
    }

    @Override
    public String[] getUserLinkedProviders() throws DBException {
        // Returns the auth providers linked to the caller; getUserLinkedProviders(userId) reads
        // the same data for another user from the admin path.
        return executeGetRequest("users/providers", String[].class);
    }

    @Override
    @NotNull
    public SMPropertyDescriptor[] getMetaParametersBySubjectType(
        @NotNull SMSubjectType subjectType
    ) throws DBException {
        var url = buildEndpointUrl("admin/subjects", "metaParameters");
        // The subject type enum is passed as a query value; how it is rendered into the URL is
        // left to the inherited request helper.
        var queryParams = Map.of(
            "subjectType", subjectType
        );
        return executeGetRequest(url, queryParams, SMPropertyDescriptor[].class);
    }

    @Override
    @NotNull
    public String[] getUserLinkedProviders(@NotNull String userId) throws DBException {
        var url = buildEndpointUrl("admin/users", userId, "providers");
        return executeGetRequest(url, String[].class);
    }

    @Override
    @NotNull
    public Set<String> getUserPermissions(@NotNull String userId) throws DBException {
        // The path has no "admin/" prefix even though it takes an explicit user id, unlike most
        // per-user lookups in this class.
        var url = buildEndpointUrl("users", userId, "permissions");
        // TypeToken.getParameterized builds the HashSet<String> type at runtime, so the response
        // is read into a set and repeated permission names collapse.
        return executeGetRequest(
            url,
            TypeToken.getParameterized(
                HashSet.class,
                String.class).getType());
    }

    @Override
    public void updateUserMeta(String userId, Map<String, String> metaParameters) throws DBException {
        var url = buildEndpointUrl("admin/users", userId, "meta");
        // An empty query map plus the meta map as body selects the four-argument PUT form.
        executePutRequest(url, Map.of(), metaParameters, Void.class);
    }

    @Override
    public void enableUser(
        String userId,
        DCEnableUserUpdateRequest userIsEnabledUpdateRequest
    ) throws DBException {
        var url = buildEndpointUrl("admin/users", userId, "enable");
        // Enabling and disabling share this one PUT; the request object carries which state to
        // set.
        executePutRequest(url, userIsEnabledUpdateRequest, Void.class);
    }

    @Override
    public void updateUserAuthRole(String userId, DCUserAuthRoleUpdateRequest request)
        throws DBException {
        var url = buildEndpointUrl("admin/users", userId, "authRole");
        executePutRequest(url, request, Void.class);
    }

    @Override
    public SMTeam[] getAllTeams() throws DBException {
        return executeGetRequest("admin/teams", SMTeam[].class);
    }

    @Override
    public SMTeam createTeam(DCTeamCreateRequest teamCreateRequest) throws DBException {
        // Unlike the other create and update calls here, this one reads the created team from the
        // response and returns it.
        return executePostRequest("admin/teams", teamCreateRequest, SMTeam.class);
    }

    @Override
    public void updateTeam(String teamId, DCTeamUpdateRequest teamUpdateRequest) throws DBException {
        // The team id is a path segment and the update request is the PUT body.
        executePutRequest(buildEndpointUrl("admin/teams", teamId), teamUpdateRequest, Void.class);
    }

    @Override
    @NotNull
    public String[] getTeamMembers(@NotNull String teamId) throws DBException {
        // Legacy servers expose team members under the admin teams endpoint
        String url = DCClientUtils.isServerLegacy(serverAPI, DCClientUtils.VERSION_24_0_4)
            ? buildEndpointUrl("admin/teams", teamId, "subjects")
            : buildEndpointUrl("users", "teams", teamId, "members");

        // Both endpoint forms are read into the same String[] type, so callers see no difference
        // between old and new servers.
        return executeGetRequest(url, String[].class);
    }

    @Override
    @NotNull
    public List<SMTeamMemberInfo> getTeamMembersInfo(@NotNull String teamId) throws DBException {
        // Returns richer member records than getTeamMembers and always uses the admin path, with
        // no legacy check.
        return executeGetRequest(
            buildEndpointUrl("admin/teams", teamId, "members"),
            TypeToken.getParameterized(
                List.class,
                SMTeamMemberInfo.class).getType());
    }

    @Override
    public void setUserTeamRole(@NotNull String userId, @NotNull String teamId, @Nullable String teamRole) throws DBException {
        // A mutable HashMap is used because Map.of would throw on a null teamRole; with a null
        // role the teamRole key is simply left out.
        var params = new HashMap<String, String>();
        params.put("userId", userId);
        if (teamRole != null) {
            params.put("teamRole", teamRole);
        }
        // The params map is passed in the body position of the three-argument PUT, the same
        // position request objects take elsewhere.
        executePutRequest(buildEndpointUrl("admin/teams", teamId, "role"), params, Void.class);
    }

    @Override
    public boolean hasAccessToUsers(@NotNull String teamRole, @NotNull Set<String> userIds) throws DBException {
        var url = buildEndpointUrl("users", "access");
        var params = Map.of("teamRole", teamRole);
        // The role goes in the query string and the user-id set goes in the POST body; the
        // server's Boolean answer is unboxed on return.
        return executePostRequest(url, params, userIds, Boolean.class);
    }

    @Override
    public SMTeam findTeam(String teamId) throws DBException {
        return executeGetRequest(buildEndpointUrl("admin/teams", teamId), SMTeam.class);
    }

    @Override
    public void deleteTeam(String teamId, boolean force) throws DBException {
        // force is boxed to a Boolean query value; its meaning is decided by the server.
        executeDeleteRequest(buildEndpointUrl("admin/teams", teamId), Map.of("force", force), Void.class);
    }

    @Override
    public void updateSession(
        @NotNull String sessionId,
        @NotNull DCSessionUpdateRequest sessionUpdateRequest
    ) throws DBException {
        // The session id is a path segment; the update request is the PUT body.
        executePutRequest(buildEndpointUrl("sessions", sessionId), sessionUpdateRequest, Void.class);
    }

    @Override
    public boolean isSessionPersisted(@NotNull String sessionId) throws DBException {
        // The Boolean response is unboxed to the primitive return type.
        return executeGetRequest(buildEndpointUrl("sessions", sessionId, "persistence"), Boolean.class);
    }

    @Override
    public void setSubjectPermissions(
        @NotNull String subjectId,
        @NotNull DCSubjectUpdatePermissionsRequest subjectUpdatePermissionsRequest
    ) throws DBException {
        // Writes through the admin path, while getSubjectPermissions reads through the non-admin
        // "subjects" path.
        var url = buildEndpointUrl("admin/subjects", subjectId, "permissions");
        executePutRequest(url, subjectUpdatePermissionsRequest, Void.class);
    }

    @Override
    @NotNull
    public Set<String> getSubjectPermissions(
        String subjectId
    ) throws DBException {
        var url = buildEndpointUrl("subjects", subjectId, "permissions");
        // Read into a HashSet<String> built with TypeToken.getParameterized, as in
        // getUserPermissions.
        return executeGetRequest(
            url,
            TypeToken.getParameterized(
                HashSet.class,
                String.class).getType());
    }

    @Override
    @NotNull
    public List<SMObjectPermissionsGrant> getObjectPermissionGrants(
        @NotNull String objectId,
        @NotNull SMObjectType objectType
    ) throws DBException {
        // The object id is a path segment while the object type travels as a query parameter; both
        // are needed to name one object.
        var queryParams = Map.of("objectType", objectType);
        return executeGetRequest(
            buildEndpointUrl("objects", objectId, "grants"),
            queryParams,
            TypeToken.getParameterized(
                List.class,
                SMObjectPermissionsGrant.class).getType());
    }

    @Override
    public void deleteAllObjectPermissions(
        @NotNull String objectId,
        @NotNull SMObjectType objectType
    ) throws DBException {
        var queryParams = Map.of("objectType", objectType);
        // DELETE on objects/{objectId} with only the type, so every grant on that object goes, for
        // all subjects.
        executeDeleteRequest(buildEndpointUrl("objects", objectId), queryParams, Void.class);
    }

    @Override
    public void deleteAllSubjectObjectPermissions(
        @NotNull String subjectId,
        @NotNull SMObjectType objectType
    ) throws DBException {
        // Map.of keys must be distinct and values non-null, so both arguments are required before
        // the request is built.
        var queryParams = Map.of(
            "subjectId", subjectId,
            "objectType", objectType
        );
        // Counterpart of the call above: it removes one subject's grants on every object of the
        // given type.
        executeDeleteRequest("admin/objects/grants", queryParams, Void.class);
    }

    @Override
    public List<SMObjectPermissionsGrant> getSubjectObjectPermissionGrants(
        @NotNull String subjectId,
        @NotNull SMObjectType objectType
    ) throws DBException {
        // Same path and query as deleteAllSubjectObjectPermissions, but a GET that reads the
        // grants into a List of SMObjectPermissionsGrant.
        var queryParams = Map.of(
            "subjectId", subjectId,
            "objectType", objectType
        );
        return executeGetRequest(
            "admin/objects/grants",
            queryParams,
            TypeToken.getParameterized(
                List.class,
                SMObjectPermissionsGrant.class).getType());
    }

    @Override
    public void deleteObjectPermissions(
        @NotNull Set<String> objectIds,
        @NotNull SMObjectType objectType,
        @NotNull Set<String> subjectIds,
        @NotNull Set<String> permissions
    ) throws DBException {
        // All four sets are packed into one map; how a set value is written into the query string
        // is up to the inherited helper.
        var queryParams = Map.of(
            "objectIds", objectIds,
            "objectType", objectType,
            "subjectIds", subjectIds,
            "permissions", permissions
        );
        // The removal is the cross product the server derives from the given objects, subjects and
        // permissions under a single object type.
        executeDeleteRequest(
            "admin/objects",
            queryParams,
            Void.class);
    }

    @Override
    public void addObjectPermissions(
        @NotNull Set<String> objectIds,
        @NotNull SMObjectType objectType,
        @NotNull Set<String> subjectIds,
        @NotNull Set<String> permissions
    ) throws DBException {
        // Built like deleteObjectPermissions but passed to the three-argument POST, in the
        // position other calls use for the body.
        Map<String, Object> queryParams = Map.of(
            "objectIds", objectIds,
            "objectType", objectType,
            "subjectIds", subjectIds,
            "permissions", permissions
        );
        executePostRequest("admin/objects", queryParams, Void.class);
    }

    @Override
    @NotNull
    public SMObjectPermissions getObjectPermissions(
        @NotNull String subjectId,
        @NotNull String objectId,
        @NotNull SMObjectType objectType
    ) throws DBException {
        // Declared as Map<String, Serializable> because it mixes a String and an enum value, both
        // Serializable.
        Map<String, Serializable> queryParams = Map.of(
            "subjectId", subjectId,
            "objectType", objectType
        );
        // Reads one subject's permissions on one object as a single SMObjectPermissions.
        return executeGetRequest(
            buildEndpointUrl("objects", objectId),
            queryParams,
            SMObjectPermissions.class);
    }

    @Override
    public void setObjectPermissions(
        @NotNull DCObjectsUpdatePermissionsRequest request
    ) throws DBException {
        // POST to "objects" writes permissions from the request; a GET on the same path in
        // getAllAvailableObjectsPermissions lists them.
        executePostRequest(
            "objects",
            request,
            Void.class);
    }

    @Override
    public List<SMObjectPermissions> getAllAvailableObjectsPermissions(
        @NotNull SMObjectType objectType
    ) throws DBException {
        // Only the object type is sent, so the result spans every object of that type the server
        // makes available to the caller.
        Map<String, SMObjectType> queryParams = Map.of("objectType", objectType);
        var parameterized = TypeToken.getParameterized(
            List.class,
            SMObjectPermissions.class);
        return executeGetRequest(
            "objects",
            queryParams,
            parameterized.getType());
    }

    @Override
    public List<SMAPIToken> getAPITokens() throws DBException {
        var parameterized = TypeToken.getParameterized(
            List.class,
            SMAPIToken.class);
        // Lists the caller's own API tokens; no user id is sent.
        return executeGetRequest("users/tokens", parameterized.getType());
    }

    @Override
    public SMAPIToken createAPIToken(@NotNull DCCreateAPITokenRequest request) throws DBException {
        // Created with PUT, an empty query map and the request as body; the server's token record
        // is read back and returned.
        return executePutRequest("users/tokens", Map.of(), request, SMAPIToken.class);
    }

    @Override
    public void deleteAPIToken(@NotNull String tokenName) throws DBException {
        // Tokens are deleted by name through a query parameter on the same path used to list and
        // create them.
        executeDeleteRequest("users/tokens", Map.of("tokenName", tokenName), Void.class);
    }

    /**
     * Both branches add the auth interceptor, which gets the session-refresh function and
     * credentials provider, followed by the user-agent interceptor. Only certificate mode appends
     * a third, trusted-service interceptor built from the configured certificate, and it comes
     * last in the list.
     */
    private static List<Interceptor> getInterceptors(DCClientConfiguration dcClientConfiguration) {
        if (dcClientConfiguration.isUseCertificate()) {
            return List.of(
                new DCAuthInterceptor(
                    dcClientConfiguration.getRefreshSMSessionFunction(),
                    dcClientConfiguration.getCredentialsProvider()),
                new DCUserAgentInterceptor(),
                new DCTrustedServiceInterceptor(dcClientConfiguration.getDcCertificate()));
        } else {
            // Without a certificate the chain is the same minus the trusted-service interceptor.
            // List.of gives an immutable list, so the chain cannot be changed after the client is
            // built.
            return List.of(
                new DCAuthInterceptor(
                    dcClientConfiguration.getRefreshSMSessionFunction(),
                    dcClientConfiguration.getCredentialsProvider()),
                new DCUserAgentInterceptor()
            );
        }
    }
}
