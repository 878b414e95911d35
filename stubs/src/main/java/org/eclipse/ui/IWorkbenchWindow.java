/* Stand-in for the Eclipse workbench's IWorkbenchWindow: a shell with one page. */
package org.eclipse.ui;

import org.eclipse.swt.widgets.Shell;

public interface IWorkbenchWindow {

    Shell getShell();

    IWorkbenchPage getActivePage();
}
