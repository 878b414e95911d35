/* Stand-in for the host's attribute (column) of a data container. */
package org.jkiss.dbeaver.model.struct;

import org.jkiss.dbeaver.model.DBPDataKind;

public interface DBSAttributeBase {

    String getName();

    DBPDataKind getDataKind();
}
