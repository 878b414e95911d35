/* Stand-in for the Eclipse workbench's IWorkbenchPartSite: where a part lives. */
package org.eclipse.ui;

import org.eclipse.swt.widgets.Shell;

public interface IWorkbenchPartSite {

    String getId();

    Shell getShell();

    IWorkbenchPage getPage();
}
