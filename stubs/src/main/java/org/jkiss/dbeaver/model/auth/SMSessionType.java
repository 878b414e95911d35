/* Stand-in for the host platform's kind of security session (Gson-mappable). */
package org.jkiss.dbeaver.model.auth;

public class SMSessionType {

    private String sessionType;

    public SMSessionType(String sessionType) {
        this.sessionType = sessionType;
    }

    public String getSessionType() {
        return sessionType;
    }
}
