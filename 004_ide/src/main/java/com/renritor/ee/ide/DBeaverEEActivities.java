/*
 * Turns the enterprise workbench activity on when a license is present and off when none is. It
 * changes the workbench's enabled activity set only when that activity's membership actually
 * changes.
 */
package com.renritor.ee.ide;

import com.renritor.model.license.app.LMAppUtils;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.activities.IActivityManager;
import org.eclipse.ui.activities.IWorkbenchActivitySupport;

public class DBeaverEEActivities {

    private static final String ACTIVITY_ENTERPRISE_ID = "com.renritor.ui.activities.activity.general";

     public static void enableActivity() {
        final IWorkbenchActivitySupport workbenchActivitySupport = PlatformUI.getWorkbench().getActivitySupport();
        final IActivityManager activityManager = workbenchActivitySupport.getActivityManager();
        // Copies the enabled ids into a new set so that set can be edited here and then passed
        // back whole through setEnabledActivityIds.
        final Set<String> enabledActivityIds = new HashSet<>(activityManager.getEnabledActivityIds());
        boolean enable = true;

        if (!LMAppUtils.hasLicense()) {
            enable = false;
        }
        if (!enable) {
            // remove and add return true only when the set changed, so the workbench is updated
            // only on a real change.
            if (enabledActivityIds.remove(ACTIVITY_ENTERPRISE_ID)) {
                workbenchActivitySupport.setEnabledActivityIds(enabledActivityIds);
            }
        } else {
            if (enabledActivityIds.add(ACTIVITY_ENTERPRISE_ID)) {
                workbenchActivitySupport.setEnabledActivityIds(enabledActivityIds);
            }
        }
    }

}
