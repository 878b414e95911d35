/* Stand-in for the host platform's user of the security manager (Gson-mappable). */
package org.jkiss.dbeaver.model.security.user;

import java.util.Map;

public class SMUser {

    private String userId;
    private Map<String, String> metaParameters;
    private boolean enabled;
    private String authRole;

    public SMUser(String userId, Map<String, String> metaParameters, boolean enabled, String authRole) {
        this.userId = userId;
        this.metaParameters = metaParameters;
        this.enabled = enabled;
        this.authRole = authRole;
    }

    public String getUserId() {
        return userId;
    }

    public Map<String, String> getMetaParameters() {
        return metaParameters;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getAuthRole() {
        return authRole;
    }
}
