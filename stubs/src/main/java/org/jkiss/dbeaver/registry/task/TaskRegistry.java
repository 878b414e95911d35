/* Stand-in for the host's task registry: the active scheduler, which the host sets. */
package org.jkiss.dbeaver.registry.task;

import org.jkiss.dbeaver.model.task.DBTScheduler;

public class TaskRegistry {

    private static final TaskRegistry INSTANCE = new TaskRegistry();

    private volatile DBTScheduler activeScheduler;

    public static TaskRegistry getInstance() {
        return INSTANCE;
    }

    public DBTScheduler getActiveSchedulerInstance() {
        return activeScheduler;
    }

    public void setActiveScheduler(DBTScheduler scheduler) {
        this.activeScheduler = scheduler;
    }
}
