/*
 * Holds the string keys under which the security preferences are stored: the secure password
 * storage switch, the master password switch and the master password value.
 */
package com.renritor.ee.runtime.core;

public final class DBeaverEnterprisePreferences {

    public final static String SECURITY_USE_SECURE_PASSWORDS_STORAGE = "security.secure.password.storage"; //$NON-NLS-1$
    public final static String SECURITY_USE_MASTER_PASSWORD = "security.master.password.enabled"; //$NON-NLS-1$
    public final static String SECURITY_MASTER_PASSWORD_VALUE = "security.master.password.value"; //$NON-NLS-1$

}
