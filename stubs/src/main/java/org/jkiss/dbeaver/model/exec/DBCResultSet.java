/* Stand-in for the host's result set: rows read one at a time. */
package org.jkiss.dbeaver.model.exec;

public interface DBCResultSet extends AutoCloseable {

    boolean nextRow() throws DBCException;

    Object getAttributeValue(int index) throws DBCException;

    @Override
    void close();
}
