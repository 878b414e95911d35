/* Stand-in for the host platform's auth provider and credentials of a user (Gson-mappable). */
package org.jkiss.dbeaver.model.auth;

import java.util.Map;

public class AuthInfo {

    private String authProviderId;
    private Map<String, Object> userCredentials;

    public AuthInfo(String authProviderId, Map<String, Object> userCredentials) {
        this.authProviderId = authProviderId;
        this.userCredentials = userCredentials;
    }

    public String getAuthProviderId() {
        return authProviderId;
    }

    public Map<String, Object> getUserCredentials() {
        return userCredentials;
    }
}
