/* Stand-in for the host's fetch progress: counts fetched rows. */
package org.jkiss.dbeaver.model;

import org.jkiss.dbeaver.model.exec.DBCStatistics;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;

public class DBFetchProgress {

    private long rowCount;

    /**
     * This stub ignores the monitor, which the host's class uses to report fetched rows.
     */
    public DBFetchProgress(DBRProgressMonitor monitor) {
    }

    public void monitorRowFetch() {
        rowCount++;
    }

    public void dumpStatistics(DBCStatistics statistics) {
        statistics.setRowsFetched(rowCount);
    }
}
