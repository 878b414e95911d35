/* Stand-in for the host's task manager of a project: its tasks and task folders. */
package org.jkiss.dbeaver.model.task;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jkiss.dbeaver.model.app.DBPProject;

/**
 * A concrete class that keeps tasks and folders only in in-memory lists, unlike the host platform,
 * where DBTTaskManager is an interface.
 */
public class DBTTaskManager {

    private final DBPProject project;
    private final List<DBTTask> tasks = new CopyOnWriteArrayList<>();
    private final List<DBTTaskFolder> folders = new CopyOnWriteArrayList<>();

    public DBTTaskManager(DBPProject project) {
        this.project = project;
    }

    public DBTTaskFolder createTaskFolder(String name, DBTTaskFolder parentFolder) {
        DBTTaskFolder folder = new DBTTaskFolder(project, name, parentFolder);
        folders.add(folder);
        return folder;
    }

    public DBTTask createTask(String id, String name, DBTTaskType type, DBTTaskFolder folder) {
        DBTTask task = new DBTTask(project, id, name, type, folder);
        tasks.add(task);
        return task;
    }

    public List<DBTTask> getAllTasks() {
        return tasks;
    }

    public List<DBTTaskFolder> getTaskFolders() {
        return folders;
    }

    public DBTTask getTaskById(String id) {
        return tasks.stream().filter(t -> t.getId().equals(id)).findFirst().orElse(null);
    }

    public DBTTask getTaskByName(String name) {
        return tasks.stream().filter(t -> t.getName().equals(name)).findFirst().orElse(null);
    }
}
