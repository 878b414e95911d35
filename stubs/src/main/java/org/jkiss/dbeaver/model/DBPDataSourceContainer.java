/* Stand-in for the host's data source container: a configured connection. */
package org.jkiss.dbeaver.model;

import org.jkiss.dbeaver.model.connection.DBPConnectionConfiguration;

public interface DBPDataSourceContainer {

    /**
     * The connection settings as the user saved them.
     */
    DBPConnectionConfiguration getConnectionConfiguration();

    /**
     * The settings the connection is opened with.
     */
    DBPConnectionConfiguration getActualConnectionConfiguration();
}
