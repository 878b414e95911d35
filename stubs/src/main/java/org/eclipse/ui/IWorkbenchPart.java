/* Stand-in for the Eclipse workbench's IWorkbenchPart. */
package org.eclipse.ui;

import org.eclipse.swt.widgets.Composite;

public interface IWorkbenchPart {

    void createPartControl(Composite parent);

    void setFocus();

    IWorkbenchPartSite getSite();

    String getTitleToolTip();
}
