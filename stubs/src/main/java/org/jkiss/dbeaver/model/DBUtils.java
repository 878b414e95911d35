/* Stand-in for the host's object helpers: sessions, lookup by name, default context, select events. */
package org.jkiss.dbeaver.model;

import java.util.Collection;

import org.jkiss.dbeaver.model.exec.DBCExecutionContext;
import org.jkiss.dbeaver.model.exec.DBCExecutionPurpose;
import org.jkiss.dbeaver.model.exec.DBCSession;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;
import org.jkiss.dbeaver.model.runtime.VoidProgressMonitor;
import org.jkiss.dbeaver.model.struct.DBSObject;

public class DBUtils {

    /**
     * Opens a metadata session in the default context of the object's data source.
     */
    public static DBCSession openMetaSession(DBRProgressMonitor monitor, DBSObject object, String task) {
        return getDefaultContext(object, true).openSession(monitor, DBCExecutionPurpose.META, task);
    }

    public static DBCExecutionContext getDefaultContext(DBSObject object, boolean meta) {
        return object.getDataSource().getDefaultInstance().getDefaultContext(new VoidProgressMonitor(), meta);
    }

    /**
     * The first object with exactly this name, or null.
     */
    public static <T extends DBSObject> T findObject(Collection<T> objects, String name) {
        if (objects != null) {
            for (T object : objects) {
                if (object.getName().equals(name)) {
                    return object;
                }
            }
        }
        return null;
    }

    /**
     * Tells the object's data source container that the object was selected or deselected.
     */
    public static void fireObjectSelect(DBSObject object, boolean select) {
        object.getDataSource().getContainer().fireEvent(new DBPEvent(DBPEvent.Action.OBJECT_SELECT, object, select));
    }
}
