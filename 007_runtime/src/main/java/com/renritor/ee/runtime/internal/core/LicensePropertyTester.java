/*
 * Exposes license state to Eclipse expressions. For the hasLicense property it checks the license,
 * using the current workspace id as the client id. The receiver, args and expectedValue are
 * ignored, and any other property yields false.
 */
package com.renritor.ee.runtime.internal.core;

import com.renritor.ee.runtime.core.DBeaverEnterpriseLM;

import org.eclipse.core.expressions.PropertyTester;
import org.jkiss.dbeaver.runtime.DBWorkbench;

public class LicensePropertyTester extends PropertyTester {
    public static final String NAMESPACE = "com.renritor.ee.runtime.core";
    public static final String PROP_HAS_LICENSE = "hasLicense";

    @Override
    public boolean test(Object receiver, String property, Object[] args, Object expectedValue) {
        switch (property) {
            case PROP_HAS_LICENSE:
                return DBeaverEnterpriseLM.hasLicense(DBWorkbench.getPlatform().getWorkspace().getWorkspaceId());
        }
        return false;
    }
}
