/*
 * Loads a bundle of display strings into the public static String fields below once, when the
 * class is initialized, so UI code reads them as plain constants. Eclipse NLS binds each field to
 * the bundle key with the same name.
 */
package com.renritor.ee.tasks.ui.internal;

import org.eclipse.osgi.util.NLS;

public class TaskEEUIMessages extends NLS {
    /**
     * The base name is resolved through this class's class loader, so it must match the package
     * path and file name of the properties bundle.
     */
    private static final String BUNDLE_NAME = "com.renritor.ee.tasks.ui.internal.TaskEEUIMessages"; //$NON-NLS-1$

    /**
     * A field's name is its lookup key, so renaming a field without renaming its key leaves that
     * field without its text.
     */
    public static String task_shell_wizard_title;

    public static String task_shell_wizard_settings_title;
    public static String task_shell_wizard_settings_description;

    public static String task_shell_wizard_settings_command_title;

    public static String task_shell_wizard_settings_options_title;
    public static String task_shell_wizard_settings_options_wait_for_process_to_finish_label;
    public static String task_shell_wizard_settings_options_wait_for_process_to_finish_tip;
    public static String task_shell_wizard_settings_options_pause_after_process_finish_label;
    public static String task_shell_wizard_settings_options_working_directory_label;
    public static String task_shell_wizard_settings_options_working_directory_title;
    public static String task_shell_wizard_settings_options_error_command_is_empty;

    public static String task_scheduled_tasks_view_title_tooltip;
    public static String task_scheduled_tasks_view_task_column;
    public static String task_scheduled_tasks_view_project_column;
    public static String task_scheduled_tasks_view_type_column;
    public static String task_scheduled_tasks_view_last_run_column;
    public static String task_scheduled_tasks_view_next_run_column;
    public static String task_scheduled_tasks_view_switch_project_title;
    public static String task_scheduled_tasks_view_switch_project_message;

    public static String task_config_wizard_max_execution_time_set;
    public static String task_config_wizard_max_execution_time_unset;
    public static String task_config_wizard_max_execution_time_customize;
    public static String task_config_wizard_max_execution_time_customize_title;
    public static String task_config_wizard_max_execution_time_disable;


    static {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, TaskEEUIMessages.class);
    }

    /**
     * No instances are created; every string is read through the static fields.
     */
    private TaskEEUIMessages() {
    }
}
