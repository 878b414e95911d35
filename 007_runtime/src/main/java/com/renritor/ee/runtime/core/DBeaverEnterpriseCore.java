/*
 * Gives callers static access to the preference store that the bundle activator creates when the
 * bundle starts.
 */
package com.renritor.ee.runtime.core;

import com.renritor.ee.runtime.internal.core.DBeaverEnterpriseCoreActivator;

import org.jkiss.dbeaver.model.preferences.DBPPreferenceStore;

public class DBeaverEnterpriseCore {

	public static DBPPreferenceStore getPreferences() {
        return DBeaverEnterpriseCoreActivator.getDefault().getPreferences();
    }

}
