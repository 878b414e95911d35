/*
 * Plays the connection dialog's part for the InfluxDB connection page. It builds a data source
 * from up to four optional arguments and hosts the page in a shell with a logo label and an OK
 * button. It gives the page a site that supplies the data source and a driver whose single method
 * yields "8086". Settings are loaded after the site is set and saved into the data source when the
 * shell closes. After the UI loop ends, the saved configuration is read back and printed.
 */
package examples;

import com.renritor.ee.influxdb.views.InfluxConnectionPage;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.jkiss.dbeaver.model.DBPDataSourceContainer;
import org.jkiss.dbeaver.model.connection.DBPConnectionConfiguration;
import org.jkiss.dbeaver.model.connection.DBPDriver;
import org.jkiss.dbeaver.registry.DataSourceDescriptor;
import org.jkiss.dbeaver.ui.dialogs.connection.ConnectionPageSite;

/**
 * Part 005: does the host connection dialog's part for the InfluxDB connection page.
 * Arguments (each optional): host port database user. The page opens in a shell; when the shell
 * closes, the page saves into the data source and the saved settings are printed. With
 * -Dexample.close.ms=N the shell closes by itself after N milliseconds (for a run without a user).
 */
public class InfluxExample {

    public static void main(String[] args) {
        DBPConnectionConfiguration connection = new DBPConnectionConfiguration();
        // Missing arguments stay null: running with only a host leaves the port, database and user
        // null for the page to fill.
        connection.setHostName(arg(args, 0));
        connection.setHostPort(arg(args, 1));
        connection.setDatabaseName(arg(args, 2));
        connection.setUserName(arg(args, 3));
        DataSourceDescriptor dataSource = new DataSourceDescriptor(connection);

        Display display = Display.getDefault();
        Shell shell = new Shell(display);
        shell.setText("InfluxDB connection");
        shell.setLayout(new GridLayout(1, false));

        InfluxConnectionPage page = new InfluxConnectionPage();
        // The label is created before the page's control, so it sits above it in the one-column
        // grid; its image comes from the page once the control exists.
        Label logo = new Label(shell, SWT.BORDER);
        page.createControl(shell);
        logo.setImage(page.getImage());
        Button okButton = new Button(shell, SWT.PUSH);
        okButton.setText("OK");
        okButton.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
        // OK only closes the shell; saving happens in the shell's Close listener, so closing the
        // window by other means saves too.
        okButton.addListener(SWT.Selection, e -> shell.close());

        DBPDriver driver = () -> "8086"; // InfluxDB's HTTP port
        page.setSite(new ConnectionPageSite() {
            @Override
            public DBPDataSourceContainer getActiveDataSource() {
                return dataSource;
            }

            @Override
            public DBPDriver getDriver() {
                return driver;
            }

            @Override
            public void updateButtons() {
                // The OK button is enabled or disabled whenever the page reports that its
                // completeness changed.
                okButton.setEnabled(page.isComplete());
            }
        });
        // Runs after setSite, so the page can reach the data source and driver through the site.
        page.loadSettings();
        shell.addListener(SWT.Close, e -> page.saveSettings(dataSource));

        shell.pack();
        shell.open();
        long closeMs = Long.getLong("example.close.ms", 0);
        if (closeMs > 0) {
            // Without the property, the delay is 0 and no timer is set, so the shell waits for the
            // user.
            display.timerExec((int) closeMs, shell::close);
        }
        // The usual SWT loop: it sleeps when no event is pending and ends when the shell is
        // disposed.
        while (!shell.isDisposed()) {
            if (!display.readAndDispatch()) {
                display.sleep();
            }
        }
        display.dispose();

        DBPConnectionConfiguration saved = dataSource.getConnectionConfiguration();
        System.out.println("Host: " + saved.getHostName());
        System.out.println("Port: " + saved.getHostPort());
        System.out.println("Database: " + saved.getDatabaseName());
        System.out.println("User: " + saved.getUserName());
        // Only the length of the password is shown, one asterisk per character.
        System.out.println("Password: " + "*".repeat(saved.getUserPassword().length()));
        System.out.println("Use SSL: " + saved.getProviderProperty("@dbeaver-influxdb.use.ssl"));
        System.out.println("Default consistency level: " + saved.getProviderProperty("@dbeaver-default.consistency.level@"));
    }

    private static String arg(String[] args, int index) {
        // Returns null for indexes past the end of the arguments.
        return index < args.length ? args[index] : null;
    }
}
