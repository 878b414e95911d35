package com.renritor.remote.client;

import org.jkiss.dbeaver.DBException;

/**
 * Renews the security-manager session of the active user, e.g. SMCredentialsProvider::refreshSMSession.
 */
@FunctionalInterface
public interface RefreshSMSessionFunction {

    /**
     * @return true when the session tokens were renewed
     */
    boolean refreshSMSession() throws DBException;
}
