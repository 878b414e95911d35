/*
 * Integration tests that run the remote client classes against a stub DC server. One shared server
 * is started for the class. An admin finishes the setup, creates user u in team t, and both
 * accounts sign in. Each test then builds a client configuration from one of these sessions and
 * calls the secret, licence, configuration or singleton-task clients. The server and both
 * signed-in clients are static and shared by all tests, and the application set on DBWorkbench in
 * the secrets test stays set, since nothing here resets it. The legacy test starts its own older
 * server and stops it in finally.
 */
package com.renritor.ee.dc.client;

import com.renritor.ee.dc.client.json.DCClientUtils;
import com.renritor.ee.dc.client.model.DCFinishEasyConfigRequest;
import com.renritor.ee.dc.client.model.license.DCLicense;
import com.renritor.lm.api.LMException;
import com.renritor.lm.api.LMLicense;
import com.renritor.lm.api.LMLicenseRole;
import com.renritor.lm.api.LMLicenseType;
import com.renritor.model.task.SMSingletonTaskType;
import com.renritor.remote.client.MSServiceType;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.model.app.DBASecureStorage;
import org.jkiss.dbeaver.model.app.DBPApplication;
import org.jkiss.dbeaver.model.secret.DBSSecretObject;
import org.jkiss.dbeaver.model.secret.DBSSecretValue;
import org.jkiss.dbeaver.model.security.SMObjectType;
import org.jkiss.dbeaver.runtime.DBWorkbench;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;
import stubs.dcserver.DCServer;

import static org.junit.jupiter.api.Assertions.*;

class DCServicesTest {
    /**
     * The components are named like getters, so the record's generated accessors getProjectId(),
     * getSecretObjectType() and getSecretObjectId() implement the DBSSecretObject methods
     * directly.
     */
    record SecretObject(String getProjectId, String getSecretObjectType, String getSecretObjectId) implements DBSSecretObject {
    }

    /**
     * Secret owner used by the secret tests; its project id p1 is what deleteProjectSecrets("p1")
     * removes and what the permission grant in the configuration test names.
     */
    static final SecretObject CONNECTION = new SecretObject("p1", "datasource", "db1");
    static DCServer server;
    static DCTestClient admin;
    static DCTestClient user;

    @BeforeAll
    static void start() throws Exception {
        // Started once with version 24.1.0 and a certificate string; the licence and task
        // configurations pass the same string, while the task test expects a different string to
        // be refused.
        server = new DCServer(0, "24.1.0", "trusted-cert");
        server.start();
        admin = new DCTestClient(server.getApiUrl(), "24.1.0");
        // Setup must be finished before any sign-in, because it creates the boss/secret account
        // that the next line signs in with.
        admin.controller.finishSecurityServiceConfiguration(new DCFinishEasyConfigRequest("boss", "secret", List.of()));
        admin.signIn("boss", "secret");
        // User u gets local credentials and membership in team t, which is what later lets u see
        // the team's shared secret and project permission.
        admin.controller.createUser("u", Map.of("email", "u@x"), true, "user");
        admin.controller.setUserCredentials("u", "local", Map.of("user", "u", "password", "pw"));
        admin.controller.createTeam("t", null, null, "boss");
        admin.controller.addUserTeams("u", new String[] {"t"}, "boss");
        // A separate client, so u has its own tokens; both clients stay signed in for every test.
        user = new DCTestClient(server.getApiUrl(), "24.1.0");
        user.signIn("u", "pw");
    }

    @AfterAll
    static void stop() {
        server.stop();
    }

    /**
     * Uses a signed-in client as the credentials source; the certificate may be null, as in the
     * secrets and configuration tests.
     */
    static DCClientConfiguration configuration(DCTestClient client, String certificate) {
        return DCClientConfiguration.builder(client).setDcCertificate(certificate).build();
    }

    @Test
    void secrets() throws Exception {
        DCSecretControllerRemote secrets = new DCSecretControllerRemote();
        // Before an application that supplies a base DC configuration is installed, authorize
        // fails with this message.
        assertTrue(assertThrows(DBException.class, () -> secrets.authorize(user, null)).getMessage()
            .contains("application doesn't support remote configuration"));
        // Local application that supplies the admin configuration as the base; its secure storage
        // is null, since the test needs none.
        class App implements DBPApplication, DCConfigurationProvider {
            public DBASecureStorage getSecureStorage() {
                return null;
            }

            public DCClientConfiguration getBaseDCConfiguration() {
                return configuration(admin, null);
            }
        }
        // Global workbench state that outlives this test.
        DBWorkbench.setApplication(new App());
        assertTrue(assertThrows(DBException.class, () -> secrets.authorize(null, null)).getMessage().contains("credentials provider is null"));
        // Authorizing with u's session makes the following private-secret calls act as u.
        secrets.authorize(user, null);

        secrets.setPrivateSecretValue("api-key", "k1");
        assertEquals("k1", secrets.getPrivateSecretValue("api-key"));
        // Setting null and then reading gives null, so a null value clears the private secret.
        secrets.setPrivateSecretValue("api-key", null);
        assertNull(secrets.getPrivateSecretValue("api-key"));
        secrets.setPrivateSecretValue(CONNECTION, new DBSSecretValue(null, "db-password", "Password", "pw1"));
        // The value stored through the object is read back by the secret id db-password alone.
        assertEquals("pw1", secrets.getPrivateSecretValue("db-password"));

        // The DC Gson writes the record component getSecretObjectId under the key secretObjectId.
        assertTrue(DCClientUtils.buildDCGson().toJson(CONNECTION).contains("\"secretObjectId\":\"db1\""));
        var adminSecrets = new DCSecretControllerRemote(configuration(admin, null));
        adminSecrets.setSubjectSecretValue("t", CONNECTION, new DBSSecretValue(null, "shared", "Shared", "team-pw"));
        adminSecrets.setSubjectSecretValue("boss", CONNECTION, new DBSSecretValue(null, "shared", "Shared", "boss-pw"));
        // u sees only the secret set for team t and not the one set for boss, because u belongs to
        // t.
        assertEquals(List.of("t:team-pw"), secrets.discoverCurrentUserSecrets(CONNECTION).stream()
            .map(v -> v.getSubjectId() + ":" + v.getValue()).toList());
        // The admin listing holds both subject secrets, so the count is 2.
        assertEquals(2, adminSecrets.listAllSharedSecrets(CONNECTION).size());
        // Deleting by subject t removes the only secret u could see.
        adminSecrets.deleteSubjectSecrets("t");
        assertEquals(List.of(), secrets.discoverCurrentUserSecrets(CONNECTION));
        adminSecrets.deleteObjectSecrets(CONNECTION);
        assertEquals(List.of(), adminSecrets.listAllSharedSecrets(CONNECTION));
        adminSecrets.setSubjectSecretValue("boss", CONNECTION, new DBSSecretValue(null, "shared", "Shared", "boss-pw"));
        // CONNECTION's project is p1, so deleting p1's secrets empties the list again.
        adminSecrets.deleteProjectSecrets("p1");
        assertEquals(List.of(), adminSecrets.listAllSharedSecrets(CONNECTION));
        secrets.flushChanges();
    }

    @Test
    void legacySecretBranches() throws Exception {
        // Own server with an older version and no certificate, stopped in finally so that a
        // failure does not leave it running.
        DCServer legacy = new DCServer(0, "23.3.3", null);
        legacy.start();
        try {
            DCTestClient old = new DCTestClient(legacy.getApiUrl(), "23.3.3");
            old.controller.finishSecurityServiceConfiguration(new DCFinishEasyConfigRequest("old", "pw", List.of()));
            old.signIn("old", "pw");
            var secrets = new DCSecretControllerRemote(configuration(old, null));
            secrets.setPrivateSecretValue(CONNECTION, new DBSSecretValue(null, "db-password", "Password", "pw1"));
            assertEquals("pw1", secrets.getPrivateSecretValue("db-password"));
            // On this version, discovery and listing give empty lists and the deletes return
            // without error, while setting a subject secret throws.
            assertEquals(List.of(), secrets.discoverCurrentUserSecrets(CONNECTION));
            assertEquals(List.of(), secrets.listAllSharedSecrets(CONNECTION));
            secrets.deleteSubjectSecrets("old");
            secrets.deleteProjectSecrets("p1");
            secrets.deleteObjectSecrets(CONNECTION);
            assertThrows(DBException.class, () -> secrets.setSubjectSecretValue("old", CONNECTION, new DBSSecretValue(null, "s", "S", "v")));
        } finally {
            legacy.stop();
        }
    }

    @Test
    void licencesRefused() throws Exception {
        var licenses = new DCRemoteLicenseService(configuration(admin, "trusted-cert"));
        // Each of these calls is expected to fail with an LMException whose cause is a
        // DBException.
        List<Executable> calls = List.of(() -> licenses.getActiveProductLicense(true), licenses::getAllProductLicenses,
            licenses::getActiveProduct, () -> licenses.invalidateActiveLicense(true), licenses::getActiveLicenseStatus,
            () -> licenses.deleteLicense("l1"), licenses::getActiveEncodedLicense);
        for (Executable call : calls) {
            assertTrue(assertThrows(LMException.class, call).getCause() instanceof DBException);
        }
        // Import fails in a different way: only the fixed message is checked.
        assertEquals("Error importing license", assertThrows(LMException.class, () -> licenses.importProductLicense("key")).getMessage());

        LMLicense license = new LMLicense("l1", LMLicenseType.STANDARD, null, null, null, 0, "p", "1", "o", "c", "n", "e");
        license.setRoles(List.of(new LMLicenseRole("dev", 30000), new LMLicenseRole("ops", 10000)));
        // The two role counts add to 40000; the expected value is 40000 cast to short, which Java
        // makes -25536, after the round trip through DCLicense.
        assertEquals((short) 40000, DCLicense.toLMLicense(DCLicense.fromLMLicense(license)).getUsersNumber());
        assertThrows(LMException.class, () -> licenses.deleteLicense(license));
        assertThrows(LMException.class, () -> licenses.refreshProductLicense(license));
        // These licence calls complete without error: validation passes, the status is Ok and
        // there is no subscription info.
        licenses.validateLicense(license);
        assertEquals("Ok", licenses.getLicenseStatus(license));
        assertNull(licenses.getSubscriptionInfo(license));
    }

    @Test
    void serviceUserAndApplicationConfiguration() throws Exception {
        var config = new DCConfigurationClient(configuration(admin, null));
        // 30.0 is a Double, and the map read back must equal this one under Map.equals, so the
        // number type matters.
        config.saveServiceConfiguration(MSServiceType.QM, Map.of("endpoint", "http://qm", "retention", 30.0));
        assertEquals(Map.of("endpoint", "http://qm", "retention", 30.0), config.getServiceConfiguration(MSServiceType.QM));
        // These common keys feed both the user view (the reports feature) and the application
        // configuration read at the end.
        config.updateCommonConfiguration(Map.of("enabledFeatures", List.of("reports"), "defaultTeamId", "t",
            "applicationWorkspaceId", "ws1", "productConfiguration", Map.of("theme", "light")));
        // Grants team t project-view on p1, which u then sees as the first project permission
        // entry.
        admin.controller.setObjectPermissions(Set.of("p1"), SMObjectType.project, Set.of("t"), Set.of("project-view"), "boss");
        user.controller.setCurrentUserParameter("lang", "de");

        DCUserConfiguration userConfig = new DCConfigurationClient(configuration(user, null)).getUserConfiguration();
        assertEquals(Map.of("email", "u@x"), userConfig.getUserMetaParameters());
        assertEquals(Map.of("lang", "de"), userConfig.getUserPreferences());
        assertEquals(Set.of("project-view"), userConfig.getProjectPermissions().get(0).getPermissions());
        // The QM endpoint comes from the service configuration saved above; SM has none, so the
        // result is null.
        assertEquals("http://qm", userConfig.getServiceEndpoint(MSServiceType.QM));
        assertNull(userConfig.getServiceEndpoint(MSServiceType.SM));
        assertTrue(userConfig.isFeatureEnabled("reports"));
        DCApplicationConfiguration app = config.getApplicationConfiguration();
        // QM is the only service with a saved configuration, and it is the only one listed.
        assertArrayEquals(new String[] {"QM"}, app.getEnabledServices());
        assertEquals("t", app.getDefaultTeamId());
        assertEquals("ws1", app.getApplicationWorkspaceId());
        assertEquals(Map.of("theme", "light"), app.getProductConfiguration());
    }

    @Test
    void singletonTasks() throws Exception {
        var tasks = new DCSingletonTaskControllerClient(configuration(admin, "trusted-cert"));
        // The second create returns false while the task exists; after endTask a new create
        // succeeds.
        assertTrue(tasks.createSingletonTask(SMSingletonTaskType.TASK_SCHEDULER, 60));
        assertFalse(tasks.createSingletonTask(SMSingletonTaskType.TASK_SCHEDULER, 60));
        assertTrue(tasks.endTask(SMSingletonTaskType.TASK_SCHEDULER));
        assertTrue(tasks.createSingletonTask(SMSingletonTaskType.TASK_SCHEDULER, 60));
        // Same admin session but a different certificate string; ending the task through it must
        // throw.
        var untrusted = new DCSingletonTaskControllerClient(configuration(admin, "other-cert"));
        assertThrows(DBException.class, () -> untrusted.endTask(SMSingletonTaskType.TASK_SCHEDULER));
    }
}
