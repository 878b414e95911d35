/* Stand-in for the host platform's project of a workspace. */
package org.jkiss.dbeaver.model.app;

import org.jkiss.dbeaver.model.task.DBTTaskManager;

public interface DBPProject {

    String getId();

    String getName();

    DBTTaskManager getTaskManager();
}
