/* Stand-in for the Eclipse workbench's IWorkbench. */
package org.eclipse.ui;

import org.eclipse.ui.activities.IWorkbenchActivitySupport;

public interface IWorkbench {

    IWorkbenchWindow getActiveWorkbenchWindow();

    IWorkbenchActivitySupport getActivitySupport();
}
