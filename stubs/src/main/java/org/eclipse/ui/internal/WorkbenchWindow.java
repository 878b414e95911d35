/* Stand-in for the Eclipse workbench window: a shell holding one page. */
package org.eclipse.ui.internal;

import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;

public class WorkbenchWindow implements IWorkbenchWindow {

    private final Shell shell;
    private final WorkbenchPage page;

    WorkbenchWindow(Workbench workbench, Shell shell) {
        this.shell = shell;
        shell.setLayout(new FillLayout());
        this.page = new WorkbenchPage(workbench, this);
    }

    @Override
    public Shell getShell() {
        return shell;
    }

    @Override
    public IWorkbenchPage getActivePage() {
        // Never null here, though in Eclipse the active page can be null.
        return page;
    }
}
