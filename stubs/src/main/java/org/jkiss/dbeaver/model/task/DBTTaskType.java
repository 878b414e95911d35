/* Stand-in for the host's task type descriptor: id, name and icon. */
package org.jkiss.dbeaver.model.task;

import org.jkiss.dbeaver.model.DBPImage;

public class DBTTaskType {

    private final String id;
    private final String name;
    private final DBPImage icon;

    public DBTTaskType(String id, String name, DBPImage icon) {
        this.id = id;
        this.name = name;
        this.icon = icon;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public DBPImage getIcon() {
        return icon;
    }
}
