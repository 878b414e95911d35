/* Stand-in for the host platform's secure storage of an application. */
package org.jkiss.dbeaver.model.app;

import org.eclipse.equinox.security.storage.ISecurePreferences;

public interface DBASecureStorage {

    boolean useSecurePreferences();

    ISecurePreferences getSecurePreferences();
}
