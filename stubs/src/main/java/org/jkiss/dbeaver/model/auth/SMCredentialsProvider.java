/* Stand-in for the host platform's holder of the active user's security-manager credentials. */
package org.jkiss.dbeaver.model.auth;

import org.jkiss.dbeaver.DBException;

public interface SMCredentialsProvider {

    SMCredentials getActiveUserCredentials();

    /**
     * Renews the active user's tokens; true when they were renewed.
     */
    boolean refreshSMSession() throws DBException;
}
