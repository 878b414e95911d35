package com.renritor.model.task;

/**
 * Kinds of tasks of which only one may run at a time across the server's applications.
 */
public enum SMSingletonTaskType {
    TASK_SCHEDULER
}
