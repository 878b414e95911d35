/* Stand-in for the host's data source event: an action on an object. */
package org.jkiss.dbeaver.model;

import org.jkiss.dbeaver.model.struct.DBSObject;

public class DBPEvent {

    public enum Action {
        OBJECT_SELECT
    }

    private final Action action;
    private final DBSObject object;
    private final Boolean enabled;

    public DBPEvent(Action action, DBSObject object, Boolean enabled) {
        this.action = action;
        this.object = object;
        this.enabled = enabled;
    }

    public DBSObject getObject() {
        return object;
    }

    public Boolean getEnabled() {
        return enabled;
    }
}
