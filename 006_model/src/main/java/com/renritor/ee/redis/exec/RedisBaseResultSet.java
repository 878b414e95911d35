/*
 * Iterates a list of rows: a cursor starts before the first row, nextRow advances it, and
 * getAttributeValue reads from the current row's array.
 */
package com.renritor.ee.redis.exec;

import java.util.List;

import org.jkiss.code.NotNull;
import org.jkiss.dbeaver.model.exec.DBCResultSet;

/**
 * Rows of a key's content, one value per key attribute.
 */
public class RedisBaseResultSet implements DBCResultSet {

    @NotNull
    private final List<Object[]> rows;
    /**
     * -1 means before the first row, so getAttributeValue throws until nextRow has returned true.
     */
    private int curRow = -1;

    public RedisBaseResultSet(@NotNull List<Object[]> rows) {
        this.rows = rows;
    }

    @Override
    public boolean nextRow() {
        // With two rows, the calls return true, true, then false, and the cursor stays on the last
        // row.
        if (curRow + 1 >= rows.size()) {
            return false;
        }
        curRow++;
        return true;
    }

    @Override
    public Object getAttributeValue(int index) {
        return rows.get(curRow)[index];
    }

    @Override
    public void close() {
    }
}
