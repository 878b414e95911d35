/*
 * Keeps the workbench's enterprise activity in step with the license of the current workspace. It
 * reads the enabled activity ids, checks the license, then adds or removes the activity id and
 * writes the set back.
 */
package com.renritor.ee.ide;

import com.renritor.ee.runtime.core.DBeaverEnterpriseLM;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.activities.IActivityManager;
import org.eclipse.ui.activities.IWorkbenchActivitySupport;
import org.jkiss.dbeaver.runtime.DBWorkbench;

public class DBeaverActivities {

    private static final String ACTIVITY_ENTERPRISE_ID = "com.renritor.ee.runtime.ui.activities.activity.general";

    /**
     * Enables or disables the enterprise activity depending on the workspace license
     */
    public static void enableActivity() {
        final IWorkbenchActivitySupport activitySupport = PlatformUI.getWorkbench().getActivitySupport();
        final IActivityManager activityManager = activitySupport.getActivityManager();
        // Works on a copy, so the manager's ids change only through setEnabledActivityIds.
        final Set enabledIds = new HashSet<>(activityManager.getEnabledActivityIds());

        boolean isState = DBeaverEnterpriseLM.hasLicense(DBWorkbench.getPlatform().getWorkspace().getWorkspaceId());
        if (!isState) {
            // remove returns true only if the id was present, so the set is written back only when
            // it changes.
            if (enabledIds.remove(ACTIVITY_ENTERPRISE_ID)) {
                activitySupport.setEnabledActivityIds(enabledIds);
            }
        } else {
            // Likewise, add is true only for a newly added id, so nothing is written if it was
            // already enabled.
            if (enabledIds.add(ACTIVITY_ENTERPRISE_ID)) {
                activitySupport.setEnabledActivityIds(enabledIds);
            }
        }
    }

}
