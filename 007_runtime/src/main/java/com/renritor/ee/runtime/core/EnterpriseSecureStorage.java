/*
 * Default secure storage whose choice to use secure preferences is read, on each call, from a
 * boolean in the bundle's preference store, so a change to that preference takes effect without a
 * restart.
 */
package com.renritor.ee.runtime.core;

import com.renritor.ee.runtime.internal.core.DBeaverEnterpriseCoreActivator;

import org.jkiss.dbeaver.model.impl.app.DefaultSecureStorage;

public class EnterpriseSecureStorage extends DefaultSecureStorage {

    @Override
    public boolean useSecurePreferences() {
        return DBeaverEnterpriseCoreActivator.getDefault().getPreferences().getBoolean(DBeaverEnterprisePreferences.SECURITY_USE_SECURE_PASSWORDS_STORAGE);
    }
}
