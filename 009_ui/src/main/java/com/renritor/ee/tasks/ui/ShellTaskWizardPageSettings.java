/*
 * A wizard page that edits a shell task's command, optional process timeout, optional pause after
 * finishing, and working directory. createControl fills the widgets from the wizard's shared
 * ShellTaskSettings. Every text edit, spinner change, or checkbox toggle calls
 * updatePageCompletion, which re-checks completion, refreshes the wizard buttons, and enables each
 * spinner only while its checkbox is ticked. savePageSettings writes the values back and uses each
 * spinner's enabled state to choose between a number and null.
 */
package com.renritor.ee.tasks.ui;

import com.renritor.ee.tasks.ShellTaskSettings;
import com.renritor.ee.tasks.ui.internal.TaskEEUIMessages;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;
import org.jkiss.dbeaver.ui.UIUtils;
import org.jkiss.dbeaver.ui.controls.TextWithOpenFolder;
import org.jkiss.dbeaver.ui.dialogs.ActiveWizardPage;
import org.jkiss.utils.CommonUtils;

public class ShellTaskWizardPageSettings extends ActiveWizardPage<ShellTaskWizard> {
    private Text commandText;

    private Button waitForProcessToFinishCheckbox;

    private Spinner waitForProcessToFinishSpinner;

    private Button pauseAfterProcessFinishCheckbox;

    private Spinner pauseAfterProcessFinishSpinner;

    private TextWithOpenFolder workingDirectoryText;

    public ShellTaskWizardPageSettings() {
        super(TaskEEUIMessages.task_shell_wizard_title);
        this.setTitle(TaskEEUIMessages.task_shell_wizard_settings_title);
        this.setDescription(TaskEEUIMessages.task_shell_wizard_settings_description);
    }

    public void createControl(Composite parent) {
        this.initializeDialogUnits(parent);

        // The settings were already loaded by the wizard's constructor, so the widgets start with
        // the stored values.
        ShellTaskSettings settings = this.getWizard().getSettings();
        Composite composite = UIUtils.createComposite(parent, 1);
        composite.setLayoutData(new GridData(GridData.FILL_BOTH));
        // One listener is shared by all text and spinner fields, so any edit re-runs the
        // completion check and the spinner enabling.
        ModifyListener modifyListener = e -> updatePageCompletion();
        {
            Group scriptGroup = UIUtils.createControlGroup(composite, TaskEEUIMessages.task_shell_wizard_settings_command_title, 1, GridData.FILL_BOTH, 0);

            // The command field is multi-line. A command that is blank after trimming keeps the
            // page incomplete.
            commandText = new Text(scriptGroup, SWT.BORDER | SWT.MULTI);
            commandText.setLayoutData(new GridData(GridData.FILL_BOTH));
            commandText.setText(settings.getCommand());
            commandText.addModifyListener(modifyListener);
        }
        {
            Group optionsGroup = UIUtils.createControlGroup(composite, TaskEEUIMessages.task_shell_wizard_settings_options_title, 2, 0, 0);
            SelectionAdapter selectionListener = new SelectionAdapter() {
                @Override
                public void widgetSelected(SelectionEvent e) {
                    updatePageCompletion();
                }
            };
            // The checkbox starts ticked only when a timeout is stored. A stored null leaves it
            // unticked.
            waitForProcessToFinishCheckbox = UIUtils.createCheckbox(
                optionsGroup,
                TaskEEUIMessages.task_shell_wizard_settings_options_wait_for_process_to_finish_label,
                settings.getProcessTimeoutMs() != null
            );
            waitForProcessToFinishCheckbox.addSelectionListener(selectionListener);
            // The range starts at -1, and -1 is also the initial value when no timeout is set.
            waitForProcessToFinishSpinner = UIUtils.createSpinner(
                optionsGroup,
                TaskEEUIMessages.task_shell_wizard_settings_options_wait_for_process_to_finish_tip,
                CommonUtils.toInt(settings.getProcessTimeoutMs(), -1),
                -1,
                Integer.MAX_VALUE
            );
            // savePageSettings reads this spinner's enabled state, not the checkbox, so the
            // enabling done in updatePageCompletion decides whether a timeout is saved.
            waitForProcessToFinishSpinner.addModifyListener(modifyListener);

            pauseAfterProcessFinishCheckbox = UIUtils.createCheckbox(
                optionsGroup,
                TaskEEUIMessages.task_shell_wizard_settings_options_pause_after_process_finish_label,
                settings.getPauseAfterExecuteMs() != null
            );
            // Toggling this checkbox enables or disables the pause spinner on the next
            // updatePageCompletion.
            pauseAfterProcessFinishCheckbox.addSelectionListener(selectionListener);
            // Pause spinner: range 0 to Integer.MAX_VALUE, starting at the stored pause or 0, with
            // no label of its own.
            pauseAfterProcessFinishSpinner = UIUtils.createSpinner(
                optionsGroup,
                "",
                CommonUtils.toInt(settings.getPauseAfterExecuteMs(), 0),
                0,
                Integer.MAX_VALUE
            );
            pauseAfterProcessFinishSpinner.addModifyListener(modifyListener);

            GridData gd = new GridData(GridData.FILL_HORIZONTAL);
            // The working directory field is sized to about 30 font heights wide.
            gd.widthHint = UIUtils.getFontHeight(this.getFont()) * 30;
            UIUtils.createControlLabel(optionsGroup, TaskEEUIMessages.task_shell_wizard_settings_options_working_directory_label);
            workingDirectoryText = new TextWithOpenFolder(optionsGroup, TaskEEUIMessages.task_shell_wizard_settings_options_working_directory_title);
            workingDirectoryText.setLayoutData(gd);
            workingDirectoryText.getTextControl().addModifyListener(modifyListener);
            // A null working directory is shown as empty text. On save, empty text goes back to
            // null.
            workingDirectoryText.setText(CommonUtils.notEmpty(settings.getWorkingDirectory()));
        }
        this.setControl(composite);
    }

    @Override
    protected void updatePageCompletion() {
        // The base completion check runs first, then the wizard buttons are refreshed. After that,
        // each spinner is enabled only while its checkbox is selected.
        super.updatePageCompletion();
        this.getWizard().updateTaskButtons();

        waitForProcessToFinishSpinner.setEnabled(waitForProcessToFinishCheckbox.getSelection());
        pauseAfterProcessFinishSpinner.setEnabled(pauseAfterProcessFinishCheckbox.getSelection());
    }

    @Override
    protected boolean determinePageCompletion() {
        // A command made only of whitespace fails with an error message. Otherwise completion is
        // left to the base class.
        if (CommonUtils.isEmptyTrimmed(commandText.getText())) {
            setErrorMessage(TaskEEUIMessages.task_shell_wizard_settings_options_error_command_is_empty);
            return false;
        }
        return super.determinePageCompletion();
    }

    /**
     * Called from the wizard's saveTaskState. For example, with wait unticked the timeout spinner
     * is disabled and the timeout saves as null. With wait ticked and the spinner at 5000, the
     * timeout saves as 5000. An empty working directory saves as null.
     */
    public void savePageSettings() {
        ShellTaskSettings settings = this.getWizard().getSettings();
        settings.setCommand(commandText.getText());
        settings.setProcessTimeoutMs(waitForProcessToFinishSpinner.getEnabled() ? waitForProcessToFinishSpinner.getSelection() : null);
        settings.setPauseAfterExecuteMs(pauseAfterProcessFinishSpinner.getEnabled() ? pauseAfterProcessFinishSpinner.getSelection() : null);
        settings.setWorkingDirectory(CommonUtils.nullIfEmpty(workingDirectoryText.getText()));
    }
}
