/* Stand-in for the host platform's list of users to import (Gson-mappable). */
package org.jkiss.dbeaver.model.security.user;

import java.util.List;

public class SMUserImportList {

    private List<SMUser> users;

    public SMUserImportList(List<SMUser> users) {
        this.users = users;
    }

    public List<SMUser> getUsers() {
        return users;
    }
}
