/*
 * Plays the host's part for the IDE plug-in. It starts an OSGi framework, registers an application
 * descriptor, installs the licensed plug-in application, queries it and tries to import a licence,
 * and then opens a workbench window. It enables three activity ids, activates the two IDE services
 * and pumps the UI loop until no event is pending. The enabled activities are printed before and
 * after, so the effect of the start-up checks is visible. With example.close.ms set, a repeating
 * timer closes dialogs so the run completes without a user.
 */
package examples;

import com.renritor.ee.ide.DBeaverEnterpriseIDEService;
import com.renritor.ee.ide.DBeaverEnterprisePluginApplication;
import com.renritor.ee.ide.LicenseManagerIDEService;
import com.renritor.model.license.DBPLicenseService;
import com.renritor.lm.api.LMException;

import java.nio.file.Files;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.Set;
import java.util.TreeSet;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.activities.IWorkbenchActivitySupport;
import org.eclipse.ui.internal.Workbench;
import org.jkiss.dbeaver.model.impl.app.ApplicationDescriptor;
import org.jkiss.dbeaver.model.impl.app.ApplicationRegistry;
import org.jkiss.dbeaver.runtime.DBWorkbench;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.launch.FrameworkFactory;

/**
 * Part 004: does the host's part for the IDE plug-in: runs the licensed application,
 * activates both IDE services and shows what their start-up licence checks leave enabled.
 * -Dexample.close.ms=N closes each licence message by itself after N milliseconds (for a run without a user).
 */
public class IdeExample {

    public static void main(String[] args) throws Exception {
        // The host runs an OSGi framework and registers its application before the licence code loads
        Framework framework = ServiceLoader.load(FrameworkFactory.class).iterator().next().newFramework(
            Map.of("org.osgi.framework.storage", Files.createTempDirectory("osgi").toString()));
        // The framework must be started before its bundle context is read for the descriptor; its
        // storage is a fresh temporary folder on each run.
        framework.start();
        ApplicationRegistry.getInstance().setApplication(
            new ApplicationDescriptor("Security example", "IDE example application", framework.getBundleContext().getBundle()));

        DBeaverEnterprisePluginApplication application = new DBeaverEnterprisePluginApplication();
        // The application is set on the workbench before its licence service is used; the identity
        // comparison below shows whether getLicenseService returns one shared instance.
        DBWorkbench.setApplication(application);
        DBPLicenseService licenseService = application.getLicenseService();
        System.out.println("Licence required: " + application.isLicenseRequired()
            + ", same service each time: " + (licenseService == application.getLicenseService()));
        System.out.println("Active licence: " + licenseService.getActiveProductLicense(true)
            + ", licences: " + licenseService.getAllProductLicenses().length
            + ", status: " + licenseService.getActiveLicenseStatus());
        try {
            // The licence text is the first argument, or a placeholder; an LMException is reported
            // as a refusal, and the run continues.
            licenseService.importProductLicense(args.length > 0 ? args[0] : "example licence text");
            System.out.println("Licence imported");
        } catch (LMException e) {
            System.out.println("Import refused: " + e.getMessage());
        }

        Display display = Display.getDefault();
        Shell shell = new Shell(display);
        shell.setText("IDE example");
        // The window is attached to the shell before the shell is sized and shown.
        Workbench.getInstance().openWindow(shell);
        shell.setSize(400, 200);
        shell.open();

        IWorkbenchActivitySupport activitySupport = PlatformUI.getWorkbench().getActivitySupport();
        // The enabled set is replaced with these three ids; the third is unrelated to the plug-in,
        // so the after-check output shows which ids the services left alone.
        activitySupport.setEnabledActivityIds(Set.of(
            "com.renritor.ee.runtime.ui.activities.activity.general",
            "com.renritor.ui.activities.activity.general",
            "org.example.other.activity"));
        System.out.println("Enabled before the checks: " + new TreeSet<>(activitySupport.getActivityManager().getEnabledActivityIds()));

        // Long.getLong yields 0 when the property is missing or not a number, which leaves the
        // timer off; the int cast keeps ordinary values such as 3000 unchanged.
        long closeMs = Long.getLong("example.close.ms", 0);
        if (closeMs > 0) {
            closeMessagesAfter(display, shell, (int) closeMs);
        }
        // Both services are activated only after the window is open and the activity set is in
        // place.
        new DBeaverEnterpriseIDEService().activateService();
        new LicenseManagerIDEService().activateService();
        // Each queued check returns once its message is closed
        while (display.readAndDispatch()) {
            // run the UI loop
        }
        // The loop before this line stops at the first moment no event is pending, rather than
        // sleeping, so this line runs once the queued work is drained.
        System.out.println("Enabled after the checks: " + new TreeSet<>(activitySupport.getActivityManager().getEnabledActivityIds()));

        // The display is disposed before the framework it runs under is stopped.
        display.dispose();
        framework.stop();
    }

    /**
     * Each timer firing closes at most one visible shell other than the main one and then
     * schedules the next firing, so with 500 ms, three messages close at about 0.5, 1.0 and 1.5
     * seconds.
     */
    private static void closeMessagesAfter(Display display, Shell mainShell, int delayMs) {
        display.timerExec(delayMs, () -> {
            for (Shell dialog : display.getShells()) {
                if (dialog != mainShell && dialog.isVisible()) {
                    System.out.println("Message \"" + dialog.getText() + "\" closed");
                    dialog.close();
                    break;
                }
            }
            // The chain of timers ends once the main shell is disposed.
            if (!mainShell.isDisposed()) {
                closeMessagesAfter(display, mainShell, delayMs);
            }
        });
    }
}
