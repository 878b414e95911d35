/* Stand-in for the Eclipse workbench's PlatformUI: gives the running workbench of stubs/. */
package org.eclipse.ui;

import org.eclipse.ui.internal.Workbench;

public final class PlatformUI {

    private PlatformUI() {
    }

    public static IWorkbench getWorkbench() {
        return Workbench.getInstance();
    }
}
