/* Stand-in for the Eclipse workbench's IWorkbenchPage: the views open in a window. */
package org.eclipse.ui;

public interface IWorkbenchPage {

    IViewPart findView(String viewId);

    IViewPart showView(String viewId) throws PartInitException;

    void bringToTop(IWorkbenchPart part);
}
