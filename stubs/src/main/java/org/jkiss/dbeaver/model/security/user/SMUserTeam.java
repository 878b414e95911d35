/* Stand-in for the host platform's team as seen from one member, with the member's role (Gson-mappable). */
package org.jkiss.dbeaver.model.security.user;

public class SMUserTeam extends SMTeam {

    private String teamRole;

    public SMUserTeam(String teamId, String name, String description, String teamRole) {
        super(teamId, name, description);
        this.teamRole = teamRole;
    }

    public String getTeamRole() {
        return teamRole;
    }
}
