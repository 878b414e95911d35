/* Stand-in for the host's object whose saved state can be changed. */
package org.jkiss.dbeaver.model;

public interface DBPSaveableObject {

    void setPersisted(boolean persisted);
}
