/*
 * Stand-in for the running Eclipse workbench: the windows the host opened (each a shell with one
 * page) and the views it knows (the host's "org.eclipse.ui.views" extensions: id, name, factory).
 */
package org.eclipse.ui.internal;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.activities.IWorkbenchActivitySupport;
import org.eclipse.ui.internal.activities.WorkbenchActivitySupport;

public class Workbench implements IWorkbench {

    private static final Workbench INSTANCE = new Workbench();

    private final List<WorkbenchWindow> windows = new ArrayList<>();
    private final Map<String, ViewDescriptor> views = new LinkedHashMap<>();
    private final WorkbenchActivitySupport activitySupport = new WorkbenchActivitySupport();

    record ViewDescriptor(String name, Supplier<? extends IViewPart> factory) {
    }

    public static Workbench getInstance() {
        return INSTANCE;
    }

    public synchronized void registerView(String viewId, String name, Supplier<? extends IViewPart> factory) {
        views.put(viewId, new ViewDescriptor(name, factory));
    }

    synchronized ViewDescriptor getView(String viewId) {
        return views.get(viewId);
    }

    /**
     * Makes the shell a workbench window: its page shows views as tabs.
     */
    public synchronized WorkbenchWindow openWindow(Shell shell) {
        WorkbenchWindow window = new WorkbenchWindow(this, shell);
        windows.add(window);
        shell.addDisposeListener(e -> closeWindow(window));
        return window;
    }

    private synchronized void closeWindow(WorkbenchWindow window) {
        windows.remove(window);
    }

    /**
     * The window opened last that is still open.
     */
    @Override
    public synchronized IWorkbenchWindow getActiveWorkbenchWindow() {
        return windows.isEmpty() ? null : windows.get(windows.size() - 1);
    }

    @Override
    public IWorkbenchActivitySupport getActivitySupport() {
        return activitySupport;
    }
}
