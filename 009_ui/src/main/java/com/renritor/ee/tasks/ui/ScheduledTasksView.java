/*
 * Shows the entries of the active task scheduler in a read-only table and, on double click, opens
 * the matching task in the database tasks view. createPartControl builds five columns through
 * createScheduleTableColumn, adds the double-click handler, and then calls loadScheduledTasks.
 * That loader runs as a background job: it refreshes the scheduler, turns each schedule entry into
 * a ScheduledTaskDetails through resolveTaskDetails, sorts the results by display name, and passes
 * the list to populateTasks on the UI thread. refreshPart repeats the same load. The task listener
 * callbacks and setFocus do nothing.
 */
package com.renritor.ee.tasks.ui;

import com.renritor.ee.tasks.ui.internal.TaskEEUIMessages;

import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.CellLabelProvider;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.part.ViewPart;
import org.jkiss.code.NotNull;
import org.jkiss.code.Nullable;
import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.Log;
import org.jkiss.dbeaver.model.DBPImage;
import org.jkiss.dbeaver.model.app.DBPProject;
import org.jkiss.dbeaver.model.app.DBPWorkspace;
import org.jkiss.dbeaver.model.runtime.AbstractJob;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;
import org.jkiss.dbeaver.model.task.DBTScheduler;
import org.jkiss.dbeaver.model.task.DBTTask;
import org.jkiss.dbeaver.model.task.DBTTaskEvent;
import org.jkiss.dbeaver.model.task.DBTTaskFolder;
import org.jkiss.dbeaver.model.task.DBTTaskFolderEvent;
import org.jkiss.dbeaver.model.task.DBTTaskListener;
import org.jkiss.dbeaver.model.task.DBTTaskManager;
import org.jkiss.dbeaver.model.task.DBTTaskRun;
import org.jkiss.dbeaver.model.task.DBTTaskScheduleInfo;
import org.jkiss.dbeaver.registry.task.TaskRegistry;
import org.jkiss.dbeaver.registry.timezone.TimezoneRegistry;
import org.jkiss.dbeaver.runtime.DBWorkbench;
import org.jkiss.dbeaver.tasks.ui.view.DatabaseTasksTree;
import org.jkiss.dbeaver.tasks.ui.view.DatabaseTasksView;
import org.jkiss.dbeaver.ui.DBeaverIcons;
import org.jkiss.dbeaver.ui.IRefreshablePart;
import org.jkiss.dbeaver.ui.UIUtils;
import org.jkiss.dbeaver.ui.controls.ListContentProvider;
import org.jkiss.dbeaver.ui.controls.ViewerColumnController;
import org.jkiss.dbeaver.ui.dialogs.ConfirmationDialog;
import org.jkiss.dbeaver.ui.navigator.actions.NavigatorHandlerProjectSetActive;
import org.jkiss.dbeaver.utils.GeneralUtils;
import org.jkiss.utils.CommonUtils;

public class ScheduledTasksView extends ViewPart implements DBTTaskListener, IRefreshablePart {

    private static final Log log = Log.getLog(ScheduledTasksView.class);
    public static final String VIEW_ID = "com.renritor.tasks.scheduler";
    private final DateTimeFormatter formatter = DateTimeFormatter
        .ofPattern("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        .withZone(ZoneId.of(TimezoneRegistry.getUserDefaultTimezone()));

    /**
     * Both widgets are assigned in createPartControl before the first load is started, so
     * populateTasks and the column helpers can rely on them.
     */
    private TableViewer tableViewer;
    private Table stTable;

    @Override
    public void createPartControl(Composite parent) {
        Composite composite = UIUtils.createComposite(parent, 1);
        tableViewer = new TableViewer(composite, SWT.SINGLE | SWT.FULL_SELECTION);
        stTable = tableViewer.getTable();
        stTable.setLayoutData(new GridData(GridData.FILL_BOTH));
        stTable.setHeaderVisible(true);

        setTitleToolTip(TaskEEUIMessages.task_scheduled_tasks_view_title_tooltip);

        ViewerColumnController<Object, Object> scheduledTasksViewerController = new ViewerColumnController<>("scheduledTasks", tableViewer);
        // Only the task column gets its own label provider, so it can draw the task type icon next
        // to the name. The other columns get plain text from their getter.
        createScheduleTableColumn(scheduledTasksViewerController, TaskEEUIMessages.task_scheduled_tasks_view_task_column, ScheduledTaskDetails::getName, new ColumnLabelProvider() {
            @Override
            public String getText(Object element) {
                return ((ScheduledTaskDetails) element).getName();
            }

            @Override
            public void update(ViewerCell cell) {
                // The icon is set only for column index 0. The task column is created first, so it
                // is at that index.
                if (cell.getColumnIndex() == 0) {
                    DBPImage icon = ((ScheduledTaskDetails) cell.getElement()).getIcon();
                    cell.setImage(icon != null ? DBeaverIcons.getImage(icon) : null);
                }
                cell.setText(((ScheduledTaskDetails) cell.getElement()).getName());
            }
        });
        createScheduleTableColumn(scheduledTasksViewerController, TaskEEUIMessages.task_scheduled_tasks_view_project_column, ScheduledTaskDetails::getProjectName, null);
        createScheduleTableColumn(scheduledTasksViewerController, TaskEEUIMessages.task_scheduled_tasks_view_type_column, ScheduledTaskDetails::getTaskType, null);
        createScheduleTableColumn(scheduledTasksViewerController, TaskEEUIMessages.task_scheduled_tasks_view_last_run_column, ScheduledTaskDetails::getStartTime, null);
        createScheduleTableColumn(scheduledTasksViewerController, TaskEEUIMessages.task_scheduled_tasks_view_next_run_column, ScheduledTaskDetails::getNextRun, null);

        tableViewer.addDoubleClickListener(event -> {
            // The table is created with SWT.SINGLE, so only the first selected element matters.
            ScheduledTaskDetails selectedScheduledTask = (ScheduledTaskDetails) ((IStructuredSelection) event.getSelection()).getFirstElement();
            DBTTask task = selectedScheduledTask.getTask();
            // An entry whose task could not be resolved still shows in the table, but
            // double-clicking it does nothing.
            if (task == null) {
                // Scheduled entry without a resolved task in its project
                return;
            }
            // When the task belongs to a project other than the active one, the user must confirm
            // a switch. Any answer other than Yes (button 0, which is also the default) stops
            // here, before the tasks view is touched.
            if (!task.getProject().equals(DBWorkbench.getPlatform().getWorkspace().getActiveProject())) {
                ConfirmationDialog dialog = new ConfirmationDialog(
                    getSite().getShell(),
                    TaskEEUIMessages.task_scheduled_tasks_view_switch_project_title,
                    null,
                    NLS.bind(TaskEEUIMessages.task_scheduled_tasks_view_switch_project_message, task.getProject().getName()),
                    MessageDialog.INFORMATION,
                    new String[]{IDialogConstants.YES_LABEL, IDialogConstants.NO_LABEL},
                    0,
                    null,
                    false
                );
                int res = dialog.open();
                if (res != IDialogConstants.YES_ID) {
                    return;
                }
                NavigatorHandlerProjectSetActive.setActiveProject(task.getProject());
            }
            // The handler reuses an open tasks view when there is one, and otherwise opens it. If
            // opening fails, the error is logged, taskView stays null, and the rest is skipped.
            DatabaseTasksView taskView = (DatabaseTasksView) UIUtils.findView(UIUtils.getActiveWorkbenchWindow(), "org.jkiss.dbeaver.tasks");
            if (taskView == null) {
                IWorkbenchWindow activeWorkbenchWindow = UIUtils.getActiveWorkbenchWindow();
                try {
                    taskView = (DatabaseTasksView) activeWorkbenchWindow.getActivePage().showView("org.jkiss.dbeaver.tasks");
                } catch (CoreException e) {
                    log.error("Error opening task view from scheduled task", e);
                }
            }

            if (taskView != null) {
                DatabaseTasksTree tasksTree = taskView.getTasksTree();
                if (tasksTree != null) {
                    getSite().getPage().bringToTop(taskView);

                    // The folder chain is collected from the task's own folder up to the root,
                    // then expanded from the root downward. For a task in folder B inside folder
                    // A, the list is [B, A], so A is expanded first and then B.
                    List<DBTTaskFolder> taskFolders = new ArrayList<>();
                    DBTTaskFolder taskFolder = task.getTaskFolder();
                    while (taskFolder != null) {
                        taskFolders.add(taskFolder);
                        taskFolder = taskFolder.getParentFolder();
                    }
                    for (int i = taskFolders.size() - 1; i >= 0; i--) {
                        DBTTaskFolder folder = taskFolders.get(i);
                        if (folder != null) {
                            tasksTree.getViewer().setExpandedState(folder, true);
                        }
                    }
                    // Passing true to setSelection also scrolls the tree so that the selected task
                    // is visible.
                    tasksTree.getViewer().setSelection(new StructuredSelection(task), true);
                }
            }
        });

        // ListContentProvider takes the list that populateTasks later passes to setInput.
        tableViewer.setContentProvider(new ListContentProvider());
        scheduledTasksViewerController.createColumns(false);
        loadScheduledTasks();
    }

    private void loadScheduledTasks() {
        // The scheduler refresh and the lookups run in a job, so the UI thread is not blocked
        // while they work.
        AbstractJob loader = new AbstractJob("Load scheduled tasks") {
            @Override
            protected IStatus run(DBRProgressMonitor monitor) {
                DBTScheduler scheduler = TaskRegistry.getInstance().getActiveSchedulerInstance();
                // With no active scheduler, the job ends with OK and leaves the table as it was.
                if (scheduler == null) {
                    return Status.OK_STATUS;
                }
                try {
                    DBPWorkspace workspace = DBWorkbench.getPlatform().getWorkspace();
                    // The scheduler is refreshed before its list is read, so the table shows the
                    // current entries.
                    scheduler.refreshScheduledTasks(monitor);
                    List<DBTTaskScheduleInfo> allScheduledTasks = scheduler.getAllScheduledTasks();
                    // Entries with no resolvable project map to null and are dropped. Sorting uses
                    // getName, which falls back to the task id, so unresolved tasks are sorted by
                    // their id.
                    List<ScheduledTaskDetails> detailsList = allScheduledTasks.stream()
                        .map(tsi -> resolveTaskDetails(tsi, workspace))
                        .filter(Objects::nonNull)
                        .sorted(Comparator.comparing(ScheduledTaskDetails::getName))
                        .toList();
                    // Widget updates must happen on the UI thread, so the finished list is handed
                    // over through asyncExec.
                    UIUtils.asyncExec(() -> populateTasks(detailsList));
                } catch (DBException e) {
                    // On a DBException, the job returns an error status and the table is not
                    // updated.
                    return GeneralUtils.makeExceptionStatus(e);
                }
                return Status.OK_STATUS;
            }
        };
        loader.schedule();
    }

    @Nullable
    private ScheduledTaskDetails resolveTaskDetails(DBTTaskScheduleInfo tsi, DBPWorkspace workspace) {
        String projectId = tsi.getProjectId();
        DBPProject project = null;
        if (projectId != null) {
            project = workspace.getProjectById(projectId);
            if (project == null) {
                log.debug("Project '" + projectId + "' not recognized");
            }
        }
        if (project == null) {
            project = getProject(tsi.getTaskId(), workspace);
        }
        if (project == null) {
            return null;
        }
        DBTTaskManager tm = project.getTaskManager();
        DBTTask task = tm.getTaskByName(tsi.getTaskId());
        if (task == null) {
            task = tm.getTaskById(tsi.getTaskId());
        }

        return new ScheduledTaskDetails(tsi, project, task);
    }

    @Nullable
    private DBPProject getProject(String taskId, DBPWorkspace workspace) {
        return workspace.getProjects().stream().filter(project -> {
            DBTTaskManager tm = project.getTaskManager();
            if (tm.getTaskByName(taskId) == null && tm.getTaskById(taskId) == null) {
                return false;
            }
            return true;
        }).findFirst().orElse(null);
    }

    private void populateTasks(List<ScheduledTaskDetails> tasks) {
        // setInput replaces all rows at once. Column packing is queued as a separate UI runnable,
        // so it runs after this input has been applied.
        tableViewer.setInput(tasks);
        UIUtils.asyncExec(() -> UIUtils.packColumns(stTable, true));
    }

    @Override
    public void setFocus() {

    }

    @Override
    public void handleTaskEvent(@NotNull DBTTaskEvent event) {

    }

    @Override
    public void handleTaskFolderEvent(@NotNull DBTTaskFolderEvent event) {

    }

    @Override
    public RefreshResult refreshPart(Object source, boolean force) {
        loadScheduledTasks();
        return IRefreshablePart.RefreshResult.REFRESHED;
    }

    /**
     * Every column gets an EditingSupport whose canEdit returns false, so no cell ever opens an
     * editor. Its getValue exposes the same getter the column displays. When no label provider is
     * given, the cell text is the getter's result converted by CommonUtils.toString.
     */
    private void createScheduleTableColumn(
        @NotNull ViewerColumnController<?, ?> columnController,
        @NotNull String name,
        @NotNull Function<ScheduledTaskDetails, Object> getter,
        @Nullable CellLabelProvider labelProvider
    ) {
        EditingSupport editingSupport = new EditingSupport(tableViewer) {
            @Override
            protected CellEditor getCellEditor(Object element) {
                return new TextCellEditor(ScheduledTasksView.this.tableViewer.getTable());
            }

            @Override
            protected boolean canEdit(Object element) {
                return false;
            }

            @Override
            protected Object getValue(Object element) {
                return getter.apply((ScheduledTaskDetails) element);
            }

            @Override
            protected void setValue(Object element, Object value) {

            }
        };

        if (labelProvider != null) {
            columnController.addColumn(name, null, SWT.LEFT, true, true, false, null, labelProvider, editingSupport);
        } else {
            columnController.addColumn(name, null, SWT.LEFT, true, true, (o) -> CommonUtils.toString(getter.apply((ScheduledTaskDetails) o)), editingSupport);
        }
    }

    /**
     * Pairs a schedule entry with the project and task resolved for it. resolveTaskDetails always
     * supplies a non-null project, but the task may be null. The class is non-static so that it
     * can use the view's formatter.
     */
    private class ScheduledTaskDetails {
        private final DBTTaskScheduleInfo scheduleInfo;
        private final DBPProject project;
        private final DBTTask task;

        public ScheduledTaskDetails(DBTTaskScheduleInfo scheduleInfo, DBPProject project, DBTTask task) {
            this.scheduleInfo = scheduleInfo;
            this.project = project;
            this.task = task;
        }

        @NotNull
        public String getName() {
            // Falls back to the raw task id from the schedule entry when no task was resolved.
            return task == null ? scheduleInfo.getTaskId() : task.getName();
        }

        @Nullable
        public DBPImage getIcon() {
            // Returns null when the task is unresolved or its type has no icon. The task column
            // then shows no image.
            if (task != null && task.getType().getIcon() != null) {
                return task.getType().getIcon();
            }
            return null;
        }

        @NotNull
        public String getStartTime() {
            // Returns an empty string if the task, its last run, or that run's start time is
            // missing. Otherwise the start Date is converted to an Instant and formatted in the
            // user's timezone.
            return Optional.ofNullable(task)
                .map(DBTTask::getLastRun)
                .map(DBTTaskRun::getStartTime)
                .map(Date::toInstant)
                .map(formatter::format)
                .orElse("");
        }

        @Nullable
        public String getProjectName() {
            // Shows the stored project id when no project object is present.
            return project != null ? project.getName() : scheduleInfo.getProjectId();
        }

        @NotNull
        public String getTaskType() {
            return task != null ? task.getType().getName() : "N/A";
        }

        @Nullable
        public String getNextRun() {
            // Returns the next-run text exactly as the schedule entry provides it.
            return scheduleInfo.getNextRunInfo();
        }

        public DBTTaskScheduleInfo getScheduleInfo() {
            return scheduleInfo;
        }

        public DBPProject getProject() {
            return project;
        }

        public DBTTask getTask() {
            return task;
        }
    }
}
