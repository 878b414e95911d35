/* Stand-in for the host platform's security session. */
package org.jkiss.dbeaver.model.auth;

public interface SMSession {

    String getSessionId();

    SMAuthSpace getSessionSpace();

    SMSessionContext getSessionContext();
}
