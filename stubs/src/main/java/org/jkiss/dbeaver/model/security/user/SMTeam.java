/* Stand-in for the host platform's team of the security manager (Gson-mappable). */
package org.jkiss.dbeaver.model.security.user;

public class SMTeam {

    private String teamId;
    private String name;
    private String description;

    public SMTeam(String teamId, String name, String description) {
        this.teamId = teamId;
        this.name = name;
        this.description = description;
    }

    public String getTeamId() {
        return teamId;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }
}
