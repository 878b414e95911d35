/* Stand-in for the host platform's grant of object permissions to a subject (Gson-mappable). */
package org.jkiss.dbeaver.model.security;

import org.jkiss.dbeaver.model.security.user.SMObjectPermissions;

public class SMObjectPermissionsGrant {

    private String subjectId;
    /**
     * The host class exposes this field through a getter; this stub keeps it unread.
     */
    private SMSubjectType subjectType;
    private SMObjectPermissions objectPermissions;

    public SMObjectPermissionsGrant(String subjectId, SMSubjectType subjectType, SMObjectPermissions objectPermissions) {
        this.subjectId = subjectId;
        this.subjectType = subjectType;
        this.objectPermissions = objectPermissions;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public SMObjectPermissions getObjectPermissions() {
        return objectPermissions;
    }
}
