/*
 * Holds localized message strings. The static initializer has NLS fill each public static String
 * field from the BUNDLE_NAME properties bundle, matching keys to field names.
 */
package com.renritor.ee.runtime.internal.core;

import org.eclipse.osgi.util.NLS;

/**
 * Enterprise runtime message resolver
 */
public class EntRuntimeMessages extends NLS {

    private static final String BUNDLE_NAME = "com.renritor.ee.runtime.internal.core.ent_runtime_messages"; //$NON-NLS-1$

    public static String DBeaverEnterpriseLM_e_key_not_found;

    static {
        NLS.initializeMessages(BUNDLE_NAME, EntRuntimeMessages.class);
    }

    private EntRuntimeMessages() {}

}
