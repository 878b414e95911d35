/* Stand-in for the host platform's permissions on one project (Gson-mappable). */
package org.jkiss.dbeaver.model.security.user;

import java.util.Set;

public class SMProjectPermissions {

    private String projectId;
    private Set<String> permissions;

    public SMProjectPermissions(String projectId, Set<String> permissions) {
        this.projectId = projectId;
        this.permissions = permissions;
    }

    public String getProjectId() {
        return projectId;
    }

    public Set<String> getPermissions() {
        return permissions;
    }
}
