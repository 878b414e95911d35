package com.renritor.ee.runtime.ui;

import com.renritor.ee.ide.DBeaverActivities;
import com.renritor.ee.runtime.core.DBeaverEnterpriseLM;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;
import org.jkiss.code.Nullable;
import org.jkiss.dbeaver.runtime.DBWorkbench;

/**
 * Start-up checks of the enterprise IDE.
 */
public class DBeaverEnterpriseUI {

    /**
     * Tells the user when the workspace has no license, then makes the enterprise activity follow the license.
     */
    public static void checkLicense(@Nullable Shell shell) {
        String workspaceId = DBWorkbench.getPlatform().getWorkspace().getWorkspaceId();
        if (!DBeaverEnterpriseLM.hasLicense(workspaceId)) {
            MessageDialog.openWarning(shell, "Enterprise license", //$NON-NLS-1$
                "No valid license was found for this workspace. Enterprise features are disabled."); //$NON-NLS-1$
        }
        DBeaverActivities.enableActivity();
    }
}
