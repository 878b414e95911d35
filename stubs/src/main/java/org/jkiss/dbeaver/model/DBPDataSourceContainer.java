/* Stand-in for the host's data source container: a configured connection. */
package org.jkiss.dbeaver.model;

import org.jkiss.dbeaver.model.connection.DBPConnectionConfiguration;
import org.jkiss.dbeaver.model.struct.DBSObject;

public interface DBPDataSourceContainer extends DBSObject {

    /**
     * The connection settings as the user saved them.
     */
    DBPConnectionConfiguration getConnectionConfiguration();

    /**
     * The settings the connection is opened with.
     */
    DBPConnectionConfiguration getActualConnectionConfiguration();

    /**
     * Hands the event to the container's listeners.
     */
    void fireEvent(DBPEvent event);
}
