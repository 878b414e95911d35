/* Stand-in for the host's UI execution queue: queued work runs on the UI thread once the UI loop runs. */
package org.jkiss.dbeaver.ui;

import org.eclipse.swt.widgets.Display;

public class UIExecutionQueue {

    public static void queueExec(Runnable runnable) {
        Display.getDefault().asyncExec(runnable);
    }
}
