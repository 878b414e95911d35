/* Stand-in for the host platform's user search filter (Gson-mappable): an id mask and an enabled state. */
package org.jkiss.dbeaver.model.security.user;

public class SMUserFilter {

    private String userIdMask;
    private Boolean enabledState;

    public SMUserFilter(String userIdMask, Boolean enabledState) {
        this.userIdMask = userIdMask;
        this.enabledState = enabledState;
    }

    public String getUserIdMask() {
        return userIdMask;
    }

    public Boolean getEnabledState() {
        return enabledState;
    }
}
