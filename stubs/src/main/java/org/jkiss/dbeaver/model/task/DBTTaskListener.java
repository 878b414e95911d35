/* Stand-in for the host's listener of task and task folder changes. */
package org.jkiss.dbeaver.model.task;

public interface DBTTaskListener {

    void handleTaskEvent(DBTTaskEvent event);

    void handleTaskFolderEvent(DBTTaskFolderEvent event);
}
