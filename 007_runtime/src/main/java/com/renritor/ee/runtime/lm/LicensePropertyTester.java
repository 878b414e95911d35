/*
 * Lets declarative expressions test the hasLicense property, answered by checking the license for
 * the current workspace's id; any other property name gives false.
 */
package com.renritor.ee.runtime.lm;

import org.eclipse.core.expressions.PropertyTester;
import org.jkiss.dbeaver.runtime.DBWorkbench;

public class LicensePropertyTester extends PropertyTester {

    public static final String NAMESPACE = "com.renritor.ee.runtime.core";

    public static final String PROP_HAS_LICENSE = "hasLicense";

    public LicensePropertyTester() {
    }

    @Override
    public boolean test(Object receiver, String property, Object[] args, Object expectedValue) {
        switch (property) {
            case PROP_HAS_LICENSE:
                // The receiver, args and expected value are ignored; only the workspace id decides
                // the result.
                return DBeaverEnterpriseLM.hasLicense(
                    DBWorkbench.getPlatform().getWorkspace().getWorkspaceId());
        }
        return false;
    }
    
}
