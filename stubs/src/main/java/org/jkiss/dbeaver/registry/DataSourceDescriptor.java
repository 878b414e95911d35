/* Stand-in for the host's data source descriptor: a container holding one connection configuration. */
package org.jkiss.dbeaver.registry;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jkiss.dbeaver.model.DBPDataSource;
import org.jkiss.dbeaver.model.DBPDataSourceContainer;
import org.jkiss.dbeaver.model.DBPEvent;
import org.jkiss.dbeaver.model.DBPEventListener;
import org.jkiss.dbeaver.model.connection.DBPConnectionConfiguration;
import org.jkiss.dbeaver.model.struct.DBSObject;

public class DataSourceDescriptor implements DBPDataSourceContainer {

    private final DBPConnectionConfiguration connectionConfiguration;
    private final List<DBPEventListener> listeners = new CopyOnWriteArrayList<>();
    private String name;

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

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getDescription() {
        return null;
    }

    /**
     * The host's registry and project are not stood in for: the descriptor has no parent.
     */
    @Override
    public DBSObject getParentObject() {
        return null;
    }

    /**
     * The host's provider creates the data source for the descriptor; here the caller creates it
     * itself, so the descriptor holds none.
     */
    @Override
    public DBPDataSource getDataSource() {
        return null;
    }

    @Override
    public boolean isPersisted() {
        return true;
    }

    public void addDataSourceListener(DBPEventListener listener) {
        listeners.add(listener);
    }

    @Override
    public void fireEvent(DBPEvent event) {
        for (DBPEventListener listener : listeners) {
            listener.handleDataSourceEvent(event);
        }
    }
}
