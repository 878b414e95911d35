/*
 * Starts an OSGi framework, registers a test application descriptor bound to its system bundle,
 * and opens a workbench window on an SWT shell, all once for every test. The tests then check
 * three things: the enterprise application's embedded license service, the IDE services' start-up
 * checks and how they switch activities, and LMAppUtils.hasLicense. The framework, display and
 * shell are static and shared by all tests. Each test that needs an application sets its own
 * through DBWorkbench.setApplication before using the workbench.
 */
package com.renritor.ee.ide;

import static org.junit.jupiter.api.Assertions.*;

import com.renritor.lm.api.LMException;
import com.renritor.model.license.DBPLicenseService;
import com.renritor.model.license.app.DBPApplicationLicensed;
import com.renritor.model.license.app.LMAppUtils;

import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.Set;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.activities.IWorkbenchActivitySupport;
import org.eclipse.ui.internal.Workbench;
import org.jkiss.dbeaver.model.impl.app.ApplicationDescriptor;
import org.jkiss.dbeaver.model.impl.app.ApplicationRegistry;
import org.jkiss.dbeaver.registry.EclipsePluginApplicationImpl;
import org.jkiss.dbeaver.runtime.DBWorkbench;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.launch.FrameworkFactory;

class IdeTest {

    /**
     * The start-up checks are expected to disable the EE and LM activities, while OTHER_ACTIVITY
     * is expected to stay enabled.
     */
    private static final String EE_ACTIVITY = "com.renritor.ee.runtime.ui.activities.activity.general";
    private static final String LM_ACTIVITY = "com.renritor.ui.activities.activity.general";
    private static final String OTHER_ACTIVITY = "org.example.other";

    private static Framework framework;
    private static Display display;
    private static Shell shell;

    @BeforeAll
    static void startHost() throws Exception {
        // Uses the first FrameworkFactory that ServiceLoader finds on the class path;
        // iterator().next() throws if there is none. Storage goes to a fresh temporary directory,
        // so no bundle cache is reused between runs.
        framework = ServiceLoader.load(FrameworkFactory.class).iterator().next().newFramework(
            Map.of("org.osgi.framework.storage", Files.createTempDirectory("osgi").toString()));
        framework.start();
        ApplicationRegistry.getInstance().setApplication(
            new ApplicationDescriptor("Test application", "Runs the tests", framework.getBundleContext().getBundle()));
        display = Display.getDefault();
        shell = new Shell(display);
        // This is the main shell, which closeMessages leaves alone when it collects dialogs.
        Workbench.getInstance().openWindow(shell);
        shell.open();
    }

    @AfterAll
    static void stopHost() throws Exception {
        // The display is disposed before the framework stops.
        display.dispose();
        framework.stop();
    }

    @Test
    void licensedApplicationHasOneEmbeddedServiceThatRefuses() throws Exception {
        DBeaverEnterprisePluginApplication application = new DBeaverEnterprisePluginApplication();
        assertTrue(application.isLicenseRequired());
        DBPLicenseService service = application.getLicenseService();
        // Two calls must return the same service instance.
        assertSame(service, application.getLicenseService());

        assertNull(service.getActiveProductLicense(true));
        assertNull(service.getActiveProductLicense(false));
        assertEquals(0, service.getAllProductLicenses().length);
        assertEquals("No license", service.getActiveLicenseStatus());
        assertNull(service.getActiveEncodedLicense());
        assertThrows(LMException.class, () -> service.importProductLicense("some licence text"));
        assertThrows(LMException.class, () -> service.deleteLicense("some-id"));
        // The refused import and delete leave the license list empty.
        assertEquals(0, service.getAllProductLicenses().length);
    }

    @Test
    void startUpChecksShowMessagesAndDisableEnterpriseActivities() {
        DBWorkbench.setApplication(new DBeaverEnterprisePluginApplication());
        IWorkbenchActivitySupport activitySupport = PlatformUI.getWorkbench().getActivitySupport();
        // All three activities are enabled first, so the test can see which ones the checks
        // remove.
        activitySupport.setEnabledActivityIds(Set.of(EE_ACTIVITY, LM_ACTIVITY, OTHER_ACTIVITY));
        List<String> messages = new ArrayList<>();
        // The dialog collector is scheduled before the services start, so it is waiting when their
        // messages appear.
        closeMessages(messages);

        new DBeaverEnterpriseIDEService().activateService();
        new LicenseManagerIDEService().activateService();
        // Nothing has been collected yet, because neither the timer nor the queued checks run
        // until the display loop dispatches.
        assertTrue(messages.isEmpty());
        // Drains the event queue; readAndDispatch returns false once nothing is pending.
        while (display.readAndDispatch()) {
            // the queued checks return once their messages are closed
        }

        // The titles are sorted because the two dialogs may be collected in either order.
        assertEquals(List.of("Enterprise license", "License manager"), messages.stream().sorted().toList());
        assertEquals(Set.of(OTHER_ACTIVITY), activitySupport.getActivityManager().getEnabledActivityIds());
    }

    @Test
    void absentActivitiesAreNotSentAgain() {
        DBWorkbench.setApplication(new DBeaverEnterprisePluginApplication());
        IWorkbenchActivitySupport activitySupport = PlatformUI.getWorkbench().getActivitySupport();
        activitySupport.setEnabledActivityIds(Set.of(OTHER_ACTIVITY));
        // Kept so that identity can be compared afterwards.
        Set<String> sent = activitySupport.getActivityManager().getEnabledActivityIds();

        DBeaverActivities.enableActivity();
        DBeaverEEActivities.enableActivity();
        // The same set instance shows that no new activity set was handed to the manager.
        assertSame(sent, activitySupport.getActivityManager().getEnabledActivityIds());
    }

    @Test
    void unlicensedApplicationOrFailingServiceMeansNoLicense() {
        DBWorkbench.setApplication(new EclipsePluginApplicationImpl());
        assertFalse(LMAppUtils.hasLicense());

        // Every call on this service proxy throws LMException from its handler.
        DBPLicenseService failing = (DBPLicenseService) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[]{DBPLicenseService.class}, (proxy, method, args) -> {
                throw new LMException("licence store unreadable");
            });
        // The application proxy answers every method with the failing service.
        DBWorkbench.setApplication((DBPApplicationLicensed) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[]{DBPApplicationLicensed.class}, (proxy, method, args) -> failing));
        assertFalse(LMAppUtils.hasLicense());
    }

    /**
     * Every 200 ms, records the title of each visible shell other than the main one and closes it,
     * then reschedules itself until two titles are held. For example, one dialog on the first tick
     * gives size 1 and another tick is scheduled; a second dialog on the next tick gives size 2
     * and the timer stops.
     */
    private static void closeMessages(List<String> messages) {
        display.timerExec(200, () -> {
            for (Shell dialog : display.getShells()) {
                if (dialog != shell && dialog.isVisible()) {
                    messages.add(dialog.getText());
                    dialog.close();
                }
            }
            if (messages.size() < 2) {
                closeMessages(messages);
            }
        });
    }
}
