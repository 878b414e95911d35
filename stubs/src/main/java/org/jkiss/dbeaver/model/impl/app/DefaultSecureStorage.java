/* Stand-in for the host platform's default secure storage: Equinox's default secure preferences. */
package org.jkiss.dbeaver.model.impl.app;

import org.eclipse.equinox.security.storage.ISecurePreferences;
import org.eclipse.equinox.security.storage.SecurePreferencesFactory;
import org.jkiss.dbeaver.model.app.DBASecureStorage;

public class DefaultSecureStorage implements DBASecureStorage {

    @Override
    public boolean useSecurePreferences() {
        return false;
    }

    @Override
    public ISecurePreferences getSecurePreferences() {
        return SecurePreferencesFactory.getDefault();
    }
}
