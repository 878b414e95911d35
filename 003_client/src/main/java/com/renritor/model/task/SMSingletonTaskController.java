package com.renritor.model.task;

import org.jkiss.code.NotNull;
import org.jkiss.dbeaver.DBException;

/**
 * Lets one application at a time run a task of a given type.
 */
public interface SMSingletonTaskController {

    /**
     * @param timeout seconds after which an unfinished task no longer blocks others
     * @return true when no task of this type was running and this one was started
     */
    boolean createSingletonTask(@NotNull SMSingletonTaskType type, int timeout) throws DBException;

    /**
     * @return true when a running task of this type was ended
     */
    boolean endTask(@NotNull SMSingletonTaskType type) throws DBException;
}
