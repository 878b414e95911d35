/* Stand-in for the host platform's description of a meta parameter (Gson-mappable). */
package org.jkiss.dbeaver.model.security;

public class SMPropertyDescriptor {

    private String id;

    public SMPropertyDescriptor(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
