/*
 * Plays the host's part for the tasks UI in two modes chosen by the first argument. "wizard"
 * builds one shell task, opens the shell-task wizard in a dialog and prints the task's properties
 * before and after. Any other value, "view" by default, fills the workspace with two projects,
 * nested folders and tasks, installs a scheduler with five entries and opens the scheduled-tasks
 * view. The view's table is polled until it has rows or ten seconds pass, and its rows are
 * printed. The UI then runs until the shell closes, and the active project is printed.
 */
package examples;

import com.renritor.ee.tasks.ui.ScheduledTasksView;
import com.renritor.ee.tasks.ui.ShellTaskConfigurator;

import java.time.Instant;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.Workbench;
import org.jkiss.dbeaver.model.app.DBPWorkspace;
import org.jkiss.dbeaver.model.task.DBTTask;
import org.jkiss.dbeaver.model.task.DBTTaskFolder;
import org.jkiss.dbeaver.model.task.DBTTaskRun;
import org.jkiss.dbeaver.model.task.DBTTaskScheduleInfo;
import org.jkiss.dbeaver.model.task.DBTTaskType;
import org.jkiss.dbeaver.registry.task.PlainScheduler;
import org.jkiss.dbeaver.registry.task.TaskRegistry;
import org.jkiss.dbeaver.runtime.DBWorkbench;
import org.jkiss.dbeaver.runtime.PlainProject;
import org.jkiss.dbeaver.tasks.ui.view.DatabaseTasksView;
import org.jkiss.dbeaver.tasks.ui.wizard.TaskConfigurationWizard;

/**
 * Part 009: does the host's part for the tasks UI. "view": the scheduled-tasks view over a
 * scheduler with a few projects and tasks; "wizard": the shell-task wizard.
 */
public class TasksExample {

    public static void main(String[] args) throws Exception {
        // Any value other than "wizard", misspellings included, falls through to the view mode.
        String mode = args.length > 0 ? args[0] : "view";
        Display display = new Display();
        Shell shell = new Shell(display);
        shell.setSize(900, 500);
        // One task type is shared by the wizard task and the shell tasks of the view mode.
        DBTTaskType shellType = new DBTTaskType("shell", "Shell command", () -> "icons/shell.png");

        if (mode.equals("wizard")) {
            PlainProject project = new PlainProject("p1", "General");
            DBTTask task = project.getTaskManager().createTask("t1", "Nightly cleanup", shellType, null);
            // A LinkedHashMap keeps insertion order, so the printed properties list the command
            // before the timeout.
            Map<String, Object> properties = new LinkedHashMap<>();
            properties.put("command", "find /tmp -mtime +7 -delete");
            properties.put("processTimeoutMs", 60000);
            task.setProperties(properties);
            System.out.println("Task properties before: " + task.getProperties());

            TaskConfigurationWizard<?> wizard = new ShellTaskConfigurator().createTaskConfigWizard(task);
            // The wizard is initialized with the workbench and an empty selection before the
            // dialog opens it.
            wizard.init(PlatformUI.getWorkbench(), StructuredSelection.EMPTY);
            int result = new WizardDialog(shell, wizard).open();
            // A return value other than OK, such as closing the dialog, is reported as a cancel.
            System.out.println(result == WizardDialog.OK ? "Finished; task properties: " + task.getProperties() : "Cancelled");
            display.dispose();
            // Returning here keeps the wizard mode from touching the workspace set up below.
            return;
        }

        // The host's workspace: two projects with tasks in folders, and the OS scheduler's entries
        DBPWorkspace workspace = DBWorkbench.getPlatform().getWorkspace();
        PlainProject general = new PlainProject("general", "General");
        PlainProject reports = new PlainProject("reports", "Reports");
        // Both projects are added, and General is made active; the project printed at exit shows
        // whether the view changed it.
        workspace.getProjects().add(general);
        workspace.getProjects().add(reports);
        workspace.setActiveProject(general);
        DBTTaskFolder daily = general.getTaskManager().createTaskFolder("Daily", null);
        // Cleanup is nested under Daily, while a null parent places a folder at the top level.
        DBTTaskFolder cleanup = general.getTaskManager().createTaskFolder("Cleanup", daily);
        general.getTaskManager().createTask("t-backup", "Backup", shellType, daily)
            .setLastRun(new DBTTaskRun(Date.from(Instant.parse("2024-05-01T02:00:00Z"))));
        general.getTaskManager().createTask("t-purge", "Purge logs", shellType, cleanup);
        DBTTaskFolder monthly = reports.getTaskManager().createTaskFolder("Monthly", null);
        reports.getTaskManager().createTask("t-export", "Export sales", new DBTTaskType("export", "Data export", () -> "icons/export.png"), monthly)
            .setLastRun(new DBTTaskRun(Date.from(Instant.parse("2024-04-30T23:30:00Z"))));

        PlainScheduler scheduler = new PlainScheduler();
        // The scheduler entries point at tasks in different ways: by task name, by task id, with
        // no project, by a name no task has, and under a project id no project has.
        scheduler.addScheduledTask(new DBTTaskScheduleInfo("general", "Backup", "Daily at 02:00"));
        scheduler.addScheduledTask(new DBTTaskScheduleInfo("general", "t-purge", "Daily at 03:00"));
        scheduler.addScheduledTask(new DBTTaskScheduleInfo(null, "Export sales", "Monthly, day 1"));
        scheduler.addScheduledTask(new DBTTaskScheduleInfo("general", "Removed task", "Weekly"));
        scheduler.addScheduledTask(new DBTTaskScheduleInfo("archive", "Old job", "Yearly"));
        // The scheduler is installed before the view opens.
        TaskRegistry.getInstance().setActiveScheduler(scheduler);

        Workbench workbench = Workbench.getInstance();
        // Both views are registered before the window opens, though only the scheduled-tasks view
        // is shown.
        workbench.registerView(ScheduledTasksView.VIEW_ID, "Scheduled tasks", ScheduledTasksView::new);
        workbench.registerView(DatabaseTasksView.VIEW_ID, "Database tasks", DatabaseTasksView::new);
        shell.setText("Scheduled tasks (double-click a row)");
        workbench.openWindow(shell).getActivePage().showView(ScheduledTasksView.VIEW_ID);
        shell.open();

        Table table = findTable(shell);
        // The loop sleeps 20 ms rather than calling display.sleep, which would block until an
        // event came, so the ten-second deadline is checked even when nothing happens.
        long deadline = System.currentTimeMillis() + 10000;
        while (table.getItemCount() == 0 && System.currentTimeMillis() < deadline) {
            if (!display.readAndDispatch()) {
                Thread.sleep(20);
            }
        }
        for (TableItem item : table.getItems()) {
            StringBuilder row = new StringBuilder();
            for (int i = 0; i < table.getColumnCount(); i++) {
                // Cells are joined with " | ", for example "a | b | c" for three columns.
                row.append(i == 0 ? "" : " | ").append(item.getText(i));
            }
            System.out.println(row);
        }
        // After the rows are printed, the UI runs until the user closes the shell.
        while (!shell.isDisposed()) {
            if (!display.readAndDispatch()) {
                display.sleep();
            }
        }
        System.out.println("Active project at exit: " + workspace.getActiveProject().getName());
        display.dispose();
    }

    /**
     * Searches the children depth-first in order and returns the first Table found, or null when
     * the tree has none.
     */
    private static Table findTable(Composite parent) {
        for (Control child : parent.getChildren()) {
            if (child instanceof Table table) {
                return table;
            }
            if (child instanceof Composite composite && findTable(composite) != null) {
                return findTable(composite);
            }
        }
        return null;
    }
}
