package com.renritor.model.auth;

import org.jkiss.dbeaver.DBException;

/**
 * A security controller that lives on a remote server.
 */
public interface SMControllerRemote {

    String ping() throws DBException;

    SMServerAPI getServerAPI() throws DBException;
}
