/* Stand-in for the host's attribute of an entity. */
package org.jkiss.dbeaver.model.struct;

public interface DBSEntityAttribute extends DBSAttributeBase, DBSObject {

    String getDefaultValue();
}
