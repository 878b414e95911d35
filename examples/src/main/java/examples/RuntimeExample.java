/*
 * Plays the host's part for the runtime core bundle. It starts an OSGi framework, registers an
 * application descriptor for the system bundle, then starts the core activator and initializes
 * default preferences. It prints whether secure storage is in use before and after the
 * secure-passwords preference is set to true. It then queries the licence for the current
 * workspace id, both directly and through the property tester. Last, it stops the activator and
 * the framework, printing the activator's default instance after the stop.
 */
package examples;

import com.renritor.ee.runtime.core.DBeaverEnterpriseCore;
import com.renritor.ee.runtime.core.DBeaverEnterpriseLM;
import com.renritor.ee.runtime.core.DBeaverEnterprisePreferences;
import com.renritor.ee.runtime.core.EnterpriseSecureStorage;
import com.renritor.ee.runtime.internal.core.DBeaverEnterpriseCoreActivator;
import com.renritor.ee.runtime.internal.core.DBeaverEnterprisePreferencesInitializer;
import com.renritor.ee.runtime.internal.core.LicensePropertyTester;

import java.nio.file.Files;
import java.util.Map;
import java.util.ServiceLoader;

import org.jkiss.dbeaver.model.impl.app.ApplicationDescriptor;
import org.jkiss.dbeaver.model.impl.app.ApplicationRegistry;
import org.jkiss.dbeaver.runtime.DBWorkbench;
import org.osgi.framework.BundleContext;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.launch.FrameworkFactory;

/**
 * Part 007: does the host's part for the runtime core bundle.
 */
public class RuntimeExample {

    public static void main(String[] args) throws Exception {
        // The host runs an OSGi framework: start the real Equinox for a BundleContext
        Framework framework = ServiceLoader.load(FrameworkFactory.class).iterator().next().newFramework(
            Map.of("org.osgi.framework.storage", Files.createTempDirectory("osgi").toString()));
        framework.start();
        // The one context is shared by the descriptor, the activator's start and its stop.
        BundleContext context = framework.getBundleContext();
        ApplicationRegistry.getInstance().setApplication(
            new ApplicationDescriptor("Security example", "Runtime example application", context.getBundle()));

        DBeaverEnterpriseCoreActivator activator = new DBeaverEnterpriseCoreActivator();
        // The activator is started before the preferences are initialized and before any of the
        // calls below.
        activator.start(context);
        new DBeaverEnterprisePreferencesInitializer().initializeDefaultPreferences();

        EnterpriseSecureStorage secureStorage = new EnterpriseSecureStorage();
        // The same storage instance is asked twice, around the preference change, so the second
        // line shows whether it picks up the new value.
        System.out.println("Secure storage in use: " + secureStorage.useSecurePreferences());
        DBeaverEnterpriseCore.getPreferences().setValue(DBeaverEnterprisePreferences.SECURITY_USE_SECURE_PASSWORDS_STORAGE, true);
        System.out.println("Secure storage in use after setting the preference: " + secureStorage.useSecurePreferences());

        String workspaceId = DBWorkbench.getPlatform().getWorkspace().getWorkspaceId();
        System.out.println("Product: " + DBeaverEnterpriseLM.EE_PRODUCT);
        System.out.println("Licence for workspace " + workspaceId + ": " + DBeaverEnterpriseLM.hasLicense(workspaceId));
        // The tester is called with a null receiver and expected value and no arguments.
        System.out.println("Property tester hasLicense: "
            + new LicensePropertyTester().test(null, LicensePropertyTester.PROP_HAS_LICENSE, new Object[0], null));

        // The activator is stopped before the framework that supplied its context.
        activator.stop(context);
        System.out.println("Activator after stop: " + DBeaverEnterpriseCoreActivator.getDefault());
        framework.stop();
    }
}
