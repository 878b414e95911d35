/* Stand-in for the host's server instance of a data source: its execution contexts. */
package org.jkiss.dbeaver.model.struct;

import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.model.exec.DBCExecutionContext;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;

public interface DBSInstance extends DBSObject {

    DBCExecutionContext getDefaultContext(DBRProgressMonitor monitor, boolean meta);

    DBCExecutionContext[] getAllContexts();

    DBCExecutionContext openIsolatedContext(DBRProgressMonitor monitor, String purpose) throws DBException;
}
