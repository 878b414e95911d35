/* Stand-in for the host's task scheduler interface. */
package org.jkiss.dbeaver.model.task;

import java.util.List;

import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;

public interface DBTScheduler {

    void refreshScheduledTasks(DBRProgressMonitor monitor) throws DBException;

    List<DBTTaskScheduleInfo> getAllScheduledTasks();
}
