/* Stand-in for the host platform's permissions on one object (Gson-mappable). */
package org.jkiss.dbeaver.model.security.user;

public class SMObjectPermissions {

    private String objectId;
    private String[] permissions;

    public SMObjectPermissions(String objectId, String[] permissions) {
        this.objectId = objectId;
        this.permissions = permissions;
    }

    public String getObjectId() {
        return objectId;
    }

    public String[] getPermissions() {
        return permissions;
    }
}
