/* Stand-in for the host platform's description of an auth provider (Gson-mappable). */
package org.jkiss.dbeaver.model.security;

public class SMAuthProviderDescriptor {

    private String id;
    private String label;

    public SMAuthProviderDescriptor(String id, String label) {
        this.id = id;
        this.label = label;
    }

    public String getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }
}
