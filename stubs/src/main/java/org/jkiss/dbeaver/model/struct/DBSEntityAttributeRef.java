/* Stand-in for the host's reference to an entity attribute. */
package org.jkiss.dbeaver.model.struct;

import org.jkiss.dbeaver.DBException;

public interface DBSEntityAttributeRef {

    DBSEntityAttribute getAttribute() throws DBException;
}
