/*
 * Supplies the configuration wizard for shell tasks by wrapping the given task in a new
 * ShellTaskWizard.
 */
package com.renritor.ee.tasks.ui;

import org.jkiss.code.NotNull;
import org.jkiss.dbeaver.model.task.DBTTask;
import org.jkiss.dbeaver.tasks.ui.DBTTaskConfigurator;
import org.jkiss.dbeaver.tasks.ui.wizard.TaskConfigurationWizard;

public class ShellTaskConfigurator implements DBTTaskConfigurator {

    @Override
    public TaskConfigurationWizard<?> createTaskConfigWizard(@NotNull DBTTask task) {
        return new ShellTaskWizard(task);
    }
}
