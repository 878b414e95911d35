/*
 * A wizard that edits a shell task's settings. The constructor loads ShellTaskSettings from the
 * task's properties. init creates the settings page, which addPages adds after the base task
 * pages, so init must run before addPages. On save, the page writes its widget values into the
 * shared settings, and those settings are then written into the state map.
 */
package com.renritor.ee.tasks.ui;

import com.renritor.ee.tasks.ShellTaskSettings;
import com.renritor.ee.tasks.ui.internal.TaskEEUIMessages;

import java.util.Map;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IWorkbench;
import org.jkiss.code.NotNull;
import org.jkiss.dbeaver.model.runtime.DBRRunnableContext;
import org.jkiss.dbeaver.model.task.DBTTask;
import org.jkiss.dbeaver.tasks.ui.wizard.TaskConfigurationWizard;

public class ShellTaskWizard extends TaskConfigurationWizard<ShellTaskSettings> {
    private static final String TASK_ID = "shell";

    private final ShellTaskSettings settings = new ShellTaskSettings();

    private ShellTaskWizardPageSettings settingsPage;

    public ShellTaskWizard(@NotNull DBTTask task) {
        super(task);
        // The settings are loaded here, before any page exists, so the page's createControl can
        // read them through getWizard().getSettings().
        settings.loadConfiguration(task.getProperties());
    }

    @Override
    public void init(IWorkbench workbench, IStructuredSelection currentSelection) {
        super.init(workbench, currentSelection);
        settingsPage = new ShellTaskWizardPageSettings();
    }

    @Override
    public void addPages() {
        super.addTaskConfigPages();
        addPage(settingsPage);
    }

    @Override
    public void saveTaskState(DBRRunnableContext runnableContext, DBTTask task, Map<String, Object> state) {
        // This order matters: the page must copy its widgets into the settings first, or
        // saveConfiguration would write the values as they were loaded.
        settingsPage.savePageSettings();
        settings.saveConfiguration(state);
    }

    @Override
    protected ShellTaskSettings getSettings() {
        return settings;
    }


    @Override
    protected String getDefaultWindowTitle() {
        return TaskEEUIMessages.task_shell_wizard_title;
    }

    @Override
    public String getTaskTypeId() {
        return TASK_ID;
    }
}
