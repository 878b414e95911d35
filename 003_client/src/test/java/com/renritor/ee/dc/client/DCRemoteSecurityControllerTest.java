/*
 * Exercises the remote security controller from end to end against a stub DC server that is
 * started once for the whole class. start() finishes the first-time configuration with the admin
 * "boss" and an ldap provider, then signs that admin in. All tests share that server and the admin
 * client, so each test uses its own user and team ids (dc1 to dc6, t3, t4) to avoid clashes.
 * newUser creates a user with local credentials and returns a separately signed-in client for that
 * user. The last test starts a second server that reports an older version.
 */
package com.renritor.ee.dc.client;

import com.renritor.ee.dc.client.model.DCFinishEasyConfigRequest;
import com.renritor.model.auth.SMAPIToken;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jkiss.dbeaver.model.auth.AuthInfo;
import org.jkiss.dbeaver.model.auth.SMAuthInfo;
import org.jkiss.dbeaver.model.auth.SMCredentials;
import org.jkiss.dbeaver.model.auth.SMSessionType;
import org.jkiss.dbeaver.model.exec.DBCFeatureNotSupportedException;
import org.jkiss.dbeaver.model.security.SMObjectType;
import org.jkiss.dbeaver.model.security.SMSubjectType;
import org.jkiss.dbeaver.model.security.exception.SMException;
import org.jkiss.dbeaver.model.security.user.SMUserFilter;
import org.jkiss.dbeaver.model.security.user.SMUserImportList;
import org.jkiss.dbeaver.model.security.user.SMUser;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import stubs.dcserver.DCServer;

import static org.junit.jupiter.api.Assertions.*;

class DCRemoteSecurityControllerTest {
    static DCServer server;
    static DCTestClient admin;

    @BeforeAll
    static void start() throws Exception {
        // Port 0 is passed, and every client reads the address from getApiUrl() rather than from a
        // fixed port. The version given here is the one that signInAndSession expects
        // getServerVersion to report.
        server = new DCServer(0, "24.1.0", null);
        server.start();
        admin = new DCTestClient(server.getApiUrl(), "24.1.0");
        // Must run before any sign-in, because it sets the "boss"/"secret" login used on the next
        // line. easyConfig later expects a second call to fail.
        admin.controller.finishSecurityServiceConfiguration(new DCFinishEasyConfigRequest("boss", "secret",
            List.of(new AuthInfo("ldap", Map.of("user", "boss", "password", "ldap-pw")))));
        admin.signIn("boss", "secret");
    }

    @AfterAll
    static void stop() {
        server.stop();
    }

    static DCTestClient newUser(String userId) throws Exception {
        admin.controller.createUser(userId, Map.of("email", userId + "@x"), true, "user");
        admin.controller.setUserCredentials(userId, "local", Map.of("user", userId, "password", userId + "-pw"));
        DCTestClient client = new DCTestClient(server.getApiUrl(), "24.1.0");
        client.signIn(userId, userId + "-pw");
        return client;
    }

    @Test
    void signInAndSession() throws Exception {
        var c = admin.controller;
        // A fresh client using a wrong password is expected to fail with SMException.
        assertThrows(SMException.class, () -> new DCTestClient(server.getApiUrl(), "24.1.0").signIn("boss", "wrong"));
        DCTestClient user = newUser("dc1");
        SMAuthInfo info = user.signIn("dc1", "dc1-pw");
        assertEquals("SUCCESS", c.getAuthStatus(info.getAuthAttemptId()).getAuthStatus());
        // The admin's restore of session "app-dc1" is expected to return the same access token as
        // dc1's latest sign-in.
        assertEquals(info.getSmAccessToken(), c.restoreUserSession("app-dc1").getSmAccessToken());
        String sessionId = info.getAuthPermissions().getSessionId();
        c.updateSession(sessionId, Map.of("locale", "en"));
        assertTrue(c.isSessionPersisted(sessionId));
        assertEquals("dc1", user.controller.getTokenPermissions().getUserId());
        assertTrue(Arrays.stream(c.getAvailableAuthProviders()).anyMatch(p -> p.getId().equals("local")));
        assertFalse(c.ping().isEmpty());
        assertEquals("24.1.0", c.getServerAPI().getServerVersion());
        assertEquals("24.1.0", c.getInternalDatabaseInformation().getDatabaseProductVersion());
        // Anonymous authentication is expected to be unsupported.
        assertThrows(DBCFeatureNotSupportedException.class,
            () -> c.authenticateAnonymousUser("a", Map.of(), new SMSessionType("test")));

        // A refresh must replace the stored access token, and the new token must still identify
        // dc1.
        String oldToken = user.credentials.getSmAccessToken();
        assertTrue(user.refreshSMSession());
        assertNotEquals(oldToken, user.credentials.getSmAccessToken());
        assertEquals("dc1", user.controller.getCurrentUser().getUserId());
        // After logout the same client must fail, and the session must no longer be persisted.
        user.controller.logout();
        assertThrows(SMException.class, () -> user.controller.getCurrentUser());
        assertFalse(c.isSessionPersisted(sessionId));
    }

    @Test
    void userAdministration() throws Exception {
        var c = admin.controller;
        c.createUser("dc2", Map.of("email", "dc2@x"), true, "user");
        // The lower-case "dc2" is expected to match the search "DC2", so the search is
        // case-insensitive.
        assertEquals(1, c.findUsers("DC2").length);
        c.enableUser("dc2", false);
        // After dc2 is disabled, the filter with false counts it and the filter with true finds
        // nothing.
        assertEquals(1, c.countUsers(new SMUserFilter("dc2", false)));
        assertEquals(0, c.findUsers(new SMUserFilter("dc2", true)).length);
        // A null role is expected to throw NullPointerException instead of clearing the role.
        assertThrows(NullPointerException.class, () -> c.setUserAuthRole("dc2", null));
        c.setUserAuthRole("dc2", "manager");
        c.setSubjectMetas("dc2", Map.of("phone", "42"));
        SMUser user = c.getUserById("dc2");
        assertEquals("manager", user.getAuthRole());
        assertEquals(Map.of("phone", "42"), user.getMetaParameters());
        assertTrue(Arrays.stream(c.getMetaParametersBySubjectType(SMSubjectType.user)).anyMatch(p -> p.getId().equals("phone")));
        c.setSubjectPermissions("dc2", List.of("public"), "boss");
        assertEquals(Set.of("public"), c.getUserPermissions("dc2"));

        c.setUserCredentials("dc2", "local", Map.of("user", "dc2", "password", "p"));
        // Reading credentials back returns only the user field, and the password is not expected
        // back.
        assertEquals(Map.of("user", "dc2"), c.getUserCredentials("dc2", "local"));
        assertArrayEquals(new String[] {"local"}, c.getUserLinkedProviders("dc2"));
        c.deleteUserCredentials("dc2", "local");
        assertEquals(0, c.getUserLinkedProviders("dc2").length);

        // An imported user is expected to be enabled. Once deleted, looking it up must fail.
        c.importUsers(new SMUserImportList(List.of(new SMUser("dc2-imported", Map.of(), true, "user"))));
        assertTrue(c.getUserById("dc2-imported").isEnabled());
        c.deleteUser("dc2-imported");
        assertThrows(SMException.class, () -> c.getUserById("dc2-imported"));

        // This also invalidates the admin's own token, so the admin signs in again at the end. The
        // other tests share this admin client and would fail without that sign-in.
        c.invalidateAllTokens();
        assertThrows(SMException.class, c::getCurrentUser);
        admin.signIn("boss", "secret");
    }

    @Test
    void teamsAndMembership() throws Exception {
        var c = admin.controller;
        c.createUser("dc3", Map.of(), true, "user");
        // createTeam returns the created team. The t3b team on the next lines shows that a null
        // name is also accepted.
        assertEquals("Team 3", c.createTeam("t3", "Team 3", null, "boss").getName());
        c.updateTeam("t3", "Team three", "third");
        assertEquals("third", c.findTeam("t3").getDescription());
        c.createTeam("t3b", null, null, "boss");
        assertTrue(Arrays.stream(c.readAllTeams()).anyMatch(t -> t.getTeamId().equals("t3b")));
        c.setUserTeams("dc3", new String[] {"t3"}, "boss");
        c.addUserTeams("dc3", new String[] {"t3b"}, "boss");
        c.addUserTeams("boss", new String[] {"t3"}, "boss");
        assertEquals(2, c.getUserTeams("dc3").length);
        // Compared as sets, so the test does not depend on the order of the members.
        assertEquals(Set.of("dc3", "boss"), Set.of(c.getTeamMembers("t3")));

        c.setUserTeamRole("boss", "t3", "lead");
        // Giving boss the team role "lead" in t3 must grant "lead" access to dc3, who is a member
        // of t3. Clearing the role with null removes both the role and that access.
        assertTrue(c.hasAccessToUsers("lead", Set.of("dc3")));
        c.setUserTeamRole("boss", "t3", null);
        assertNull(c.getTeamMembersInfo("t3").stream().filter(m -> m.getUserId().equals("boss")).findFirst().orElseThrow().getTeamRole());
        assertFalse(c.hasAccessToUsers("lead", Set.of("dc3")));

        c.deleteUserTeams("dc3", new String[] {"t3b"});
        // Once t3b is removed, t3 must be dc3's only team.
        assertEquals("t3", c.getUserTeams("dc3")[0].getTeamId());
        // t3 still has dc3 and boss as members. Deleting it with false is expected to fail, and
        // deleting it with true to succeed.
        assertThrows(SMException.class, () -> c.deleteTeam("t3", false));
        c.deleteTeam("t3", true);
        assertThrows(SMException.class, () -> c.findTeam("t3"));
    }

    @Test
    void currentUsersOwnData() throws Exception {
        DCTestClient user = newUser("dc4");
        admin.controller.createTeam("t4", "Team 4", null, "boss");
        admin.controller.addUserTeams("dc4", new String[] {"t4"}, "boss");
        var c = user.controller;
        // Only the email meta set in newUser comes back, so the parameters set below are stored
        // apart from the metas.
        assertEquals(Map.of("email", "dc4@x"), c.getCurrentUser().getMetaParameters());
        assertEquals("Team 4", c.getCurrentUserTeams()[0].getName());
        c.setCurrentUserParameter("theme", "dark");
        // Expected to add to the parameter set on the previous line rather than replace it, since
        // both keys are read back.
        c.setCurrentUserParameters(Map.of("size", 12.0));
        assertEquals(Map.of("theme", "dark", "size", 12.0), c.getCurrentUserParameters());
        c.setCurrentUserCredentials("ldap", Map.of("user", "cn=dc4"));
        assertEquals(Map.of("user", "cn=dc4"), c.getCurrentUserCredentials("ldap"));
        // The linked providers are expected in this order: the local link from newUser first, then
        // ldap.
        assertEquals(List.of("local", "ldap"), List.of(c.getCurrentUserLinkedProviders()));
    }

    @Test
    void permissionsAndCaches() throws Exception {
        var c = admin.controller;
        DCTestClient user = newUser("dc5");
        c.setSubjectPermissions("dc5", List.of("a"), "boss");
        assertEquals(Set.of("a"), c.getSubjectPermissions("dc5"));
        // The user's token carries the subject permissions that were in place when it was issued.
        assertEquals(Set.of("a"), user.controller.getTokenPermissions().getPermissions());
        c.setSubjectPermissions("dc5", List.of("a", "b"), "boss");
        // Granting "b" does not show in this token's permissions until refreshSMSession issues a
        // new token.
        assertEquals(Set.of("a"), user.controller.getTokenPermissions().getPermissions(), "cached per token");
        user.refreshSMSession();
        assertEquals(Set.of("a", "b"), user.controller.getTokenPermissions().getPermissions());
        user.credentials = null;
        // With no credentials the expected message is "User not authenticated". Credentials
        // holding a null token must also fail.
        assertEquals("User not authenticated", assertThrows(SMException.class, user.controller::getTokenPermissions).getMessage());
        user.credentials = new SMCredentials(null, null);
        assertThrows(SMException.class, () -> user.controller.getObjectPermissions("dc5", "db5", SMObjectType.datasource));

        var ds = SMObjectType.datasource;
        c.setObjectPermissions(Set.of("db5"), ds, Set.of("dc5"), Set.of("read"), "boss");
        assertArrayEquals(new String[] {"read"}, c.getObjectPermissions("dc5", "db5", ds).getPermissions());
        c.addObjectPermissions(Set.of("db5", "db5b"), ds, Set.of("dc5"), Set.of("write"), "boss");
        // Adding "write" leaves the cached answer for db5 as read only, while the grant list below
        // already shows read and write.
        assertArrayEquals(new String[] {"read"}, c.getObjectPermissions("dc5", "db5", ds).getPermissions(), "cached");
        assertEquals(List.of("read", "write"), List.of(c.getObjectPermissionGrants("db5", ds).get(0).getObjectPermissions().getPermissions()));
        c.deleteObjectPermissions(Set.of("db5"), ds, Set.of("dc5"), Set.of("read"));
        assertArrayEquals(new String[] {"write"}, c.getObjectPermissionGrants("db5", ds).get(0).getObjectPermissions().getPermissions());
        // After read is removed from db5, dc5 still holds write on db5 and on db5b, which makes
        // two grants.
        assertEquals(2, c.getSubjectObjectPermissionGrants("dc5", ds).size());
        // A fresh sign-in replaces the cached permissions, so the user now sees only write on db5.
        user.signIn("dc5", "dc5-pw");
        assertEquals(2, user.controller.getAllAvailableObjectsPermissions(ds).size());
        assertArrayEquals(new String[] {"write"}, user.controller.getObjectPermissions("dc5", "db5", ds).getPermissions());
        // Deleting everything for db5 and then everything for dc5 must leave both grant lists
        // empty.
        c.deleteAllObjectPermissions("db5", ds);
        assertEquals(List.of(), c.getObjectPermissionGrants("db5", ds));
        c.deleteAllSubjectObjectPermissions("dc5", ds);
        assertEquals(List.of(), c.getSubjectObjectPermissionGrants("dc5", ds));
    }

    @Test
    void apiTokens() throws Exception {
        var c = newUser("dc6").controller;
        SMAPIToken forever = c.createAPIToken("ci", null);
        assertNotNull(forever.getToken());
        assertNull(forever.getExpirationTime());
        SMAPIToken month = c.createAPIToken("month", 30);
        // 86_400_000 ms is one day, so the expiry must be 30 whole days after creation. Integer
        // division drops any part of a day left over.
        assertEquals(30, (month.getExpirationTime().getTime() - month.getCreateTime().getTime()) / 86_400_000L);
        // Tokens are expected to be listed in the order they were created.
        assertEquals(List.of("ci", "month"), c.getCurrentUserAPITokens().stream().map(SMAPIToken::getTokenName).toList());
        c.deleteAPIToken("ci");
        assertEquals(1, c.getCurrentUserAPITokens().size());
        // Deleting the same token twice is expected to fail the second time.
        assertThrows(SMException.class, () -> c.deleteAPIToken("ci"));
    }

    @Test
    void easyConfig() throws Exception {
        // A second client signing in as boss checks what start() configured: the admin role and
        // the ldap provider.
        DCTestClient other = new DCTestClient(server.getApiUrl(), "24.1.0");
        assertEquals("boss", other.signIn("boss", "secret").getAuthPermissions().getUserId());
        assertEquals("admin", other.controller.getCurrentUser().getAuthRole());
        assertTrue(Arrays.stream(other.controller.getAvailableAuthProviders()).anyMatch(p -> p.getId().equals("ldap")));
        // The first-time configuration can finish only once, so a second request is expected to
        // fail.
        assertThrows(SMException.class, () -> other.controller.finishSecurityServiceConfiguration(
            new DCFinishEasyConfigRequest("boss2", "x", List.of())));
    }

    @Test
    void legacyServerBranches() throws Exception {
        // A separate server reporting 23.2.0 is paired with a client of the same version. It
        // covers sign-in status, team creation and membership on an older server.
        DCServer legacy = new DCServer(0, "23.2.0", null);
        legacy.start();
        try {
            DCTestClient c = new DCTestClient(legacy.getApiUrl(), "23.2.0");
            c.controller.finishSecurityServiceConfiguration(new DCFinishEasyConfigRequest("old", "pw", List.of()));
            SMAuthInfo info = c.signIn("old", "pw");
            assertEquals("old", c.controller.getAuthStatus(info.getAuthAttemptId()).getAuthPermissions().getUserId());
            c.controller.createTeam("lt", null, null, "old");
            c.controller.addUserTeams("old", new String[] {"lt"}, "old");
            assertArrayEquals(new String[] {"old"}, c.controller.getTeamMembers("lt"));
        } finally {
            // The extra server is stopped even when an assertion fails, so it does not outlive the
            // test.
            legacy.stop();
        }
    }
}
