/* Stand-in for the host's execution statistics: rows fetched or updated and fetch time. */
package org.jkiss.dbeaver.model.exec;

public class DBCStatistics {

    private long rowsFetched;
    private long rowsUpdated;
    private long fetchTime;

    public long getRowsFetched() {
        return rowsFetched;
    }

    public void setRowsFetched(long rowsFetched) {
        this.rowsFetched = rowsFetched;
    }

    public long getRowsUpdated() {
        return rowsUpdated;
    }

    public void addRowsUpdated(long rows) {
        this.rowsUpdated += rows;
    }

    public long getFetchTime() {
        return fetchTime;
    }

    public void setFetchTime(long fetchTime) {
        this.fetchTime = fetchTime;
    }
}
