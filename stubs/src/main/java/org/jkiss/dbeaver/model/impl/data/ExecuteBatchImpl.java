/*
 * Stand-in for the host's batch of row changes: for each added row it prepares a statement, binds
 * the row's values, runs the statement and closes it.
 */
package org.jkiss.dbeaver.model.impl.data;

import java.util.ArrayList;
import java.util.List;

import org.jkiss.dbeaver.model.data.DBDDataReceiver;
import org.jkiss.dbeaver.model.data.DBDValueHandler;
import org.jkiss.dbeaver.model.exec.DBCException;
import org.jkiss.dbeaver.model.exec.DBCSession;
import org.jkiss.dbeaver.model.exec.DBCStatement;
import org.jkiss.dbeaver.model.exec.DBCStatistics;
import org.jkiss.dbeaver.model.struct.DBSAttributeBase;
import org.jkiss.dbeaver.model.struct.DBSDataManipulator;

public abstract class ExecuteBatchImpl implements DBSDataManipulator.ExecuteBatch {

    private final DBDValueHandler[] handlers;
    private final List<Object[]> values = new ArrayList<>();

    public ExecuteBatchImpl(DBSAttributeBase[] attributes, DBDDataReceiver keysReceiver, boolean reuseStatement) {
        // In this stub the handlers stay null, and keysReceiver and reuseStatement are ignored.
        // The host's class looks up each attribute's value handler, may reuse one statement, and
        // reads generated keys into keysReceiver.
        this.handlers = new DBDValueHandler[attributes == null ? 0 : attributes.length];
    }

    @Override
    public void add(Object[] attributeValues) throws DBCException {
        values.add(attributeValues);
    }

    @Override
    public DBCStatistics execute(DBCSession session) throws DBCException {
        DBCStatistics statistics = new DBCStatistics();
        for (Object[] rowValues : values) {
            try (DBCStatement statement = prepareStatement(session, handlers, rowValues)) {
                bindStatement(handlers, statement, rowValues);
                statement.executeStatement();
                statistics.addRowsUpdated(1);
            }
        }
        values.clear();
        return statistics;
    }

    @Override
    public void close() {
        values.clear();
    }

    protected abstract DBCStatement prepareStatement(DBCSession session, DBDValueHandler[] handlers, Object[] attributeValues) throws DBCException;

    protected abstract void bindStatement(DBDValueHandler[] handlers, DBCStatement statement, Object[] attributeValues) throws DBCException;
}
