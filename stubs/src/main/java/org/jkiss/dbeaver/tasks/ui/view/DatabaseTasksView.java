/* Stand-in for the host's tasks view: the workspace's tasks in a tree. */
package org.jkiss.dbeaver.tasks.ui.view;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.part.ViewPart;

public class DatabaseTasksView extends ViewPart {

    public static final String VIEW_ID = "org.jkiss.dbeaver.tasks";

    private DatabaseTasksTree tasksTree;

    @Override
    public void createPartControl(Composite parent) {
        tasksTree = new DatabaseTasksTree(parent);
    }

    @Override
    public void setFocus() {
        tasksTree.getViewer().getControl().setFocus();
    }

    public DatabaseTasksTree getTasksTree() {
        return tasksTree;
    }
}
