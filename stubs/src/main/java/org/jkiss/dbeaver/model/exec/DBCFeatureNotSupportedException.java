/* Stand-in for the host platform's "feature not supported" exception. */
package org.jkiss.dbeaver.model.exec;

import org.jkiss.dbeaver.DBException;

public class DBCFeatureNotSupportedException extends DBException {

    public DBCFeatureNotSupportedException() {
        super("Feature not supported");
    }
}
