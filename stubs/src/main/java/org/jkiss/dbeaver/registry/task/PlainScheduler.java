/*
 * Stand-in for the host's operating-system scheduler: keeps its schedule entries in memory, so a
 * refresh has nothing to re-read.
 */
package org.jkiss.dbeaver.registry.task;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;
import org.jkiss.dbeaver.model.task.DBTScheduler;
import org.jkiss.dbeaver.model.task.DBTTaskScheduleInfo;

public class PlainScheduler implements DBTScheduler {

    private final List<DBTTaskScheduleInfo> entries = new CopyOnWriteArrayList<>();

    public void addScheduledTask(DBTTaskScheduleInfo entry) {
        entries.add(entry);
    }

    @Override
    public void refreshScheduledTasks(DBRProgressMonitor monitor) {
    }

    @Override
    public List<DBTTaskScheduleInfo> getAllScheduledTasks() {
        return List.copyOf(entries);
    }
}
