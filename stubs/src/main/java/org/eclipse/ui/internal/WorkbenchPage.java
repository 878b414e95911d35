/* Stand-in for the Eclipse workbench page: its views, one tab each, created on first show. */
package org.eclipse.ui.internal;

import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PartInitException;

public class WorkbenchPage implements IWorkbenchPage {

    private final Workbench workbench;
    private final WorkbenchWindow window;
    private final CTabFolder folder;
    private final Map<String, IViewPart> views = new LinkedHashMap<>();
    private final Map<IWorkbenchPart, CTabItem> items = new LinkedHashMap<>();

    WorkbenchPage(Workbench workbench, WorkbenchWindow window) {
        this.workbench = workbench;
        this.window = window;
        // Every view goes into this one tab folder filling the shell, with none of Eclipse's
        // perspectives or view stacks.
        this.folder = new CTabFolder(window.getShell(), SWT.BORDER);
    }

    @Override
    public IViewPart findView(String viewId) {
        return views.get(viewId);
    }

    @Override
    public IViewPart showView(String viewId) throws PartInitException {
        IViewPart view = views.get(viewId);
        if (view == null) {
            Workbench.ViewDescriptor descriptor = workbench.getView(viewId);
            if (descriptor == null) {
                throw new PartInitException("View '" + viewId + "' is not registered");
            }
            try {
                view = descriptor.factory().get();
            } catch (RuntimeException e) {
                throw new PartInitException("View '" + viewId + "' could not be created", e);
            }
            view.init(new ViewSite(viewId));
            Composite content = new Composite(folder, SWT.NONE);
            content.setLayout(new FillLayout());
            view.createPartControl(content);
            CTabItem item = new CTabItem(folder, SWT.NONE);
            item.setText(descriptor.name());
            // The tooltip is read once, so a later tooltip change on the view leaves the tab as it
            // was, unlike Eclipse.
            item.setToolTipText(view.getTitleToolTip());
            item.setControl(content);
            views.put(viewId, view);
            items.put(view, item);
            folder.getParent().layout(true, true);
        }
        bringToTop(view);
        return view;
    }

    @Override
    public void bringToTop(IWorkbenchPart part) {
        CTabItem item = items.get(part);
        if (item != null) {
            folder.setSelection(item);
        }
    }

    private class ViewSite implements IViewSite {
        private final String id;

        ViewSite(String id) {
            this.id = id;
        }

        @Override
        public String getId() {
            return id;
        }

        @Override
        public Shell getShell() {
            return window.getShell();
        }

        @Override
        public IWorkbenchPage getPage() {
            return WorkbenchPage.this;
        }
    }
}
