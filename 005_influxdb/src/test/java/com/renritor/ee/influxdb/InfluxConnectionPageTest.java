/*
 * Drives InfluxConnectionPage through a stub ConnectionPageSite. The stub holds a
 * DataSourceDescriptor wrapping one DBPConnectionConfiguration, a driver that answers only with a
 * default port, and a counter of updateButtons calls. open builds the page, loads settings and
 * collects its text fields in order. The tests then check the load, edit and save round trip, the
 * defaults, and when the page counts as complete. JUnit makes a new instance for each test, so
 * every test gets its own shell, page and connection, and the shell is disposed after each test.
 */
package com.renritor.ee.influxdb;

import static org.junit.jupiter.api.Assertions.*;

import com.renritor.ee.influxdb.views.InfluxConnectionPage;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.jkiss.dbeaver.model.DBPDataSourceContainer;
import org.jkiss.dbeaver.model.connection.DBPConnectionConfiguration;
import org.jkiss.dbeaver.model.connection.DBPDriver;
import org.jkiss.dbeaver.registry.DataSourceDescriptor;
import org.jkiss.dbeaver.ui.dialogs.connection.ConnectionPageSite;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

class InfluxConnectionPageTest {

    private final Shell shell = new Shell(Display.getDefault());
    private final InfluxConnectionPage page = new InfluxConnectionPage();
    private final DBPConnectionConfiguration connection = new DBPConnectionConfiguration();
    private final DataSourceDescriptor dataSource = new DataSourceDescriptor(connection);
    /**
     * Counts updateButtons calls, which the tests expect once for each user edit of a text field.
     */
    private int buttonUpdates;
    /**
     * Filled in the order the page creates its fields; the tests index them as 0 host, 1 port, 2
     * database, 3 user, 4 password.
     */
    private List<Text> texts; // host, port, database, user, password

    @AfterEach
    void dispose() {
        shell.dispose();
    }

    /**
     * The site must be set before createControl, because the page reads its data source and driver
     * through it. The text fields are collected only after loadSettings, by walking each group's
     * children in order.
     */
    private void open(String defaultPort) {
        // The driver's default port; null in noDriverPortLeavesPortEmptyAndPageIncomplete.
        DBPDriver driver = () -> defaultPort;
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
                buttonUpdates++;
            }
        });
        page.createControl(shell);
        page.loadSettings();
        texts = new ArrayList<>();
        // Every top-level child of the page control is cast to Composite, so a child of any other
        // kind would throw ClassCastException.
        for (Control group : ((Composite) page.getControl()).getChildren()) {
            for (Control c : ((Composite) group).getChildren()) {
                if (c instanceof Text) {
                    texts.add((Text) c);
                }
            }
        }
    }

    /**
     * Returns the first control of the given type inside group number group; the tests use group 1
     * for the SSL checkbox and group 2 for the consistency combo. Throws an AssertionError naming
     * the type when no such control exists.
     */
    private <T extends Control> T control(int group, Class<T> type) {
        for (Control c : ((Group) ((Composite) page.getControl()).getChildren()[group]).getChildren()) {
            if (type.isInstance(c)) {
                return type.cast(c);
            }
        }
        throw new AssertionError(type);
    }

    @Test
    void loadEditSaveRoundTrip() {
        connection.setHostName("influx.example");
        connection.setHostPort("9999");
        connection.setDatabaseName("metrics");
        connection.setUserName("admin");
        connection.setUserPassword("secret");
        connection.setProviderProperty("@dbeaver-influxdb.use.ssl", "true");
        connection.setProviderProperty("@dbeaver-default.consistency.level@", "QUORUM");
        open("8086");
        assertEquals(List.of("influx.example", "9999", "metrics", "admin", "secret"),
            texts.stream().map(Text::getText).toList());
        assertTrue(control(1, Button.class).getSelection());
        assertEquals("QUORUM", control(2, Combo.class).getText());
        // Loading fills the fields without calling updateButtons.
        assertEquals(0, buttonUpdates, "loading is no user edit");

        texts.get(0).setText(" other.host ");
        texts.get(1).setText(" 8087 ");
        texts.get(2).setText(" db2 ");
        texts.get(3).setText(" bob ");
        texts.get(4).setText(" pw ");
        control(1, Button.class).setSelection(false);
        control(2, Combo.class).setText("ALL");
        // The expected count is 5, one for each text edit; the checkbox and combo changes add no
        // update.
        assertEquals(5, buttonUpdates);
        page.saveSettings(dataSource);

        // Host, port and database are trimmed on save, while user and password keep their spaces.
        assertEquals("other.host", connection.getHostName());
        assertEquals("8087", connection.getHostPort());
        assertEquals("db2", connection.getDatabaseName());
        assertEquals(" bob ", connection.getUserName());
        assertEquals(" pw ", connection.getUserPassword());
        assertEquals("false", connection.getProviderProperty("@dbeaver-influxdb.use.ssl"));
        assertEquals("ALL", connection.getProviderProperty("@dbeaver-default.consistency.level@"));
    }

    @Test
    void defaults() {
        open("8086");
        // Default values: localhost, the driver's port, an empty database, "user" and an empty
        // password.
        assertEquals(List.of("localhost", "8086", "", "user", ""), texts.stream().map(Text::getText).toList());
        assertFalse(control(1, Button.class).getSelection());
        assertEquals("ONE", control(2, Combo.class).getText());
        // The combo offers exactly these four levels, in this order.
        assertArrayEquals(new String[] {"ALL", "ANY", "ONE", "QUORUM"}, control(2, Combo.class).getItems());
        assertTrue(page.isComplete());
    }

    @Test
    void noDriverPortLeavesPortEmptyAndPageIncomplete() {
        open(null);
        assertEquals("", texts.get(1).getText());
        assertFalse(page.isComplete());
    }

    @Test
    void incompleteWhileHostOrUserIsEmpty() {
        open("8086");
        // Index 0 is the host and index 3 the user. Clearing either one makes the page incomplete,
        // and restoring the value makes it complete again.
        for (int field : new int[] {0, 3}) {
            String value = texts.get(field).getText();
            texts.get(field).setText("");
            assertFalse(page.isComplete(), "field " + field);
            texts.get(field).setText(value);
            assertTrue(page.isComplete());
        }
    }
}
