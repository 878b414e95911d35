/*
 * Exercises the enterprise runtime inside an embedded OSGi framework, which startFramework
 * launches once with storage in a temporary directory and stopFramework stops after all tests. The
 * framework's system bundle backs an application descriptor registered with ApplicationRegistry,
 * and the tests use its bundle context directly. One test starts and stops the core activator and
 * checks preference defaults and the secure storage flag. Another checks that no licence is found
 * and that both licence manager classes log the missing public key, and a third checks that both
 * property testers answer false.
 */
package com.renritor.ee.runtime;

import static org.junit.jupiter.api.Assertions.*;

import com.renritor.ee.runtime.core.DBeaverEnterpriseCore;
import com.renritor.ee.runtime.core.DBeaverEnterpriseLM;
import com.renritor.ee.runtime.core.DBeaverEnterprisePreferences;
import com.renritor.ee.runtime.core.EnterpriseSecureStorage;
import com.renritor.ee.runtime.internal.core.DBeaverEnterpriseCoreActivator;
import com.renritor.ee.runtime.internal.core.DBeaverEnterprisePreferencesInitializer;
import com.renritor.ee.runtime.internal.core.LicensePropertyTester;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.jkiss.dbeaver.model.impl.app.ApplicationDescriptor;
import org.jkiss.dbeaver.model.impl.app.ApplicationRegistry;
import org.jkiss.dbeaver.model.preferences.DBPPreferenceStore;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.osgi.framework.BundleContext;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.launch.FrameworkFactory;

class RuntimeTest {

    private static Framework framework;
    private static BundleContext context;

    @BeforeAll
    static void startFramework() throws Exception {
        // ServiceLoader takes the first FrameworkFactory on the classpath; if there is none, next
        // throws NoSuchElementException and no test runs.
        framework = ServiceLoader.load(FrameworkFactory.class).iterator().next().newFramework(
            Map.of("org.osgi.framework.storage", Files.createTempDirectory("osgi").toString()));
        framework.start();
        context = framework.getBundleContext();
        ApplicationRegistry.getInstance().setApplication(
            new ApplicationDescriptor("Test application", "Runs the tests", context.getBundle()));
    }

    @AfterAll
    static void stopFramework() throws Exception {
        framework.stop();
    }

    @Test
    void coreBundleStartsWithDefaultsAndStops() throws Exception {
        // The activator is started by hand against the system bundle's context instead of being
        // installed as a bundle. While started, it is the default instance and owns the preference
        // store.
        DBeaverEnterpriseCoreActivator activator = new DBeaverEnterpriseCoreActivator();
        activator.start(context);
        try {
            assertSame(activator, DBeaverEnterpriseCoreActivator.getDefault());
            DBPPreferenceStore store = DBeaverEnterpriseCore.getPreferences();
            assertSame(activator.getPreferences(), store);

            // Defaults: both security flags false and an empty master password value.
            new DBeaverEnterprisePreferencesInitializer().initializeDefaultPreferences();
            assertEquals("false", store.getString(DBeaverEnterprisePreferences.SECURITY_USE_SECURE_PASSWORDS_STORAGE));
            assertEquals("false", store.getString(DBeaverEnterprisePreferences.SECURITY_USE_MASTER_PASSWORD));
            assertEquals("", store.getString(DBeaverEnterprisePreferences.SECURITY_MASTER_PASSWORD_VALUE));

            // The storage is created while the flag is false and then follows the flag as it
            // changes, so its answer is not fixed at construction. The flag is set back to false
            // afterwards.
            EnterpriseSecureStorage secureStorage = new EnterpriseSecureStorage();
            assertFalse(secureStorage.useSecurePreferences());
            store.setValue(DBeaverEnterprisePreferences.SECURITY_USE_SECURE_PASSWORDS_STORAGE, true);
            assertTrue(secureStorage.useSecurePreferences());
            store.setValue(DBeaverEnterprisePreferences.SECURITY_USE_SECURE_PASSWORDS_STORAGE, false);
        } finally {
            // Stop runs in finally, so a failed assertion still clears the static default that the
            // two checks after it expect to be null.
            activator.stop(context);
        }
        assertNull(DBeaverEnterpriseCoreActivator.getDefault());
        assertNull(activator.getBundle());
    }

    @Test
    void licenceIsRefusedAndKeyNotFoundLogged() {
        // Handlers are attached before hasLicense runs so its log records are caught, one for the
        // class in each package.
        List<String> messages = captureLog(DBeaverEnterpriseLM.class);
        List<String> oldMessages = captureLog(com.renritor.ee.runtime.lm.DBeaverEnterpriseLM.class);
        String workspaceId = org.jkiss.dbeaver.runtime.DBWorkbench.getPlatform().getWorkspace().getWorkspaceId();

        assertFalse(DBeaverEnterpriseLM.hasLicense(workspaceId));
        assertFalse(com.renritor.ee.runtime.lm.DBeaverEnterpriseLM.hasLicense(workspaceId));
        // The captured list is the failure message, showing what was logged instead.
        assertTrue(messages.contains("Public key file not found for product dbeaver-ee"), messages.toString());
        assertTrue(oldMessages.contains("Public key file not found for product dbeaver-ee"), oldMessages.toString());
        // The product version is the system bundle's major and minor version: 1.2.3 gives "1.2".
        assertEquals(context.getBundle().getVersion().getMajor() + "." + context.getBundle().getVersion().getMinor(),
            DBeaverEnterpriseLM.EE_PRODUCT.getVersion());
    }

    @Test
    void propertyTestersAnswerOnlyHasLicense() {
        // Without a licence, the tester answers false for hasLicense and for any other property.
        // The class in the older package also accepts null arguments.
        LicensePropertyTester tester = new LicensePropertyTester();
        assertFalse(tester.test(null, LicensePropertyTester.PROP_HAS_LICENSE, new Object[0], null));
        assertFalse(tester.test(null, "somethingElse", new Object[0], null));
        com.renritor.ee.runtime.lm.LicensePropertyTester oldTester = new com.renritor.ee.runtime.lm.LicensePropertyTester();
        assertFalse(oldTester.test(null, com.renritor.ee.runtime.lm.LicensePropertyTester.PROP_HAS_LICENSE, null, null));
        assertFalse(oldTester.test(null, "somethingElse", null, null));
    }

    /**
     * Adds a handler to the java.util.logging logger named after forClass that stores each
     * record's raw message, before any parameters are filled in, and returns the live list. The
     * handler stays attached afterwards.
     */
    private static List<String> captureLog(Class<?> forClass) {
        List<String> messages = new ArrayList<>();
        Logger.getLogger(forClass.getName()).addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                messages.add(record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        return messages;
    }
}
