/* Stand-in for the host's execution statistics: rows fetched or updated. */
package org.jkiss.dbeaver.model.exec;

public class DBCStatistics {

    private long rowsFetched;
    private long rowsUpdated;

    public void setRowsFetched(long rowsFetched) {
        this.rowsFetched = rowsFetched;
    }

    public long getRowsUpdated() {
        return rowsUpdated;
    }

    public void addRowsUpdated(long rows) {
        this.rowsUpdated += rows;
    }
}
