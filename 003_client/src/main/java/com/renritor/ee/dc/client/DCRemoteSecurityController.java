/*
 * Implements the admin, remote, easy-config and API-token security interfaces by forwarding each
 * call to one of two clients built from the same configuration. User, team, permission,
 * session-update, meta, config and API-token calls go to the security controller client, while
 * login, logout, session restore and refresh, auth status, provider lists, ping, server API and
 * internal database info go to the auth client. Most methods pass their arguments through
 * unchanged or first pack them into a request object with a builder. Only object permissions and
 * token permissions are cached, in static Guava caches whose keys include the active user's access
 * token, so different tokens read different entries.
 */
package com.renritor.ee.dc.client;

import com.renritor.ee.dc.client.internal.DCAuthClient;
import com.renritor.ee.dc.client.internal.DCSecurityControllerClient;
import com.renritor.ee.dc.client.model.DCEasyConfigService;
import com.renritor.ee.dc.client.model.DCFinishEasyConfigRequest;
import com.renritor.ee.dc.client.model.objects.DCObjectsUpdatePermissionsRequest;
import com.renritor.ee.dc.client.model.session.DCSessionAuthRequest;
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
import com.renritor.model.auth.SMAPITokenController;
import com.renritor.model.auth.SMControllerRemote;
import com.renritor.model.auth.SMServerAPI;
import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import org.jkiss.code.NotNull;
import org.jkiss.code.Nullable;
import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.model.DBPConnectionInformation;
import org.jkiss.dbeaver.model.auth.SMAuthInfo;
import org.jkiss.dbeaver.model.auth.SMCredentials;
import org.jkiss.dbeaver.model.auth.SMCredentialsProvider;
import org.jkiss.dbeaver.model.auth.SMSessionType;
import org.jkiss.dbeaver.model.exec.DBCFeatureNotSupportedException;
import org.jkiss.dbeaver.model.security.SMAdminController;
import org.jkiss.dbeaver.model.security.SMAuthProviderDescriptor;
import org.jkiss.dbeaver.model.security.SMObjectPermissionsGrant;
import org.jkiss.dbeaver.model.security.SMObjectType;
import org.jkiss.dbeaver.model.security.SMPropertyDescriptor;
import org.jkiss.dbeaver.model.security.SMSubjectType;
import org.jkiss.dbeaver.model.security.SMTeamMemberInfo;
import org.jkiss.dbeaver.model.security.SMTokens;
import org.jkiss.dbeaver.model.security.exception.SMException;
import org.jkiss.dbeaver.model.security.user.SMAuthPermissions;
import org.jkiss.dbeaver.model.security.user.SMObjectPermissions;
import org.jkiss.dbeaver.model.security.user.SMTeam;
import org.jkiss.dbeaver.model.security.user.SMUser;
import org.jkiss.dbeaver.model.security.user.SMUserFilter;
import org.jkiss.dbeaver.model.security.user.SMUserImportList;
import org.jkiss.dbeaver.model.security.user.SMUserTeam;

public class DCRemoteSecurityController implements SMAdminController, SMControllerRemote, DCEasyConfigService, SMAPITokenController {
    /**
     * Static, so every instance in the JVM shares these entries; each expires five minutes after
     * it was written, whether or not it is read. None of the write methods in this class touch
     * either cache, so a permission change made through it can be hidden from these reads for up
     * to five minutes.
     */
    private static final Cache<String, SMAuthPermissions> tokenPermissionsCache = CacheBuilder.newBuilder().expireAfterWrite(5, TimeUnit.MINUTES).build();
    /**
     * Keyed by subject, object, type name and access token; filled only by getObjectPermissions.
     */
    private static final Cache<String, SMObjectPermissions> objectPermissionsCache = CacheBuilder.newBuilder().expireAfterWrite(5, TimeUnit.MINUTES).build();

    /**
     * Serves user, team, permission, session-update, meta, config and API-token calls.
     */
    private final DCSecurityControllerClient dcClient;
    /**
     * Serves authentication and session-lifecycle calls, server info and the token-permission
     * lookup.
     */
    private final DCAuthClient dcAuthClient;
    /**
     * Kept so each cached permission read can fetch the credentials active at that moment to build
     * its key, rather than fixing them at construction.
     */
    private final SMCredentialsProvider credentialsProvider;

    /**
     * Both clients are built from the one configuration, and the credentials provider is taken
     * from it once here.
     */
    public DCRemoteSecurityController(DCClientConfiguration dcClientConfiguration) {
        this.dcClient = new DCSecurityControllerClient(dcClientConfiguration);
        this.dcAuthClient = new DCAuthClient(dcClientConfiguration);
        this.credentialsProvider = dcClientConfiguration.getCredentialsProvider();
    }

    @Override
    public Map<String, Object> getUserCredentials(String userId, String authProviderId) throws DBException {
        return dcClient.getUserCredentials(userId, authProviderId);
    }

    @NotNull
    @Override
    public Map<String, Object> getCurrentUserCredentials(@NotNull String authProviderId) throws DBException {
        // No user id is passed; like the other current-user methods here, it calls the client
        // overload that omits the id.
        return dcClient.getUserCredentials(authProviderId);
    }

    @Override
    public void createUser(@NotNull String userId, @NotNull Map<String, String> metaParameters, boolean enabled, String authRole) throws DBException {
        // User id, meta parameters and auth role go to the builder factory; the enabled flag is
        // the only optional field set.
        dcClient.createUser(
            DCUserCreateRequest.builder(userId, metaParameters, authRole).setEnabled(enabled).build());
    }

    @Override
    public void importUsers(@NotNull SMUserImportList userImportList) throws DBException {
        dcClient.importUsers(userImportList);
    }

    @Override
    public void deleteUser(String userId) throws DBException {
        dcClient.deleteUser(userId);
    }

    @Override
    public void invalidateAllTokens() throws DBException {
        dcClient.invalidateAllTokens();
    }

    @Override
    public void setUserTeams(String userId, String[] teamIds, String grantorId) throws DBException {
        // Arrays.asList wraps the array as a fixed-size list view; a null teamIds array throws
        // NullPointerException here, before any request is sent.
        dcClient.updateUserTeams(userId, DCUserTeamsUpdateRequest.builder().setTeamIds(Arrays.asList(teamIds)).build());
    }

    @Override
    public void addUserTeams(@NotNull String userId, @NotNull String[] teamIds, @NotNull String grantorId) throws DBException {
        dcClient.addUserTeams(userId, teamIds, grantorId);
    }

    @Override
    public void deleteUserTeams(@NotNull String userId, @NotNull String[] teamIds) throws DBException {
        dcClient.deleteUserTeams(userId, teamIds);
    }

    @Override
    public void setUserTeamRole(@NotNull String userId, @NotNull String teamId, @Nullable String teamRole) throws DBException {
        dcClient.setUserTeamRole(userId, teamId, teamRole);
    }

    @NotNull
    @Override
    public SMUserTeam[] getUserTeams(String userId) throws DBException {
        return dcClient.getUserTeams(userId);
    }

    @NotNull
    @Override
    public SMUserTeam[] getCurrentUserTeams() throws DBException {
        // The no-argument overload is used for the current user, in contrast to
        // getUserTeams(userId).
        return dcClient.getUserTeams();
    }

    @NotNull
    @Override
    public SMUser getCurrentUser() throws DBException {
        return dcClient.getCurrentUser();
    }

    @Override
    public SMUser getUserById(String userId) throws DBException {
        return dcClient.getUserById(userId);
    }

    @Override
    public Map<String, Object> getCurrentUserParameters() throws DBException {
        return dcClient.getUserParameters();
    }

    @Override
    public void setCurrentUserParameter(String name, Object value) throws DBException {
        // One name and value pair is wrapped in a request; setCurrentUserParameters sends a whole
        // map in one call instead.
        dcClient.setUserParameter(DCUserUpdateParameterRequest.builder().setName(name).setValue(value).build());
    }

    @Override
    public void setCurrentUserParameters(@NotNull Map<String, Object> parameters) throws DBException {
        dcClient.setUserParameters(parameters);
    }

    @Override
    public void enableUser(String userId, boolean enabled) throws DBException {
        // The flag travels inside a request body, with the user id passed beside it.
        dcClient.enableUser(userId, DCEnableUserUpdateRequest.builder(enabled).build());
    }

    @Override
    public void setUserAuthRole(@NotNull String userId, @Nullable String authRole) throws DBException {
        // The parameter is marked nullable, yet a null role fails fast here with a
        // NullPointerException carrying this message, and nothing reaches the server.
        Objects.requireNonNull(authRole, "auth role is null");
        dcClient.updateUserAuthRole(userId, new DCUserAuthRoleUpdateRequest(authRole));
    }

    @Override
    public void setCurrentUserCredentials(@NotNull String authProviderId, @NotNull Map<String, Object> credentials) throws DBException {
        // Current-user form: the request carries only the provider id and credentials, with no
        // user id.
        dcClient.setUserCredentials(DCUserUpdateCredentialsRequest.builder(authProviderId).setCredentials(credentials).build());
    }

    @Override
    public void setUserCredentials(@NotNull String userId, @NotNull String authProviderId, @NotNull Map<String, Object> credentials) throws DBException {
        // Same request shape as setCurrentUserCredentials, plus the target user id passed beside
        // it.
        dcClient.setUserCredentials(userId, DCUserUpdateCredentialsRequest.builder(authProviderId).setCredentials(credentials).build());
    }

    @Override
    public void deleteUserCredentials(@NotNull String userId, @NotNull String authProviderId) throws DBException {
        dcClient.deleteUserCredentials(userId, authProviderId);
    }

    @Override
    public String[] getCurrentUserLinkedProviders() throws DBException {
        return dcClient.getUserLinkedProviders();
    }

    @Override
    public String[] getUserLinkedProviders(@NotNull String userId) throws DBException {
        return dcClient.getUserLinkedProviders(userId);
    }

    @NotNull
    @Override
    public SMPropertyDescriptor[] getMetaParametersBySubjectType(SMSubjectType subjectType) throws DBException {
        return dcClient.getMetaParametersBySubjectType(subjectType);
    }

    @NotNull
    @Override
    public Set<String> getUserPermissions(String userId) throws DBException {
        return dcClient.getUserPermissions(userId);
    }

    @Override
    public boolean isSessionPersisted(String id) throws DBException {
        return dcClient.isSessionPersisted(id);
    }

    @Override
    public SMAuthInfo authenticateAnonymousUser(
        @NotNull String appSessionId,
        @NotNull Map<String, Object> sessionParameters,
        @NotNull SMSessionType sessionType) throws DBException {
        // Anonymous sign-in is refused on every call; callers always get
        // DBCFeatureNotSupportedException and no request is made.
        throw new DBCFeatureNotSupportedException();
    }

    @Override
    public SMAuthInfo getAuthStatus(@NotNull String authId) throws DBException {
        return dcAuthClient.getAuthStatus(authId);
    }

    @Nullable
    @Override
    public SMAuthInfo restoreUserSession(@NotNull String appSessionId) throws DBException {
        // May return null, as the annotation states; the result comes straight from the auth
        // client.
        return dcAuthClient.restoreUserSession(appSessionId);
    }

    @Override
    public void logout() throws DBException {
        dcAuthClient.logout();
    }

    @Override
    public SMTokens refreshSession(@NotNull String refreshToken) throws DBException {
        return dcAuthClient.refreshSession(refreshToken);
    }

    @Override
    public SMAuthInfo authenticate(
        @NotNull String appSessionId,
        @Nullable String previousSmSessionId,
        @NotNull Map<String, Object> sessionParameters,
        @NotNull SMSessionType sessionType,
        @NotNull String authProviderId,
        @Nullable String authProviderConfigurationId,
        @NotNull Map<String, Object> userCredentials,
        boolean forceSessionsLogout
    ) throws DBException {
        // The app session id is the one required builder argument; every other value, including
        // the nullable previous session id and provider configuration id, is set on the builder as
        // given.
        return dcAuthClient.authenticate(
            DCSessionAuthRequest.builder(appSessionId)
                .setSessionParameters(sessionParameters)
                .setSessionType(sessionType)
                .setAuthProviderId(authProviderId)
                .setAuthProviderConfigurationId(authProviderConfigurationId)
                .setUserCredentials(userCredentials)
                .setPreviousSmSessionId(previousSmSessionId)
                .setForceSessionsLogout(forceSessionsLogout)
                .build());
    }

    @Override
    public void updateSession(@NotNull String sessionId, Map<String, Object> parameters) throws DBException {
        // Parameters are wrapped in a request body; the session id is passed beside it.
        dcClient.updateSession(sessionId, DCSessionUpdateRequest.builder().setParameters(parameters).build());
    }

    @Override
    public void setSubjectPermissions(String subjectId, List<String> permissionIds, String grantorId) throws DBException {
        // Permission ids go into a request body; the subject id is passed beside it.
        dcClient.setSubjectPermissions(subjectId, DCSubjectUpdatePermissionsRequest.builder().setPermissionIds(permissionIds).build());
    }

    @Override
    public void setObjectPermissions(
        @NotNull Set<String> objectIds,
        @NotNull SMObjectType objectType,
        @NotNull Set<String> subjectIds,
        @NotNull Set<String> permissions,
        @NotNull String grantor) throws DBException{
        // Object type is the required builder argument; object ids, subject ids and permissions
        // are set on it, giving one request for every combination of the given sets.
        dcClient.setObjectPermissions(
            DCObjectsUpdatePermissionsRequest.builder(objectType)
                .setObjectIds(objectIds)
                .setSubjectIds(subjectIds)
                .setPermissions(permissions)
                .build());
    }

    @Override
    public void deleteAllObjectPermissions(@NotNull String objectId, @NotNull SMObjectType objectType) throws DBException {
        dcClient.deleteAllObjectPermissions(objectId, objectType);
    }

    @Override
    public boolean hasAccessToUsers(@NotNull String teamRole, @NotNull Set<String> userIds) throws DBException {
        return dcClient.hasAccessToUsers(teamRole, userIds);
    }

    @Override
    public void deleteAllSubjectObjectPermissions(@NotNull String subjectId, @NotNull SMObjectType objectType) throws DBException {
        dcClient.deleteAllSubjectObjectPermissions(subjectId, objectType);
    }

    @NotNull
    @Override
    public SMObjectPermissions getObjectPermissions(@NotNull String subjectId, @NotNull String objectId, @NotNull SMObjectType objectType) throws DBException {
        try {
            // The key joins its parts with "_". For subject "s1", object "o1", type name T and
            // token "tok", the key is "s1_o1_T_tok". Without active credentials the token part is
            // empty, so the key ends in "_"; a missing token gives "null".
            var cacheKey = String.join("_", Arrays.asList(
                subjectId, objectId, objectType.name(),
                credentialsProvider.getActiveUserCredentials() == null ? "" : credentialsProvider.getActiveUserCredentials().getSmAccessToken()
            ));
            // On a miss Guava runs the loader and stores its result; concurrent callers with the
            // same key wait for that single load. A null from the loader is not stored, and Guava
            // throws an unchecked exception instead.
            return objectPermissionsCache.get(
                cacheKey,
                () -> dcClient.getObjectPermissions(subjectId, objectId, objectType)
            );
        } catch (ExecutionException e) {
            // Guava wraps checked exceptions from the loader in ExecutionException; a DBException
            // cause is rethrown unwrapped so callers see the same exception as an uncached call,
            // and any other cause is wrapped. Unchecked loader failures arrive as
            // UncheckedExecutionException, which is not caught here and propagates.
            if (e.getCause() instanceof DBException) {
                throw (DBException) e.getCause();
            }
            throw new DBException("Error during permission read", e);
        }
    }

    @NotNull
    @Override
    public List<SMObjectPermissionsGrant> getObjectPermissionGrants(@NotNull String objectId, @NotNull SMObjectType smObjectType) throws DBException {
        return dcClient.getObjectPermissionGrants(objectId, smObjectType);
    }

    @Override
    public List<SMObjectPermissionsGrant> getSubjectObjectPermissionGrants(@NotNull String subjectId, @NotNull SMObjectType smObjectType) throws DBException {
        return dcClient.getSubjectObjectPermissionGrants(subjectId, smObjectType);
    }

    @Override
    public void addObjectPermissions(@NotNull Set<String> objectIds, @NotNull SMObjectType objectType, @NotNull Set<String> subjectIds, @NotNull Set<String> permissions, @NotNull String grantor) throws DBException {
        dcClient.addObjectPermissions(objectIds, objectType, subjectIds, permissions);
    }

    @Override
    public void deleteObjectPermissions(@NotNull Set<String> objectIds, @NotNull SMObjectType objectType, @NotNull Set<String> subjectIds, @NotNull Set<String> permissions) throws DBException {
        dcClient.deleteObjectPermissions(objectIds, objectType, subjectIds, permissions);
    }

    @NotNull
    @Override
    public List<SMTeamMemberInfo> getTeamMembersInfo(@NotNull String teamId) throws DBException {
        return dcClient.getTeamMembersInfo(teamId);
    }

    @NotNull
    @Override
    public Set<String> getSubjectPermissions(String subjectId) throws DBException {
        return dcClient.getSubjectPermissions(subjectId);
    }

    @Override
    public SMAuthPermissions getTokenPermissions() throws DBException {
        // Read once per call, so the token that forms the key is the one active now.
        var activeUserCredentials = this.credentialsProvider.getActiveUserCredentials();

        // Both the credentials and their access token must be present; otherwise no request is
        // sent, nothing is cached, and SMException is thrown.
        if (activeUserCredentials != null && activeUserCredentials.getSmAccessToken() != null) {
            try {
                var smToken = activeUserCredentials.getSmAccessToken();
                // Keyed by the raw access token alone; for example, two calls with token "tok"
                // within five minutes of the first load make one remote call, and the second gets
                // the stored permissions.
                return tokenPermissionsCache.get(smToken, dcAuthClient::currentAuthInfo);
            } catch (ExecutionException e) {
                // Same unwrapping as in getObjectPermissions: a DBException cause is rethrown as
                // is, and anything else is wrapped.
                if (e.getCause() instanceof DBException) {
                    throw (DBException) e.getCause();
                }

                throw new DBException("Error during permission read", e);
            }
        }

        throw new SMException("User not authenticated");
    }

    @Override
    public SMAuthProviderDescriptor[] getAvailableAuthProviders() throws DBException {
        return dcAuthClient.getAvailableAuthProviders();
    }

    @NotNull
    @Override
    public List<SMObjectPermissions> getAllAvailableObjectsPermissions(@NotNull SMObjectType objectType) throws DBException {
        return dcClient.getAllAvailableObjectsPermissions(objectType);
    }

    @NotNull
    @Override
    public int countUsers(@NotNull SMUserFilter filter) throws DBException {
        return dcClient.countUsers(filter);
    }

    @NotNull
    @Override
    public SMUser[] findUsers(String userNameMask) throws DBException {
        // Mask-based search; the overload below takes a full filter object instead.
        return dcClient.findUsers(userNameMask);
    }

    @NotNull
    @Override
    public SMUser[] findUsers(@NotNull SMUserFilter filter) throws DBException {
        return dcClient.findUsers(filter);
    }

    @Override
    public void setSubjectMetas(@NotNull String subjectId, @NotNull Map<String, String> metaParameters) throws DBException {
        // Subject id and meta map are forwarded unchanged to the client's meta update.
        dcClient.updateUserMeta(subjectId, metaParameters);
    }

    @NotNull
    @Override
    public SMTeam[] readAllTeams() throws DBException {
        return dcClient.getAllTeams();
    }

    @Override
    public SMTeam findTeam(String teamId) throws DBException {
        return dcClient.findTeam(teamId);
    }

    @NotNull
    @Override
    public String[] getTeamMembers(String teamId) throws DBException {
        return dcClient.getTeamMembers(teamId);
    }

    @Override
    public SMTeam createTeam(@NotNull String teamId, @Nullable String name, @Nullable String description, @NotNull String grantor) throws DBException {
        // Team id and grantor are required by the builder factory; name and description are
        // nullable and set as given.
        return dcClient.createTeam(DCTeamCreateRequest.builder(teamId, grantor).setName(name).setDescription(description).build());
    }

    @Override
    public void updateTeam(@NotNull String teamId, @Nullable String name, @Nullable String description) throws DBException {
        // Both fields may be null and go into the request unchanged; the team id is passed beside
        // it.
        dcClient.updateTeam(teamId, DCTeamUpdateRequest.builder().setName(name).setDescription(description).build());
    }

    @Override
    public void deleteTeam(String teamId, boolean force) throws DBException {
        // The force flag is forwarded unchanged to the client.
        dcClient.deleteTeam(teamId, force);
    }

    @Override
    public String ping() throws DBException {
        return dcAuthClient.ping();
    }

    @Override
    public SMServerAPI getServerAPI() throws DBException {
        return dcAuthClient.getServerAPI();
    }

    @Override
    public void finishSecurityServiceConfiguration(@NotNull DCFinishEasyConfigRequest request) throws DBException {
        dcClient.finishServerConfig(request);
    }

    @Override
    @NotNull
    public List<SMAPIToken> getCurrentUserAPITokens() throws DBException {
        return dcClient.getAPITokens();
    }

    @Override
    @NotNull
    public SMAPIToken createAPIToken(@NotNull String tokenName, @Nullable Integer period) throws DBException {
        // Period may be null and is placed into the request unchanged.
        return dcClient.createAPIToken(new DCCreateAPITokenRequest(tokenName, period));
    }

    @Override
    public void deleteAPIToken(@NotNull String tokenName) throws DBException {
        dcClient.deleteAPIToken(tokenName);
    }

    @NotNull
    @Override
    public DBPConnectionInformation getInternalDatabaseInformation() throws DBException {
        return dcAuthClient.getInternalDatabaseInformation();
    }
}
