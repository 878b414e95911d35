/* Stand-in for the host's task folder: a named folder of a project, maybe inside another folder. */
package org.jkiss.dbeaver.model.task;

import org.jkiss.dbeaver.model.app.DBPProject;

public class DBTTaskFolder {

    private final DBPProject project;
    private final String name;
    private final DBTTaskFolder parentFolder;

    public DBTTaskFolder(DBPProject project, String name, DBTTaskFolder parentFolder) {
        this.project = project;
        this.name = name;
        this.parentFolder = parentFolder;
    }

    public DBPProject getProject() {
        return project;
    }

    public String getName() {
        return name;
    }

    public DBTTaskFolder getParentFolder() {
        return parentFolder;
    }

    @Override
    public String toString() {
        return name;
    }
}
