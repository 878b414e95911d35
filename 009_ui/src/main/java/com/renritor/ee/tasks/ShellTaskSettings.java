/*
 * Holds a shell task's command, process timeout, post-run pause and working directory, and copies
 * them to and from a property map under four fixed string keys. loadConfiguration fills the fields
 * from a map, the getters and setters read and change them, and saveConfiguration writes them back
 * under the same keys. The two millisecond values are Integer rather than int, so that null can
 * mark an unset option.
 */
package com.renritor.ee.tasks;

import java.util.Map;

import org.jkiss.code.NotNull;
import org.jkiss.code.Nullable;
import org.jkiss.utils.CommonUtils;

/**
 * Settings of a shell task: the command to run, how long to wait for its process, how long to
 * pause after it and the folder it runs in. Unset values are null.
 */
public class ShellTaskSettings {

    private static final String PROP_COMMAND = "command"; //$NON-NLS-1$
    private static final String PROP_PROCESS_TIMEOUT = "processTimeoutMs"; //$NON-NLS-1$
    private static final String PROP_PAUSE_AFTER_EXECUTE = "pauseAfterExecuteMs"; //$NON-NLS-1$
    private static final String PROP_WORKING_DIRECTORY = "workingDirectory"; //$NON-NLS-1$

    /**
     * Starts as an empty string, so a fresh instance has a non-null command before any load or
     * set.
     */
    @NotNull
    private String command = "";
    /**
     * Null means the option is unset, which is distinct from 0; the wizard test expects null here
     * when the timeout box is unchecked.
     */
    @Nullable
    private Integer processTimeoutMs;
    @Nullable
    private Integer pauseAfterExecuteMs;
    @Nullable
    private String workingDirectory;

    /**
     * Replaces every field from the map, so a timeout or pause key missing from the map clears
     * that option instead of keeping the earlier value; an empty working directory is turned into
     * null.
     */
    public void loadConfiguration(@NotNull Map<String, Object> properties) {
        command = CommonUtils.toString(properties.get(PROP_COMMAND));
        processTimeoutMs = toInteger(properties.get(PROP_PROCESS_TIMEOUT));
        pauseAfterExecuteMs = toInteger(properties.get(PROP_PAUSE_AFTER_EXECUTE));
        workingDirectory = CommonUtils.nullIfEmpty(CommonUtils.toString(properties.get(PROP_WORKING_DIRECTORY)));
    }

    /**
     * Puts all four keys even when the value is null, so the target map must accept null values;
     * the wizard test expects processTimeoutMs and workingDirectory to be present with null.
     */
    public void saveConfiguration(@NotNull Map<String, Object> state) {
        state.put(PROP_COMMAND, command);
        state.put(PROP_PROCESS_TIMEOUT, processTimeoutMs);
        state.put(PROP_PAUSE_AFTER_EXECUTE, pauseAfterExecuteMs);
        state.put(PROP_WORKING_DIRECTORY, workingDirectory);
    }

    /**
     * Leaves null as null so an absent number stays unset instead of becoming 0; any other value,
     * for example the Integer 3000, goes through CommonUtils.toInt.
     */
    @Nullable
    private static Integer toInteger(@Nullable Object value) {
        return value == null ? null : CommonUtils.toInt(value);
    }

    @NotNull
    public String getCommand() {
        return command;
    }

    public void setCommand(@NotNull String command) {
        this.command = command;
    }

    @Nullable
    public Integer getProcessTimeoutMs() {
        return processTimeoutMs;
    }

    public void setProcessTimeoutMs(@Nullable Integer processTimeoutMs) {
        this.processTimeoutMs = processTimeoutMs;
    }

    @Nullable
    public Integer getPauseAfterExecuteMs() {
        return pauseAfterExecuteMs;
    }

    public void setPauseAfterExecuteMs(@Nullable Integer pauseAfterExecuteMs) {
        this.pauseAfterExecuteMs = pauseAfterExecuteMs;
    }

    @Nullable
    public String getWorkingDirectory() {
        return workingDirectory;
    }

    public void setWorkingDirectory(@Nullable String workingDirectory) {
        this.workingDirectory = workingDirectory;
    }
}
