/*
 * Test session that signs in through the remote security controller and then acts as both the
 * session and the credentials provider, for its own controller and for any client configuration
 * built from it. The tokens stored by signIn are what later calls authenticate with.
 */
package com.renritor.ee.dc.client;

import com.renritor.model.auth.SMServerAPI;
import com.renritor.model.auth.SMSessionRemote;

import java.util.Map;

import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.model.auth.SMAuthInfo;
import org.jkiss.dbeaver.model.auth.SMCredentials;
import org.jkiss.dbeaver.model.auth.SMCredentialsProvider;
import org.jkiss.dbeaver.model.auth.SMSessionType;
import org.jkiss.dbeaver.model.security.SMTokens;

/**
 * The application's side of a remote session: holds the user's tokens and renews them.
 */
class DCTestClient implements SMSessionRemote, SMCredentialsProvider {
    final String url;
    final SMServerAPI serverAPI;
    final DCRemoteSecurityController controller;
    /**
     * Null until signIn; replaced on each refresh.
     */
    SMCredentials credentials;

    DCTestClient(String url, String serverVersion) {
        this.url = url;
        this.serverAPI = new SMServerAPI(serverVersion);
        // The controller's configuration is built from this object, so it reads the URL and the
        // tokens held here.
        this.controller = new DCRemoteSecurityController(DCClientConfiguration.builder(this).build());
    }

    SMAuthInfo signIn(String user, String password) throws DBException {
        // The session id is "app-" plus the user name; the local provider checks the user and
        // password.
        SMAuthInfo info = controller.authenticate("app-" + user, null, Map.of(), new SMSessionType("test"),
            "local", null, Map.of("user", user, "password", password), false);
        credentials = new SMCredentials(info.getSmAccessToken(), info.getSmRefreshToken());
        return info;
    }

    @Override
    public SMCredentials getActiveUserCredentials() {
        return credentials;
    }

    @Override
    public boolean refreshSMSession() throws DBException {
        // Without a prior signIn there is nothing to refresh, so the result is false.
        if (credentials == null) {
            return false;
        }
        SMTokens tokens = controller.refreshSession(credentials.getSmRefreshToken());
        // Both tokens from the response replace the old pair.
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
