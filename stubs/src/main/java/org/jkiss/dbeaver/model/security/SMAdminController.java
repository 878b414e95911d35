/*
 * Stand-in for the host platform's security manager (admin view): the calls a remote security
 * controller answers.
 */
package org.jkiss.dbeaver.model.security;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.model.DBPConnectionInformation;
import org.jkiss.dbeaver.model.auth.SMAuthInfo;
import org.jkiss.dbeaver.model.auth.SMSessionType;
import org.jkiss.dbeaver.model.security.user.SMAuthPermissions;
import org.jkiss.dbeaver.model.security.user.SMObjectPermissions;
import org.jkiss.dbeaver.model.security.user.SMTeam;
import org.jkiss.dbeaver.model.security.user.SMUser;
import org.jkiss.dbeaver.model.security.user.SMUserFilter;
import org.jkiss.dbeaver.model.security.user.SMUserImportList;
import org.jkiss.dbeaver.model.security.user.SMUserTeam;

public interface SMAdminController {

    Map<String, Object> getUserCredentials(String userId, String authProviderId) throws DBException;

    Map<String, Object> getCurrentUserCredentials(String authProviderId) throws DBException;

    void createUser(String userId, Map<String, String> metaParameters, boolean enabled, String authRole) throws DBException;

    void importUsers(SMUserImportList userImportList) throws DBException;

    void deleteUser(String userId) throws DBException;

    void invalidateAllTokens() throws DBException;

    void setUserTeams(String userId, String[] teamIds, String grantorId) throws DBException;

    void addUserTeams(String userId, String[] teamIds, String grantorId) throws DBException;

    void deleteUserTeams(String userId, String[] teamIds) throws DBException;

    void setUserTeamRole(String userId, String teamId, String teamRole) throws DBException;

    SMUserTeam[] getUserTeams(String userId) throws DBException;

    SMUserTeam[] getCurrentUserTeams() throws DBException;

    SMUser getCurrentUser() throws DBException;

    SMUser getUserById(String userId) throws DBException;

    Map<String, Object> getCurrentUserParameters() throws DBException;

    void setCurrentUserParameter(String name, Object value) throws DBException;

    void setCurrentUserParameters(Map<String, Object> parameters) throws DBException;

    void enableUser(String userId, boolean enabled) throws DBException;

    void setUserAuthRole(String userId, String authRole) throws DBException;

    void setCurrentUserCredentials(String authProviderId, Map<String, Object> credentials) throws DBException;

    void setUserCredentials(String userId, String authProviderId, Map<String, Object> credentials) throws DBException;

    void deleteUserCredentials(String userId, String authProviderId) throws DBException;

    String[] getCurrentUserLinkedProviders() throws DBException;

    String[] getUserLinkedProviders(String userId) throws DBException;

    SMPropertyDescriptor[] getMetaParametersBySubjectType(SMSubjectType subjectType) throws DBException;

    Set<String> getUserPermissions(String userId) throws DBException;

    boolean isSessionPersisted(String id) throws DBException;

    SMAuthInfo authenticateAnonymousUser(String appSessionId, Map<String, Object> sessionParameters, SMSessionType sessionType) throws DBException;

    SMAuthInfo getAuthStatus(String authId) throws DBException;

    SMAuthInfo restoreUserSession(String appSessionId) throws DBException;

    void logout() throws DBException;

    SMTokens refreshSession(String refreshToken) throws DBException;

    SMAuthInfo authenticate(String appSessionId, String previousSmSessionId, Map<String, Object> sessionParameters, SMSessionType sessionType, String authProviderId, String authProviderConfigurationId, Map<String, Object> userCredentials, boolean forceSessionsLogout) throws DBException;

    void updateSession(String sessionId, Map<String, Object> parameters) throws DBException;

    void setSubjectPermissions(String subjectId, List<String> permissionIds, String grantorId) throws DBException;

    void setObjectPermissions(Set<String> objectIds, SMObjectType objectType, Set<String> subjectIds, Set<String> permissions, String grantor) throws DBException;

    void deleteAllObjectPermissions(String objectId, SMObjectType objectType) throws DBException;

    boolean hasAccessToUsers(String teamRole, Set<String> userIds) throws DBException;

    void deleteAllSubjectObjectPermissions(String subjectId, SMObjectType objectType) throws DBException;

    SMObjectPermissions getObjectPermissions(String subjectId, String objectId, SMObjectType objectType) throws DBException;

    List<SMObjectPermissionsGrant> getObjectPermissionGrants(String objectId, SMObjectType smObjectType) throws DBException;

    List<SMObjectPermissionsGrant> getSubjectObjectPermissionGrants(String subjectId, SMObjectType smObjectType) throws DBException;

    void addObjectPermissions(Set<String> objectIds, SMObjectType objectType, Set<String> subjectIds, Set<String> permissions, String grantor) throws DBException;

    void deleteObjectPermissions(Set<String> objectIds, SMObjectType objectType, Set<String> subjectIds, Set<String> permissions) throws DBException;

    List<SMTeamMemberInfo> getTeamMembersInfo(String teamId) throws DBException;

    Set<String> getSubjectPermissions(String subjectId) throws DBException;

    SMAuthPermissions getTokenPermissions() throws DBException;

    SMAuthProviderDescriptor[] getAvailableAuthProviders() throws DBException;

    List<SMObjectPermissions> getAllAvailableObjectsPermissions(SMObjectType objectType) throws DBException;

    int countUsers(SMUserFilter filter) throws DBException;

    SMUser[] findUsers(String userNameMask) throws DBException;

    SMUser[] findUsers(SMUserFilter filter) throws DBException;

    void setSubjectMetas(String subjectId, Map<String, String> metaParameters) throws DBException;

    SMTeam[] readAllTeams() throws DBException;

    SMTeam findTeam(String teamId) throws DBException;

    String[] getTeamMembers(String teamId) throws DBException;

    SMTeam createTeam(String teamId, String name, String description, String grantor) throws DBException;

    void updateTeam(String teamId, String name, String description) throws DBException;

    void deleteTeam(String teamId, boolean force) throws DBException;

    DBPConnectionInformation getInternalDatabaseInformation() throws DBException;
}
