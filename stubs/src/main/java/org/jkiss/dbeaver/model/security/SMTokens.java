/* Stand-in for the host platform's pair of security-manager tokens (Gson-mappable). */
package org.jkiss.dbeaver.model.security;

public class SMTokens {

    private String smAccessToken;
    private String smRefreshToken;

    public SMTokens(String smAccessToken, String smRefreshToken) {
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
