/*
 * Keeps a static reference to the running bundle activator, together with its bundle context and a
 * preference store built over the bundle when it starts. Between stop and the next start,
 * getDefault returns null, so static callers such as getPreferences in the core class then fail
 * with a NullPointerException. The order in start matters: the context must be set before
 * getBundle is used to build the store.
 */
package com.renritor.ee.runtime.internal.core;

import org.jkiss.dbeaver.model.impl.preferences.BundlePreferenceStore;
import org.jkiss.dbeaver.model.preferences.DBPPreferenceStore;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public class DBeaverEnterpriseCoreActivator implements BundleActivator {

    public static final String PLUGIN_ID = "com.renritor.ee.runtime.core"; //$NON-NLS-1$

    private static DBeaverEnterpriseCoreActivator activator;

    private BundleContext bundleContext;

    private DBPPreferenceStore preferences;

    @Override
    public void start(BundleContext context) throws Exception {
        activator = this;
        this.bundleContext = context;
        this.preferences = new BundlePreferenceStore(getBundle());
    }

    public Bundle getBundle() {
        // Null before start and after stop, because stop clears the context.
        return bundleContext == null ? null : bundleContext.getBundle();
    }

    @Override
    public void stop(BundleContext context) throws Exception {
        preferences = null;
        this.bundleContext = null;
        activator = null;
    }

    public static DBeaverEnterpriseCoreActivator getDefault() {
        return activator;
    }

    public DBPPreferenceStore getPreferences() {
        return preferences;
    }

}
