/* Stand-in for the host platform's security-manager credentials of the active user. */
package org.jkiss.dbeaver.model.auth;

public class SMCredentials {

    private String smAccessToken;
    private String smRefreshToken;

    public SMCredentials(String smAccessToken, String smRefreshToken) {
        this.smAccessToken = smAccessToken;
        this.smRefreshToken = smRefreshToken;
    }

    public String getSmAccessToken() {
        return smAccessToken;
    }

    public String getSmRefreshToken() {
        return smRefreshToken;
    }
}
