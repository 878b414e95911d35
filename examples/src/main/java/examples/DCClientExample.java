package examples;

import com.renritor.ee.dc.client.DCClientConfiguration;
import com.renritor.ee.dc.client.DCConfigurationProvider;
import com.renritor.ee.dc.client.DCRemoteSecurityController;
import com.renritor.ee.dc.client.model.DCFinishEasyConfigRequest;
import com.renritor.model.auth.SMAPIToken;
import com.renritor.model.auth.SMServerAPI;
import com.renritor.model.auth.SMSessionRemote;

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
import org.jkiss.dbeaver.model.security.SMObjectType;
import org.jkiss.dbeaver.model.security.SMTokens;
import org.jkiss.dbeaver.model.security.user.SMUser;
import org.jkiss.dbeaver.runtime.DBWorkbench;
import stubs.dcserver.DCServer;

/**
 * Part 003: does the application's part for the DC clients (DC-1 … DC-11). Starts the DC server
 * stand-in on a free port, unless a server URL is given as the first argument.
 */
public class DCClientExample {

    public static void main(String[] args) throws Exception {
        DCServer server = null;
        String url;
        if (args.length > 0) {
            url = args[0];
        } else {
            server = new DCServer(0, System.getProperty("dcserver.version", "24.1.0"), "example-certificate");
            server.start();
            url = server.getApiUrl();
        }
        try {
            Session admin = new Session(url);
            run(admin);
        } finally {
            if (server != null) {
                server.stop();
            }
        }
    }

    private static void run(Session admin) throws DBException {
        DCRemoteSecurityController sm = admin.controller;
        System.out.println("Server version: " + sm.getServerAPI().getServerVersion());

        // DC-7: easy-config creates the administrator, then DC-1: sign in
        sm.finishSecurityServiceConfiguration(new DCFinishEasyConfigRequest("admin", "admin-password",
            List.of(new AuthInfo("local", Map.of("user", "admin", "password", "admin-password")))));
        SMAuthInfo info = admin.signIn("admin", "admin-password");
        System.out.println("Signed in: " + info.getAuthPermissions().getUserId() + ", status " + sm.getAuthStatus(info.getAuthAttemptId()).getAuthStatus());
        System.out.println("Internal database: " + sm.getInternalDatabaseInformation().getDatabaseProductName());

        // DC-2, DC-3: a user in a team
        sm.createUser("alice", Map.of("email", "alice@example.com"), true, "user");
        sm.setUserCredentials("alice", "local", Map.of("user", "alice", "password", "alice-password"));
        sm.createTeam("analysts", "Analysts", "Reads the reports", "admin");
        sm.addUserTeams("alice", new String[] {"analysts"}, "admin");
        sm.setUserTeamRole("alice", "analysts", "member");
        for (SMUser user : sm.findUsers("")) {
            System.out.println("User " + user.getUserId() + " role=" + user.getAuthRole() + " meta=" + user.getMetaParameters());
        }
        System.out.println("Team analysts members: " + Arrays.toString(sm.getTeamMembers("analysts")));

        // DC-5: permissions of the team reach its member
        sm.setSubjectPermissions("analysts", List.of("reports-view"), "admin");
        sm.setObjectPermissions(Set.of("sales-db"), SMObjectType.datasource, Set.of("analysts"), Set.of("connect", "read"), "admin");
        Session alice = new Session(admin.url);
        alice.signIn("alice", "alice-password");
        System.out.println("alice's permissions: " + sm.getUserPermissions("alice"));
        System.out.println("alice on sales-db: " + Arrays.toString(
            alice.controller.getObjectPermissions("alice", "sales-db", SMObjectType.datasource).getPermissions()));

        // DC-4, DC-6: alice's own data and an API token
        alice.controller.setCurrentUserParameter("theme", "dark");
        System.out.println("alice's teams: " + Arrays.stream(alice.controller.getCurrentUserTeams()).map(t -> t.getName() + "/" + t.getTeamRole()).toList()
            + ", parameters: " + alice.controller.getCurrentUserParameters());
        SMAPIToken token = alice.controller.createAPIToken("reporting", 7);
        System.out.println("API token " + token.getTokenName() + " expires " + token.getExpirationTime()
            + "; tokens: " + alice.controller.getCurrentUserAPITokens().stream().map(SMAPIToken::getTokenName).toList());
    }

    /**
     * The application's side of a remote security session: holds the user's tokens and renews them.
     */
    static class Session implements SMSessionRemote, SMCredentialsProvider {
        final String url;
        final DCRemoteSecurityController controller;
        SMServerAPI serverAPI;
        SMCredentials credentials;

        Session(String url) throws DBException {
            this.url = url;
            this.controller = new DCRemoteSecurityController(DCClientConfiguration.builder().setApiUrl(url).setCredentialsProvider(this).build());
            this.serverAPI = controller.getServerAPI();
        }

        SMAuthInfo signIn(String user, String password) throws DBException {
            SMAuthInfo info = controller.authenticate("example-" + user, null, Map.of(), new SMSessionType("example"),
                "local", null, Map.of("user", user, "password", password), false);
            credentials = new SMCredentials(info.getSmAccessToken(), info.getSmRefreshToken());
            return info;
        }

        DCClientConfiguration configuration() {
            return DCClientConfiguration.builder(this).build();
        }

        @Override
        public SMCredentials getActiveUserCredentials() {
            return credentials;
        }

        @Override
        public boolean refreshSMSession() throws DBException {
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
