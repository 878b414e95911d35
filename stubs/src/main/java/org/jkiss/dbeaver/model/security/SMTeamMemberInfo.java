/* Stand-in for the host platform's team member with its team role (Gson-mappable). */
package org.jkiss.dbeaver.model.security;

public class SMTeamMemberInfo {

    private String userId;
    private String teamRole;

    public SMTeamMemberInfo(String userId, String teamRole) {
        this.userId = userId;
        this.teamRole = teamRole;
    }

    public String getUserId() {
        return userId;
    }

    public String getTeamRole() {
        return teamRole;
    }
}
