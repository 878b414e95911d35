/* Stand-in for the host's container whose default (active) child can be switched. */
package org.jkiss.dbeaver.model.struct;

import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.model.exec.DBCSession;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;

public interface DBSObjectSelector {

    boolean supportsDefaultChange();

    DBSObject getDefaultObject();

    void setDefaultObject(DBRProgressMonitor monitor, DBSObject object) throws DBException;

    boolean refreshDefaultObject(DBCSession session) throws DBException;
}
