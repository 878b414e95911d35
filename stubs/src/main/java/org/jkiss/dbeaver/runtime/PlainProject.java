/* Stand-in for the host's project of a workspace: its id, name and task manager. */
package org.jkiss.dbeaver.runtime;

import org.jkiss.dbeaver.model.app.DBPProject;
import org.jkiss.dbeaver.model.task.DBTTaskManager;

public class PlainProject implements DBPProject {

    private final String id;
    private final String name;
    private final DBTTaskManager taskManager = new DBTTaskManager(this);

    public PlainProject(String id, String name) {
        this.id = id;
        this.name = name;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public DBTTaskManager getTaskManager() {
        return taskManager;
    }

    @Override
    public String toString() {
        return name;
    }
}
