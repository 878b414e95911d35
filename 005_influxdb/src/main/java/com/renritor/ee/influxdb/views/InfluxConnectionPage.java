/*
 * Builds the InfluxDB connection settings page and moves values between its widgets and a data
 * source's connection configuration. createControl lays out server, security and misc groups plus
 * the driver panel; loadSettings then fills the widgets from the active data source, using
 * defaults where values are missing, and finally sets the activated flag. After that, any text
 * edit goes through the shared listener to saveAndUpdate, which only refreshes the dialog buttons,
 * with isComplete deciding whether the page is finished. saveSettings writes the widget values
 * back, storing SSL and consistency level as provider properties under the same keys loadSettings
 * reads.
 */
package com.renritor.ee.influxdb.views;

import com.renritor.ee.influxdb.Activator;
import com.renritor.ee.influxdb.InfluxDBMessages;

import org.eclipse.jface.dialogs.IDialogPage;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Text;
import org.influxdb.InfluxDB;
import org.jkiss.dbeaver.model.DBPDataSourceContainer;
import org.jkiss.dbeaver.model.connection.DBPConnectionConfiguration;
import org.jkiss.dbeaver.ui.ICompositeDialogPage;
import org.jkiss.dbeaver.ui.UIUtils;
import org.jkiss.dbeaver.ui.dialogs.connection.ConnectionPageAbstract;
import org.jkiss.utils.CommonUtils;

public class InfluxConnectionPage extends ConnectionPageAbstract implements ICompositeDialogPage {

    /**
     * Static, so the logo descriptor is resolved once and shared by every page instance.
     */
    private static ImageDescriptor logoImage = Activator.getImageDescriptor("icons/influxdb_logo.png");
    private Composite settingsGroup;
    private Text hostText;
    private Text portText;
    private Text databaseText;
    private Text userText;
    private Text passwordText;
    private Button useSSLCheck;
    private Combo defConsistencyLevel;
    /**
     * Stays false while loadSettings fills the fields, so the setText calls made during loading do
     * not trigger button updates.
     */
    private boolean activated;

    @Override
    public void createControl(Composite composite) {
        setImageDescriptor(logoImage);
        createGeneralTab(composite);
        // settingsGroup is assigned inside createGeneralTab, so this call must follow it.
        setControl(settingsGroup);

    }

    private Composite createGeneralTab(Composite parent) {
        // One listener is shared by every text field, so every edit has the same effect once the
        // page is active.
        final ModifyListener textListener = event -> {
            if (activated) {
                saveAndUpdate();
            }
        };
        settingsGroup = new Composite(parent, SWT.NONE);
        GridLayout gl = new GridLayout(1, false);
        settingsGroup.setLayout(gl);
        GridData gd = new GridData(GridData.FILL_BOTH);
        settingsGroup.setLayoutData(gd);

        // Four columns hold label and field pairs: host and port share one row, and the database
        // field spans the three columns after its label.
        Group serverGroup = UIUtils.createControlGroup(settingsGroup, InfluxDBMessages.connection_page_control_group_server, 4, GridData.FILL_HORIZONTAL, SWT.DEFAULT);

        hostText = UIUtils.createLabelText(serverGroup, InfluxDBMessages.connection_page_label_text_host, "");
        hostText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        hostText.addModifyListener(textListener);

        portText = UIUtils.createLabelText(serverGroup, InfluxDBMessages.connection_page_label_text_port, "");
        gd = new GridData(GridData.VERTICAL_ALIGN_BEGINNING);
        gd.widthHint = 60;
        portText.setLayoutData(gd);
        portText.addModifyListener(textListener);

        databaseText = UIUtils.createLabelText(serverGroup, InfluxDBMessages.connection_page_label_text_database, "");
        gd = new GridData(GridData.FILL_HORIZONTAL);
        gd.horizontalSpan = 3;
        databaseText.setLayoutData(gd);
        databaseText.addModifyListener(textListener);

        Group securityGroup = UIUtils.createControlGroup(settingsGroup, InfluxDBMessages.connection_page_control_group_security, 4, GridData.HORIZONTAL_ALIGN_BEGINNING, SWT.DEFAULT);

        // The user field starts as "user", so the user-name part of isComplete passes until the
        // field is cleared.
        userText = UIUtils.createLabelText(securityGroup, InfluxDBMessages.connection_page_label_text_user_name, "user", SWT.BORDER);
        gd = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
        gd.widthHint = 200;
        gd.horizontalSpan = 3;
        userText.setLayoutData(gd);
        userText.addModifyListener(textListener);

        passwordText = UIUtils.createLabelText(securityGroup, InfluxDBMessages.connection_page_label_text_password, "", SWT.BORDER | SWT.PASSWORD);
        gd = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
        gd.widthHint = 200;
        passwordText.setLayoutData(gd);
        passwordText.addModifyListener(textListener);

        // The password controls fill the remaining two columns of the password row.
        createPasswordControls(securityGroup, passwordText, 2);

        // The checkbox spans all four columns, so it gets a row of its own.
        useSSLCheck = UIUtils.createCheckbox(securityGroup, InfluxDBMessages.connection_page_checkbox_use_ssl, InfluxDBMessages.connection_page_checkbox_tip_use_ssl, false, 4);

        Composite miscGroup = UIUtils.createControlGroup(settingsGroup, InfluxDBMessages.connection_page_control_group_misc, 2, GridData.FILL_HORIZONTAL, 0);

        defConsistencyLevel = UIUtils.createLabelCombo(miscGroup, InfluxDBMessages.connection_page_label_combo_default_consistency_level, InfluxDBMessages.connection_page_label_combo_tip_consistency_level, SWT.DROP_DOWN | SWT.READ_ONLY);
        // The combo offers every InfluxDB consistency level by its enum name, and that name is
        // what saveSettings stores.
        for (InfluxDB.ConsistencyLevel cl : InfluxDB.ConsistencyLevel.values()) {
            defConsistencyLevel.add(cl.name());
        }

        createDriverPanel(settingsGroup);

        return settingsGroup;
    }

    @Override
    public boolean isComplete() {
        // Database and password may be empty; host, port and user may not.
        return !(hostText.getText().isEmpty() || portText.getText().isEmpty() || userText.getText().isEmpty());
    }

    @Override
    public void loadSettings() {
        // Load values from the active data source's connection info
        DBPConnectionConfiguration connectionInfo = site.getActiveDataSource().getConnectionConfiguration();

        // hostText is null if createControl has not run, and then the widget loading is skipped.
        if (hostText != null) {
            if (!CommonUtils.isEmpty(connectionInfo.getHostName())) {
                hostText.setText(CommonUtils.notEmpty(connectionInfo.getHostName()));
            } else {
                hostText.setText("localhost");

            }
            // The port is handled as a string; when it is empty, the driver's default port is
            // used, or an empty field when the driver has none.
            if (!CommonUtils.isEmpty(connectionInfo.getHostPort())) {
                portText.setText(String.valueOf(connectionInfo.getHostPort()));
            } else {
                if (site.getDriver().getDefaultPort() != null) {
                    portText.setText(site.getDriver().getDefaultPort());
                } else {
                    portText.setText("");
                }
            }
            if (!CommonUtils.isEmpty(connectionInfo.getDatabaseName())) {
                databaseText.setText(CommonUtils.notEmpty(connectionInfo.getDatabaseName()));
            } else {
                databaseText.setText("");
            }
            // A null user name leaves the "user" default in place.
            if (connectionInfo.getUserName() != null) {
                this.userText.setText(connectionInfo.getUserName());
            }
            if (connectionInfo.getUserPassword() != null) {
                this.passwordText.setText(connectionInfo.getUserPassword());
            }
            // A missing property reads as false, so SSL is off by default.
            this.useSSLCheck.setSelection(CommonUtils.getBoolean(connectionInfo.getProviderProperty("@dbeaver-influxdb.use.ssl"), false));
            final String clName = CommonUtils.toString(connectionInfo.getProviderProperty("@dbeaver-default.consistency.level@"));
            if (CommonUtils.isEmpty(clName)) {
                // With no stored level, the combo shows ONE.
                this.defConsistencyLevel.setText(InfluxDB.ConsistencyLevel.ONE.name());
            } else {
                this.defConsistencyLevel.setText(clName);
            }

        }
        super.loadSettings();
        // Set only after all widgets are filled and the superclass has loaded, so later edits are
        // the first to call updateButtons.
        activated = true;
    }

    @Override
    public void saveSettings(DBPDataSourceContainer dataSource) {
        DBPConnectionConfiguration connectionInfo = dataSource.getConnectionConfiguration();

        if (hostText != null) {
            // Host, port and database are trimmed, but user name and password are stored exactly
            // as typed.
            connectionInfo.setHostName(hostText.getText().trim());
            connectionInfo.setHostPort(portText.getText().trim());
            connectionInfo.setDatabaseName(databaseText.getText().trim());
            connectionInfo.setUserName(userText.getText());
            connectionInfo.setUserPassword(passwordText.getText());
            // Stored as "true" or "false", which getBoolean in loadSettings reads back.
            connectionInfo.setProviderProperty("@dbeaver-influxdb.use.ssl", String.valueOf(useSSLCheck.getSelection()));
            connectionInfo.setProviderProperty("@dbeaver-default.consistency.level@", defConsistencyLevel.getText());
        }
        super.saveSettings(dataSource);
    }

    /**
     * Refreshes the dialog buttons only; nothing is written to the configuration until
     * saveSettings.
     */
    private void saveAndUpdate() {
        site.updateButtons();
    }

    @Override
    public IDialogPage[] getSubPages(boolean extrasOnly) {
        // The page has no sub-pages, so an empty array is returned whatever extrasOnly is.
        return new IDialogPage[0];
    }
}
