/* Stand-in for the host's data container whose rows can be inserted, updated and deleted in batches. */
package org.jkiss.dbeaver.model.struct;

import org.jkiss.dbeaver.model.data.DBDDataReceiver;
import org.jkiss.dbeaver.model.exec.DBCException;
import org.jkiss.dbeaver.model.exec.DBCExecutionSource;
import org.jkiss.dbeaver.model.exec.DBCSession;
import org.jkiss.dbeaver.model.exec.DBCStatistics;

public interface DBSDataManipulator extends DBSDataContainer {

    /**
     * Rows added, then run together in a session.
     */
    interface ExecuteBatch {

        void add(Object[] attributeValues) throws DBCException;

        DBCStatistics execute(DBCSession session) throws DBCException;

        void close();
    }

    ExecuteBatch insertData(DBCSession session, DBSAttributeBase[] attributes, DBDDataReceiver keysReceiver, DBCExecutionSource source) throws DBCException;

    ExecuteBatch updateData(DBCSession session, DBSAttributeBase[] updateAttributes, DBSAttributeBase[] keyAttributes, DBDDataReceiver keysReceiver, DBCExecutionSource source) throws DBCException;

    ExecuteBatch deleteData(DBCSession session, DBSAttributeBase[] keyAttributes, DBCExecutionSource source) throws DBCException;

    DBCStatistics truncateData(DBCSession session, DBCExecutionSource source) throws DBCException;
}
