/*
 * Registers default values for the three security preferences: both switches off and an empty
 * master password value.
 */
package com.renritor.ee.runtime.internal.core;

import com.renritor.ee.runtime.core.DBeaverEnterprisePreferences;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.jkiss.dbeaver.model.impl.preferences.BundlePreferenceStore;
import org.jkiss.dbeaver.model.preferences.DBPPreferenceStore;
import org.jkiss.dbeaver.utils.PrefUtils;

public class DBeaverEnterprisePreferencesInitializer extends AbstractPreferenceInitializer {

    @Override
    public void initializeDefaultPreferences()
    {
        // Reaches the bundle through getDefault, so the activator must already have started or
        // this line throws a NullPointerException.
        DBPPreferenceStore store = new BundlePreferenceStore(DBeaverEnterpriseCoreActivator.getDefault().getBundle());
        PrefUtils.setDefaultPreferenceValue(store, DBeaverEnterprisePreferences.SECURITY_USE_SECURE_PASSWORDS_STORAGE, false);
        PrefUtils.setDefaultPreferenceValue(store, DBeaverEnterprisePreferences.SECURITY_USE_MASTER_PASSWORD, false);
        PrefUtils.setDefaultPreferenceValue(store, DBeaverEnterprisePreferences.SECURITY_MASTER_PASSWORD_VALUE, "");
    }

}
