/* Stand-in for the host's connection dialog as a connection page sees it. */
package org.jkiss.dbeaver.ui.dialogs.connection;

import org.jkiss.dbeaver.model.DBPDataSourceContainer;
import org.jkiss.dbeaver.model.connection.DBPDriver;

public interface ConnectionPageSite {

    /**
     * The data source whose connection the page edits.
     */
    DBPDataSourceContainer getActiveDataSource();

    DBPDriver getDriver();

    /**
     * Asks the dialog to refresh its buttons, e.g. after the page's completeness may have changed.
     */
    void updateButtons();
}
