/* Stand-in for the Eclipse workbench's IViewSite. */
package org.eclipse.ui;

public interface IViewSite extends IWorkbenchPartSite {
}
