/* Stand-in for the Eclipse workbench's ViewPart: a view that its page creates on its site. */
package org.eclipse.ui.part;

import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbenchPartSite;
import org.eclipse.ui.PartInitException;

public abstract class ViewPart implements IViewPart {

    private IViewSite site;
    private String titleToolTip = "";

    @Override
    public void init(IViewSite site) throws PartInitException {
        this.site = site;
    }

    @Override
    public IWorkbenchPartSite getSite() {
        return site;
    }

    @Override
    public IViewSite getViewSite() {
        return site;
    }

    @Override
    public String getTitleToolTip() {
        return titleToolTip;
    }

    protected void setTitleToolTip(String toolTip) {
        // Null becomes empty text, and no title property change is fired, unlike Eclipse.
        this.titleToolTip = toolTip == null ? "" : toolTip;
    }
}
