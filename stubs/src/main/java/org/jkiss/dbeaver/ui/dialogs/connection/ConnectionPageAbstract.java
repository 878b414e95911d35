/*
 * Stand-in for the host's connection page base: a JFace dialog page placed by the host's connection
 * dialog, which hands it its site and calls loadSettings, isComplete and saveSettings.
 */
package org.jkiss.dbeaver.ui.dialogs.connection;

import org.eclipse.jface.dialogs.DialogPage;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.jkiss.dbeaver.model.DBPDataSourceContainer;

public abstract class ConnectionPageAbstract extends DialogPage {

    protected ConnectionPageSite site;

    public void setSite(ConnectionPageSite site) {
        this.site = site;
    }

    /**
     * Whether the page holds enough to finish the dialog.
     */
    public abstract boolean isComplete();

    /**
     * The host adds its password-storage controls here, spanning hSpan columns; the stand-in has none.
     */
    protected void createPasswordControls(Composite parent, Text passwordText, int hSpan) {
    }

    /**
     * The host adds its driver settings panel here; the stand-in has none.
     */
    protected void createDriverPanel(Composite parent) {
    }

    /**
     * Loads the settings the base page keeps; the stand-in keeps none.
     */
    public void loadSettings() {
    }

    /**
     * Saves the settings the base page keeps; the stand-in keeps none.
     */
    public void saveSettings(DBPDataSourceContainer dataSource) {
    }
}
