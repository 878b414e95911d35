/* Stand-in for the host's data source: an open connection to a database server. */
package org.jkiss.dbeaver.model;

import java.util.Collection;

import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;
import org.jkiss.dbeaver.model.struct.DBSInstance;

public interface DBPDataSource {

    DBPDataSourceContainer getContainer();

    DBPDataSourceInfo getInfo();

    Object getDataSourceFeature(String featureId);

    void initialize(DBRProgressMonitor monitor) throws DBException;

    DBSInstance getDefaultInstance();

    Collection<? extends DBSInstance> getAvailableInstances();

    void shutdown(DBRProgressMonitor monitor);
}
