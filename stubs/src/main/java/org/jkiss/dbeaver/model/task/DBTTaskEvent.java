/* Stand-in for the host's task change event (the code only receives it). */
package org.jkiss.dbeaver.model.task;

public class DBTTaskEvent {
}
