/* Stand-in for the host's task: a named task of a type in a project, its folder, properties and last run. */
package org.jkiss.dbeaver.model.task;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jkiss.dbeaver.model.app.DBPProject;

/**
 * A concrete class that holds its own fields, unlike the host platform, where DBTTask is an
 * interface implemented by the registry's task class.
 */
public class DBTTask {

    private final DBPProject project;
    private final String id;
    private final String name;
    private final DBTTaskType type;
    private final DBTTaskFolder taskFolder;
    private Map<String, Object> properties = new LinkedHashMap<>();
    private DBTTaskRun lastRun;

    public DBTTask(DBPProject project, String id, String name, DBTTaskType type, DBTTaskFolder taskFolder) {
        this.project = project;
        this.id = id;
        this.name = name;
        this.type = type;
        this.taskFolder = taskFolder;
    }

    public DBPProject getProject() {
        return project;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public DBTTaskType getType() {
        return type;
    }

    public DBTTaskFolder getTaskFolder() {
        return taskFolder;
    }

    public Map<String, Object> getProperties() {
        return properties;
    }

    public void setProperties(Map<String, Object> properties) {
        this.properties = new LinkedHashMap<>(properties);
    }

    public DBTTaskRun getLastRun() {
        return lastRun;
    }

    public void setLastRun(DBTTaskRun lastRun) {
        this.lastRun = lastRun;
    }

    @Override
    public String toString() {
        return name;
    }
}
