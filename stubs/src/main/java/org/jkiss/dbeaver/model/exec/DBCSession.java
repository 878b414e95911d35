/* Stand-in for the host's session: a unit of work in an execution context. */
package org.jkiss.dbeaver.model.exec;

import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;

public interface DBCSession extends AutoCloseable {

    DBRProgressMonitor getProgressMonitor();

    @Override
    void close();
}
