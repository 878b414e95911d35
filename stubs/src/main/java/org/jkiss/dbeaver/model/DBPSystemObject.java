/* Stand-in for the host's object that may be a system object. */
package org.jkiss.dbeaver.model;

public interface DBPSystemObject {

    boolean isSystem();
}
