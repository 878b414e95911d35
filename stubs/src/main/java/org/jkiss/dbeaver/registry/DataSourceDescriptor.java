/* Stand-in for the host's data source descriptor: a container holding one connection configuration. */
package org.jkiss.dbeaver.registry;

import org.jkiss.dbeaver.model.DBPDataSourceContainer;
import org.jkiss.dbeaver.model.connection.DBPConnectionConfiguration;

public class DataSourceDescriptor implements DBPDataSourceContainer {

    private final DBPConnectionConfiguration connectionConfiguration;

    public DataSourceDescriptor(DBPConnectionConfiguration connectionConfiguration) {
        this.connectionConfiguration = connectionConfiguration;
    }

    @Override
    public DBPConnectionConfiguration getConnectionConfiguration() {
        return connectionConfiguration;
    }

    @Override
    public DBPConnectionConfiguration getActualConnectionConfiguration() {
        return connectionConfiguration;
    }
}
