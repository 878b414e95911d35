/* Stand-in for the Eclipse workbench's IWorkbench. */
package org.eclipse.ui;

public interface IWorkbench {

    IWorkbenchWindow getActiveWorkbenchWindow();
}
