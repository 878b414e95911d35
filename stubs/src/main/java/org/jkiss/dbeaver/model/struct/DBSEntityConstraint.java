/* Stand-in for the host's constraint (key) of an entity. */
package org.jkiss.dbeaver.model.struct;

public interface DBSEntityConstraint extends DBSObject {

    DBSEntityConstraintType getConstraintType();
}
