/* Stand-in for the host's listener of data source events. */
package org.jkiss.dbeaver.model;

public interface DBPEventListener {

    void handleDataSourceEvent(DBPEvent event);
}
