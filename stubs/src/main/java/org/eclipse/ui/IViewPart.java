/* Stand-in for the Eclipse workbench's IViewPart. */
package org.eclipse.ui;

public interface IViewPart extends IWorkbenchPart {

    void init(IViewSite site) throws PartInitException;

    IViewSite getViewSite();
}
