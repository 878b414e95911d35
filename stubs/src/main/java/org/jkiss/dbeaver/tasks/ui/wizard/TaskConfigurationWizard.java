/*
 * Stand-in for the host's task configuration wizard: a JFace wizard over one task; Finish stores
 * the state that the subclass saves as the task's properties.
 */
package org.jkiss.dbeaver.tasks.ui.wizard;

import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.IWorkbench;
import org.jkiss.dbeaver.model.runtime.DBRRunnableContext;
import org.jkiss.dbeaver.model.task.DBTTask;

public abstract class TaskConfigurationWizard<SETTINGS> extends Wizard {

    private final DBTTask currentTask;

    protected TaskConfigurationWizard(DBTTask task) {
        this.currentTask = task;
    }

    public void init(IWorkbench workbench, IStructuredSelection currentSelection) {
        setWindowTitle(getDefaultWindowTitle());
    }

    /**
     * The host adds its own pages for a new task (name, folder) here; an existing task has none.
     */
    protected void addTaskConfigPages() {
    }

    public void updateTaskButtons() {
        if (getContainer() != null) {
            getContainer().updateButtons();
        }
    }

    @Override
    public boolean performFinish() {
        Map<String, Object> state = new LinkedHashMap<>();
        saveTaskState((fork, cancelable, runnable) -> getContainer().run(fork, cancelable, runnable), currentTask, state);
        currentTask.setProperties(state);
        return true;
    }

    public abstract void saveTaskState(DBRRunnableContext runnableContext, DBTTask task, Map<String, Object> state);

    protected abstract SETTINGS getSettings();

    protected abstract String getDefaultWindowTitle();

    public abstract String getTaskTypeId();
}
