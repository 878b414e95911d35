/*
 * UI tests that drive the scheduled-tasks view and the shell task wizard on the default SWT
 * display, each under its own shell, which is disposed after every test. The tests build projects,
 * tasks and a scheduler in memory, open real widgets, then act as a user would: they set text,
 * toggle check boxes, double-click rows and answer question dialogs. Private helpers find widgets
 * by walking the control tree, send Selection or DefaultSelection events directly, answer modal
 * dialogs from a timer, and pump the event loop until a condition holds or ten seconds pass.
 */
package com.renritor.ee.tasks.ui;

import static org.junit.jupiter.api.Assertions.*;

import com.renritor.ee.tasks.ui.internal.TaskEEUIMessages;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.Workbench;
import org.eclipse.ui.internal.WorkbenchWindow;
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
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class TasksUITest {

    private final Display display = Display.getDefault();
    /**
     * JUnit Jupiter creates a new instance for each test by default, so every test gets a fresh
     * parent shell for its window or wizard dialog.
     */
    private final Shell shell = new Shell(display);
    /**
     * The task type that every task in these tests uses; its name "Shell" is what the type column
     * shows for a resolved task.
     */
    private final DBTTaskType shellType = new DBTTaskType("shell", "Shell", () -> "none.png");

    @AfterEach
    void close() {
        // Disposes the parent shell of the workbench window or wizard dialog that the test opened.
        shell.dispose();
    }

    @Test
    void scheduledTasksViewListsResolvesAndOpensTasks() throws Exception {
        DBPWorkspace workspace = DBWorkbench.getPlatform().getWorkspace();
        PlainProject main = new PlainProject("main", "Main");
        PlainProject other = new PlainProject("other", "Other");
        workspace.getProjects().add(main);
        workspace.getProjects().add(other);
        workspace.setActiveProject(main);
        // A last run at Date(0) is the epoch, so the last-run cell can be checked against
        // Instant.EPOCH formatted below.
        main.getTaskManager().createTask("t1", "Backup", shellType, null).setLastRun(new DBTTaskRun(new Date(0)));
        DBTTaskFolder outer = other.getTaskManager().createTaskFolder("Outer", null);
        DBTTaskFolder inner = other.getTaskManager().createTaskFolder("Inner", outer);
        DBTTask export = other.getTaskManager().createTask("t2", "Export", shellType, inner);
        PlainScheduler scheduler = new PlainScheduler();
        // Four entries cover each case: lookup by task id with no project (t2 resolves to Export
        // in Other), by name in a project (Backup), a missing task in an existing project (Gone,
        // shown with type N/A), and an unknown project (lost, which gives no row at all).
        scheduler.addScheduledTask(new DBTTaskScheduleInfo(null, "t2", "monthly"));
        scheduler.addScheduledTask(new DBTTaskScheduleInfo("main", "Backup", "daily"));
        scheduler.addScheduledTask(new DBTTaskScheduleInfo("main", "Gone", "weekly"));
        scheduler.addScheduledTask(new DBTTaskScheduleInfo("lost", "Nothing", "never"));
        TaskRegistry.getInstance().setActiveScheduler(scheduler);

        Workbench.getInstance().registerView(ScheduledTasksView.VIEW_ID, "Scheduled", ScheduledTasksView::new);
        Workbench.getInstance().registerView(DatabaseTasksView.VIEW_ID, "Tasks", DatabaseTasksView::new);
        WorkbenchWindow window = Workbench.getInstance().openWindow(shell);
        ScheduledTasksView view = (ScheduledTasksView) window.getActivePage().showView(ScheduledTasksView.VIEW_ID);
        Table table = find(shell, Table.class).get(0);
        // The view fills its table asynchronously, so the test pumps events until the first row
        // appears.
        waitFor(() -> table.getItemCount() > 0);

        // Formats the epoch in the system time zone with the pattern the assertion expects, so the
        // test passes in any zone.
        String epoch = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneId.systemDefault()).format(Instant.EPOCH);
        // The rows come in name order rather than in the order the entries were added; empty cells
        // show up as two adjacent separators, as for Export, which has no last run.
        assertEquals(List.of("Backup|Main|Shell|" + epoch + "|daily",
            "Export|Other|Shell||monthly", "Gone|Main|N/A||weekly"), rows(table));

        scheduler.addScheduledTask(new DBTTaskScheduleInfo("other", "Export", "yearly"));
        // A fifth entry for Export by project and name appears only after refreshPart, which the
        // test waits for by counting four rows.
        view.refreshPart(this, true);
        waitFor(() -> table.getItemCount() == 4);

        // a row without a task does nothing
        doubleClick(table, 3, null);
        assertNull(window.getActivePage().findView(DatabaseTasksView.VIEW_ID));
        // another project: No leaves everything as it was
        doubleClick(table, 1, IDialogConstants.NO_LABEL);
        assertSame(main, workspace.getActiveProject());
        assertNull(window.getActivePage().findView(DatabaseTasksView.VIEW_ID));
        // Yes switches the project and selects the task in the tasks view, its folders expanded
        doubleClick(table, 1, IDialogConstants.YES_LABEL);
        assertSame(other, workspace.getActiveProject());
        TreeViewer tree = ((DatabaseTasksView) window.getActivePage().findView(DatabaseTasksView.VIEW_ID)).getTasksTree().getViewer();
        assertEquals(export, tree.getStructuredSelection().getFirstElement());
        assertTrue(tree.getExpandedState(outer) && tree.getExpandedState(inner));
    }

    @Test
    void shellTaskWizardLoadsChecksAndStoresSettings() {
        // The task belongs to a fresh project and only its properties matter to the wizard.
        DBTTask task = new PlainProject("w", "W").getTaskManager().createTask("s", "Shell", shellType, null);
        // Only the command and timeout are set, so the wizard should check the first box with its
        // spinner at 3000 and leave the pause box unchecked.
        task.setProperties(Map.of("command", "ls -l", "processTimeoutMs", 3000));
        WizardDialog dialog = openWizard(task);
        Text command = find(dialog.getShell(), Text.class).get(0);
        // Only check-style buttons are kept; in tree order the first controls the process timeout
        // spinner and the second the pause spinner.
        List<Button> checks = find(dialog.getShell(), Button.class).stream().filter(b -> (b.getStyle() & SWT.CHECK) != 0).toList();
        List<Spinner> spinners = find(dialog.getShell(), Spinner.class);
        assertEquals("ls -l", command.getText());
        assertTrue(checks.get(0).getSelection() && spinners.get(0).isEnabled());
        assertEquals(3000, spinners.get(0).getSelection());
        assertFalse(checks.get(1).getSelection() || spinners.get(1).isEnabled());

        // a blank command blocks Finish with its error
        command.setText("   ");
        assertFalse(dialog.getCurrentPage().isPageComplete());
        assertEquals(TaskEEUIMessages.task_shell_wizard_settings_options_error_command_is_empty, dialog.getCurrentPage().getErrorMessage());
        command.setText("echo done");
        assertNull(dialog.getCurrentPage().getErrorMessage());

        // each check box enables its spinner; an unchecked one stores null
        click(checks.get(0));
        click(checks.get(1));
        assertFalse(spinners.get(0).isEnabled());
        assertTrue(spinners.get(1).isEnabled());
        spinners.get(1).setSelection(250);
        click(finishButton(dialog));
        // A HashMap is used because Map.of rejects null values, and the stored properties carry
        // nulls for the unchecked timeout and the unset working directory.
        Map<String, Object> expected = new HashMap<>();
        expected.put("command", "echo done");
        expected.put("processTimeoutMs", null);
        expected.put("pauseAfterExecuteMs", 250);
        expected.put("workingDirectory", null);
        assertEquals(expected, task.getProperties());
    }

    @Test
    void emptyCommandBlocksFinishFromTheStart() {
        DBTTask task = new PlainProject("e", "E").getTaskManager().createTask("s", "Shell", shellType, null);
        WizardDialog dialog = openWizard(task);
        assertFalse(finishButton(dialog).isEnabled());
        assertEquals(TaskEEUIMessages.task_shell_wizard_settings_options_error_command_is_empty, dialog.getCurrentPage().getErrorMessage());
        assertFalse(find(dialog.getShell(), Spinner.class).get(0).isEnabled());
        // Finish is never pressed here, so the dialog is closed explicitly.
        dialog.close();
    }

    private WizardDialog openWizard(DBTTask task) {
        TaskConfigurationWizard<?> wizard = new ShellTaskConfigurator().createTaskConfigWizard(task);
        wizard.init(PlatformUI.getWorkbench(), StructuredSelection.EMPTY);
        WizardDialog dialog = new WizardDialog(shell, wizard);
        // Without blocking, open returns at once and the test goes on driving the dialog on the UI
        // thread.
        dialog.setBlockOnOpen(false);
        dialog.open();
        return dialog;
    }

    private static Button finishButton(WizardDialog dialog) {
        // Finds Finish by its label; orElseThrow fails the test if no such button exists.
        return find(dialog.getShell(), Button.class).stream()
            .filter(b -> IDialogConstants.FINISH_LABEL.equals(b.getText())).findFirst().orElseThrow();
    }

    private void doubleClick(Table table, int row, String answer) {
        // The answer has to be scheduled before the event is sent, because the double-click opens
        // a modal dialog whose event loop does not return until that dialog closes; the 200 ms
        // timer runs inside that loop, searches every shell for a button with the given label and
        // clicks the first one found.
        if (answer != null) {
            display.timerExec(200, () -> {
                for (Shell s : display.getShells()) {
                    Button button = find(s, Button.class).stream().filter(b -> answer.equals(b.getText())).findFirst().orElse(null);
                    if (button != null) {
                        click(button);
                        return;
                    }
                }
            });
        }
        // Selects the row and sends DefaultSelection carrying the item, which is what a real
        // double-click produces for the view's listeners.
        table.setSelection(row);
        Event event = new Event();
        event.item = table.getItem(row);
        table.notifyListeners(SWT.DefaultSelection, event);
    }

    private void click(Button button) {
        // notifyListeners does not change widget state, so a check box is toggled first to match
        // what a real click would leave behind; push buttons only get the event.
        if ((button.getStyle() & SWT.CHECK) != 0) {
            button.setSelection(!button.getSelection());
        }
        button.notifyListeners(SWT.Selection, new Event());
    }

    /**
     * Each row becomes its cell texts joined with "|" across every column, matching the strings in
     * the assertions.
     */
    private static List<String> rows(Table table) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < table.getItemCount(); i++) {
            List<String> cells = new ArrayList<>();
            for (int c = 0; c < table.getColumnCount(); c++) {
                cells.add(table.getItem(i).getText(c));
            }
            rows.add(String.join("|", cells));
        }
        return rows;
    }

    /**
     * Pumps events until the condition holds or ten seconds pass; when no event is waiting, a 20
     * ms timer wakes sleep so the condition is checked again, and the final assertion fails the
     * test on timeout.
     */
    private void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            if (!display.readAndDispatch()) {
                display.timerExec(20, () -> { });
                display.sleep();
            }
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Walks the tree depth-first, putting each matching control before its own descendants and
     * following getChildren order, so get(0) is the first match in that order; the parent itself
     * is never included.
     */
    private static <T> List<T> find(Composite parent, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Control child : parent.getChildren()) {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            }
            if (child instanceof Composite composite) {
                found.addAll(find(composite, type));
            }
        }
        return found;
    }
}
