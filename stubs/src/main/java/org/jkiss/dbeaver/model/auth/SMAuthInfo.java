/* Stand-in for the host platform's result of a sign-in attempt (Gson-mappable). */
package org.jkiss.dbeaver.model.auth;

import org.jkiss.dbeaver.model.security.user.SMAuthPermissions;

public class SMAuthInfo {

    private String authAttemptId;
    private String authStatus;
    private String smAccessToken;
    private String smRefreshToken;
    private SMAuthPermissions authPermissions;

    public SMAuthInfo(String authAttemptId, String authStatus, String smAccessToken, String smRefreshToken, SMAuthPermissions authPermissions) {
        this.authAttemptId = authAttemptId;
        this.authStatus = authStatus;
        this.smAccessToken = smAccessToken;
        this.smRefreshToken = smRefreshToken;
        this.authPermissions = authPermissions;
    }

    public String getAuthAttemptId() {
        return authAttemptId;
    }

    public String getAuthStatus() {
        return authStatus;
    }

    public String getSmAccessToken() {
        return smAccessToken;
    }

    public String getSmRefreshToken() {
        return smRefreshToken;
    }

    public SMAuthPermissions getAuthPermissions() {
        return authPermissions;
    }
}
