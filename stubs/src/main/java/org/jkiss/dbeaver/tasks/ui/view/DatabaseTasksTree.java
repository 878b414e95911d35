/* Stand-in for the host's tasks tree: projects, then each project's task folders and tasks. */
package org.jkiss.dbeaver.tasks.ui.view;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.jkiss.dbeaver.model.app.DBPProject;
import org.jkiss.dbeaver.model.app.DBPWorkspace;
import org.jkiss.dbeaver.model.task.DBTTask;
import org.jkiss.dbeaver.model.task.DBTTaskFolder;
import org.jkiss.dbeaver.model.task.DBTTaskManager;
import org.jkiss.dbeaver.runtime.DBWorkbench;

public class DatabaseTasksTree {

    private final TreeViewer viewer;

    public DatabaseTasksTree(Composite parent) {
        viewer = new TreeViewer(parent, SWT.SINGLE | SWT.BORDER);
        viewer.setContentProvider(new ITreeContentProvider() {
            @Override
            public Object[] getElements(Object input) {
                return ((DBPWorkspace) input).getProjects().toArray();
            }

            @Override
            public Object[] getChildren(Object parent) {
                DBPProject project = parent instanceof DBPProject p ? p : ((DBTTaskFolder) parent).getProject();
                DBTTaskFolder folder = parent instanceof DBTTaskFolder f ? f : null;
                DBTTaskManager tm = project.getTaskManager();
                List<Object> children = new ArrayList<>();
                tm.getTaskFolders().stream().filter(f -> f.getParentFolder() == folder).forEach(children::add);
                tm.getAllTasks().stream().filter(t -> t.getTaskFolder() == folder).forEach(children::add);
                return children.toArray();
            }

            @Override
            public Object getParent(Object element) {
                if (element instanceof DBTTask task) {
                    return Objects.requireNonNullElse(task.getTaskFolder(), task.getProject());
                }
                if (element instanceof DBTTaskFolder folder) {
                    return Objects.requireNonNullElse(folder.getParentFolder(), folder.getProject());
                }
                return null;
            }

            @Override
            public boolean hasChildren(Object element) {
                return !(element instanceof DBTTask) && getChildren(element).length > 0;
            }
        });
        viewer.setLabelProvider(new LabelProvider() {
            @Override
            public String getText(Object element) {
                return element instanceof DBPProject p ? p.getName() : element.toString();
            }
        });
        viewer.setInput(DBWorkbench.getPlatform().getWorkspace());
    }

    public TreeViewer getViewer() {
        return viewer;
    }
}
