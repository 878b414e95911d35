/* Stand-in for the host's kinds of entity constraints. */
package org.jkiss.dbeaver.model.struct;

public enum DBSEntityConstraintType {
    UNIQUE_KEY
}
