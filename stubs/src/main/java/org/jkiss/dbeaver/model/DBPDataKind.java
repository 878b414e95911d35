/* Stand-in for the host's kinds of attribute data. */
package org.jkiss.dbeaver.model;

public enum DBPDataKind {
    STRING
}
