/* Stand-in for the host's association (foreign key) between entities. */
package org.jkiss.dbeaver.model.struct;

public interface DBSEntityAssociation extends DBSEntityConstraint {
}
