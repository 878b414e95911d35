/* Stand-in for the host's fetch progress: counts fetched rows and the time taken. */
package org.jkiss.dbeaver.model;

import org.jkiss.dbeaver.model.exec.DBCStatistics;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;

public class DBFetchProgress {

    private final DBRProgressMonitor monitor;
    private final long startTime = System.currentTimeMillis();
    private long rowCount;

    public DBFetchProgress(DBRProgressMonitor monitor) {
        this.monitor = monitor;
    }

    public void monitorRowFetch() {
        rowCount++;
    }

    public void dumpStatistics(DBCStatistics statistics) {
        statistics.setFetchTime(System.currentTimeMillis() - startTime);
        statistics.setRowsFetched(rowCount);
    }
}
