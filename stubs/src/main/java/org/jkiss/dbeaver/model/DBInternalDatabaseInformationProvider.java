/* Stand-in for the host platform's provider of the internal database's description. */
package org.jkiss.dbeaver.model;

import org.jkiss.dbeaver.DBException;

public interface DBInternalDatabaseInformationProvider {

    DBPConnectionInformation getInternalDatabaseInformation() throws DBException;
}
