/* Stand-in for the host's reference to one attribute. */
package org.jkiss.dbeaver.model.data;

import org.jkiss.dbeaver.model.struct.DBSEntityAttribute;
import org.jkiss.dbeaver.model.struct.DBSEntityAttributeRef;

public class DBDAttributeReferrer implements DBSEntityAttributeRef {

    private final DBSEntityAttribute attribute;

    public DBDAttributeReferrer(DBSEntityAttribute attribute) {
        this.attribute = attribute;
    }

    @Override
    public DBSEntityAttribute getAttribute() {
        return attribute;
    }
}
