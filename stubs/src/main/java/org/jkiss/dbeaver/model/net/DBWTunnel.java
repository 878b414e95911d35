/* Stand-in for the host's network tunnel (e.g. SSH): opens a local end for a remote address. */
package org.jkiss.dbeaver.model.net;

import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.model.app.DBPPlatform;
import org.jkiss.dbeaver.model.connection.DBPConnectionConfiguration;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;

public interface DBWTunnel {

    /**
     * Opens the tunnel and returns the settings that reach the server through it.
     */
    DBPConnectionConfiguration initializeHandler(DBRProgressMonitor monitor, DBPPlatform platform, DBWHandlerConfiguration configuration, DBPConnectionConfiguration connectionInfo) throws DBException;

    void closeTunnel(DBRProgressMonitor monitor) throws DBException;
}
