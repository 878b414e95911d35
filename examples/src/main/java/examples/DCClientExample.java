/*
 * Walks through the DC client APIs against a server at the URL given as the first argument, or
 * against a local DCServer that main starts and stops around the run. run uses an admin Session to
 * configure security, create user alice with a team, grant permissions and give her an API token,
 * then returns alice's signed-in Session. runServices then uses both sessions for secrets,
 * licences, stored configuration and singleton scheduler tasks, printing each result. Session
 * implements the credentials provider that the clients call for tokens and refresh, and
 * ExampleApplication is registered as the running application before the secret controllers are
 * created.
 */
package examples;

import com.renritor.ee.dc.client.DCApplicationConfiguration;
import com.renritor.ee.dc.client.DCClientConfiguration;
import com.renritor.ee.dc.client.DCConfigurationClient;
import com.renritor.ee.dc.client.DCConfigurationProvider;
import com.renritor.ee.dc.client.DCRemoteLicenseService;
import com.renritor.ee.dc.client.DCRemoteSecurityController;
import com.renritor.ee.dc.client.DCSecretControllerRemote;
import com.renritor.ee.dc.client.DCSingletonTaskControllerClient;
import com.renritor.ee.dc.client.DCUserConfiguration;
import com.renritor.ee.dc.client.model.DCFinishEasyConfigRequest;
import com.renritor.ee.dc.client.model.secret.DCSecretObject;
import com.renritor.lm.api.LMException;
import com.renritor.model.auth.SMAPIToken;
import com.renritor.model.auth.SMServerAPI;
import com.renritor.model.auth.SMSessionRemote;
import com.renritor.model.task.SMSingletonTaskType;
import com.renritor.remote.client.MSServiceType;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.model.app.DBASecureStorage;
import org.jkiss.dbeaver.model.app.DBPApplication;
import org.jkiss.dbeaver.model.auth.AuthInfo;
import org.jkiss.dbeaver.model.auth.SMAuthInfo;
import org.jkiss.dbeaver.model.auth.SMCredentials;
import org.jkiss.dbeaver.model.auth.SMCredentialsProvider;
import org.jkiss.dbeaver.model.auth.SMSessionType;
import org.jkiss.dbeaver.model.impl.app.DefaultSecureStorage;
import org.jkiss.dbeaver.model.secret.DBSSecretValue;
import org.jkiss.dbeaver.model.security.SMObjectType;
import org.jkiss.dbeaver.model.security.SMTokens;
import org.jkiss.dbeaver.model.security.user.SMUser;
import org.jkiss.dbeaver.runtime.DBWorkbench;
import stubs.dcserver.DCServer;

/**
 * Part 003: does the application's part for the DC clients. Starts the DC server
 * stand-in on a free port, unless a server URL is given as the first argument.
 */
public class DCClientExample {

    public static void main(String[] args) throws Exception {
        // Stays null when a URL is given, so the finally block stops only a server that main
        // itself started.
        DCServer server = null;
        String url;
        if (args.length > 0) {
            url = args[0];
        } else {
            // The system property dcserver.version sets the version the server reports; the
            // certificate text must match the one passed to the singleton task client in
            // runServices.
            server = new DCServer(0, System.getProperty("dcserver.version", "24.1.0"), "example-certificate");
            server.start();
            url = server.getApiUrl();
        }
        try {
            Session admin = new Session(url);
            Session alice = run(admin);
            // alice's session has to come out of run, because runServices authorizes her secrets
            // and reads her configuration through it.
            runServices(admin, alice);
        } finally {
            if (server != null) {
                server.stop();
            }
        }
    }

    private static Session run(Session admin) throws DBException {
        DCRemoteSecurityController sm = admin.controller;
        System.out.println("Server version: " + sm.getServerAPI().getServerVersion());

        // Easy-config creates the administrator, then sign in
        sm.finishSecurityServiceConfiguration(new DCFinishEasyConfigRequest("admin", "admin-password",
            List.of(new AuthInfo("local", Map.of("user", "admin", "password", "admin-password")))));
        SMAuthInfo info = admin.signIn("admin", "admin-password");
        System.out.println("Signed in: " + info.getAuthPermissions().getUserId() + ", status " + sm.getAuthStatus(info.getAuthAttemptId()).getAuthStatus());
        System.out.println("Internal database: " + sm.getInternalDatabaseInformation().getDatabaseProductName());

        // A user in a team
        sm.createUser("alice", Map.of("email", "alice@example.com"), true, "user");
        sm.setUserCredentials("alice", "local", Map.of("user", "alice", "password", "alice-password"));
        sm.createTeam("analysts", "Analysts", "Reads the reports", "admin");
        sm.addUserTeams("alice", new String[] {"analysts"}, "admin");
        sm.setUserTeamRole("alice", "analysts", "member");
        for (SMUser user : sm.findUsers("")) {
            System.out.println("User " + user.getUserId() + " role=" + user.getAuthRole() + " meta=" + user.getMetaParameters());
        }
        System.out.println("Team analysts members: " + Arrays.toString(sm.getTeamMembers("analysts")));

        // Permissions of the team reach its member
        sm.setSubjectPermissions("analysts", List.of("reports-view"), "admin");
        sm.setObjectPermissions(Set.of("sales-db"), SMObjectType.datasource, Set.of("analysts"), Set.of("connect", "read"), "admin");
        Session alice = new Session(admin.url);
        alice.signIn("alice", "alice-password");
        System.out.println("alice's permissions: " + sm.getUserPermissions("alice"));
        System.out.println("alice on sales-db: " + Arrays.toString(
            alice.controller.getObjectPermissions("alice", "sales-db", SMObjectType.datasource).getPermissions()));

        // Alice's own data and an API token
        alice.controller.setCurrentUserParameter("theme", "dark");
        System.out.println("alice's teams: " + Arrays.stream(alice.controller.getCurrentUserTeams()).map(t -> t.getName() + "/" + t.getTeamRole()).toList()
            + ", parameters: " + alice.controller.getCurrentUserParameters());
        // The token is created for the signed-in user of alice's session, and the list printed
        // next is read back through that same session.
        SMAPIToken token = alice.controller.createAPIToken("reporting", 7);
        System.out.println("API token " + token.getTokenName() + " expires " + token.getExpirationTime()
            + "; tokens: " + alice.controller.getCurrentUserAPITokens().stream().map(SMAPIToken::getTokenName).toList());
        return alice;
    }

    private static void runServices(Session admin, Session alice) throws DBException {
        // The running application gives the base DC configuration; secrets are authorized per user
        DBWorkbench.setApplication(new ExampleApplication(admin.configuration()));
        DCSecretControllerRemote secrets = new DCSecretControllerRemote();
        // Binds this controller to alice's session, so the private secret is set and read as hers.
        secrets.authorize(alice, null);
        secrets.setPrivateSecretValue("sales-db/password", "alice-db-password");
        System.out.println("alice's private secret: " + secrets.getPrivateSecretValue("sales-db/password"));
        DCSecretObject salesDb = new DCSecretObject("reports", "sales-db", "datasource");
        DCSecretControllerRemote adminSecrets = new DCSecretControllerRemote();
        // A separate controller bound to the admin session stores the team's secret on the
        // sales-db object; alice then lists what she can see on that object through her own
        // controller.
        adminSecrets.authorize(admin, null);
        try {
            adminSecrets.setSubjectSecretValue("analysts", salesDb, new DBSSecretValue(null, "password", "Team password", "team-db-password"));
            System.out.println("Secrets alice discovers on sales-db: " + secrets.discoverCurrentUserSecrets(salesDb).stream()
                .map(v -> v.getSubjectId() + "/" + v.getId() + "=" + v.getValue()).toList());
        } catch (DBException e) {
            // servers older than 23.3.5 have no shared secrets
            System.out.println("Shared secrets: " + e.getMessage());
        }

        // The DC server is a licence server that grants no licence
        DCRemoteLicenseService licenses = new DCRemoteLicenseService(admin.configuration());
        try {
            licenses.getActiveProductLicense(true);
        } catch (LMException e) {
            System.out.println("Active licence refused: " + e.getMessage());
        }
        try {
            licenses.importProductLicense("no-such-licence");
        } catch (LMException e) {
            System.out.println("Licence import refused: " + e.getMessage() + " (" + e.getCause().getMessage() + ")");
        }

        // Configuration saved by the admin, read back per user and per application
        DCConfigurationClient configuration = new DCConfigurationClient(admin.configuration());
        // Stored through the admin client; alice's user configuration, read below through a client
        // built on her session, reports the QM endpoint and whether the reports feature is
        // enabled.
        configuration.saveServiceConfiguration(MSServiceType.QM, Map.of("endpoint", admin.url + "qm", "retentionDays", 30));
        configuration.updateCommonConfiguration(Map.of("enabledFeatures", List.of("reports"), "defaultTeamId", "analysts",
            "applicationWorkspaceId", "workspace-1"));
        DCUserConfiguration userConfiguration = new DCConfigurationClient(alice.configuration()).getUserConfiguration();
        System.out.println("alice's configuration: meta=" + userConfiguration.getUserMetaParameters()
            + " preferences=" + userConfiguration.getUserPreferences() + " QM endpoint=" + userConfiguration.getServiceEndpoint(MSServiceType.QM)
            + " reports enabled=" + userConfiguration.isFeatureEnabled("reports"));
        // Read back through the admin client, showing the enabled services, default team and
        // workspace saved in the common configuration above.
        DCApplicationConfiguration application = configuration.getApplicationConfiguration();
        System.out.println("Application configuration: services=" + Arrays.toString(application.getEnabledServices())
            + " default team=" + application.getDefaultTeamId() + " workspace=" + application.getApplicationWorkspaceId());

        // One scheduler at a time, for services that carry the server's certificate
        DCSingletonTaskControllerClient tasks = new DCSingletonTaskControllerClient(
            DCClientConfiguration.builder(admin).setDcCertificate("example-certificate").build());
        // String concatenation runs left to right, so the calls happen in order: first start,
        // second start while the first is still held, then end.
        System.out.println("Scheduler task started: " + tasks.createSingletonTask(SMSingletonTaskType.TASK_SCHEDULER, 60)
            + ", second start: " + tasks.createSingletonTask(SMSingletonTaskType.TASK_SCHEDULER, 60)
            + ", ended: " + tasks.endTask(SMSingletonTaskType.TASK_SCHEDULER));
    }

    /**
     * The running application: the host's application that hands the DC configuration to the clients.
     */
    static class ExampleApplication implements DBPApplication, DCConfigurationProvider {
        /**
         * Each application instance keeps its own secure storage, created once with the instance.
         */
        private final DBASecureStorage secureStorage = new DefaultSecureStorage();
        /**
         * The admin session's configuration, handed to any client that asks the running
         * application for its base DC configuration.
         */
        private final DCClientConfiguration baseConfiguration;

        ExampleApplication(DCClientConfiguration baseConfiguration) {
            this.baseConfiguration = baseConfiguration;
        }

        @Override
        public DBASecureStorage getSecureStorage() {
            return secureStorage;
        }

        @Override
        public DCClientConfiguration getBaseDCConfiguration() {
            return baseConfiguration;
        }
    }

    /**
     * The application's side of a remote security session: holds the user's tokens and renews them.
     */
    static class Session implements SMSessionRemote, SMCredentialsProvider {
        final String url;
        final DCRemoteSecurityController controller;
        SMServerAPI serverAPI;
        /**
         * Null until signIn stores tokens, and replaced on every refresh.
         */
        SMCredentials credentials;

        Session(String url) throws DBException {
            this.url = url;
            // serverAPI is fetched through a throwaway controller built from the URL with this
            // session as credentials provider, and is assigned before configuration() hands this
            // session to the builder, so getServerApi already returns it then.
            this.serverAPI = new DCRemoteSecurityController(DCClientConfiguration.builder().setApiUrl(url).setCredentialsProvider(this).build()).getServerAPI();
            this.controller = new DCRemoteSecurityController(configuration());
        }

        SMAuthInfo signIn(String user, String password) throws DBException {
            // The first argument is an id made from "example-" and the user name; the provider is
            // "local" with the user's name and password as its credentials.
            SMAuthInfo info = controller.authenticate("example-" + user, null, Map.of(), new SMSessionType("example"),
                "local", null, Map.of("user", user, "password", password), false);
            // Keeps both tokens, so later calls through this session present the access token and
            // refreshSMSession can renew it.
            credentials = new SMCredentials(info.getSmAccessToken(), info.getSmRefreshToken());
            return info;
        }

        DCClientConfiguration configuration() {
            // A fresh configuration per call, built on this session, so every client made from it
            // uses this session's URL and current tokens.
            return DCClientConfiguration.builder(this).build();
        }

        @Override
        public SMCredentials getActiveUserCredentials() {
            return credentials;
        }

        @Override
        public boolean refreshSMSession() throws DBException {
            // Needs a prior signIn, since credentials is null until then; the new token pair
            // replaces the old one.
            SMTokens tokens = controller.refreshSession(credentials.getSmRefreshToken());
            credentials = new SMCredentials(tokens.getSmAccessToken(), tokens.getSmRefreshToken());
            return true;
        }

        @Override
        public SMCredentialsProvider getRemoteCredentialsProvider() {
            return this;
        }

        @Override
        public SMServerAPI getServerApi() {
            return serverAPI;
        }

        @Override
        public String getRemoteServiceURL() {
            return url;
        }
    }
}
