/* Stand-in for the host's record of one run of a task. */
package org.jkiss.dbeaver.model.task;

import java.util.Date;

public class DBTTaskRun {

    private final Date startTime;

    public DBTTaskRun(Date startTime) {
        this.startTime = startTime;
    }

    public Date getStartTime() {
        return startTime;
    }
}
