/* Stand-in for the host's statement run in a session. */
package org.jkiss.dbeaver.model.exec;

public interface DBCStatement extends AutoCloseable {

    /**
     * Runs the statement; true when it gives a result set.
     */
    boolean executeStatement() throws DBCException;

    @Override
    void close();
}
