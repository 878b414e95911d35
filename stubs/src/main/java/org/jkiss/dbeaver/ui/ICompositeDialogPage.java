/* Stand-in for the host's dialog page that carries sub-pages of its own. */
package org.jkiss.dbeaver.ui;

import org.eclipse.jface.dialogs.IDialogPage;

public interface ICompositeDialogPage extends IDialogPage {

    /**
     * The page's sub-pages; with extrasOnly, only those beyond the main settings.
     */
    IDialogPage[] getSubPages(boolean extrasOnly);
}
