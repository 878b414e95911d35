package com.renritor.ui.license;

import com.renritor.ee.ide.DBeaverEEActivities;
import com.renritor.model.license.app.LMAppUtils;

import org.eclipse.jface.dialogs.MessageDialog;
import org.jkiss.dbeaver.ui.UIUtils;

/**
 * License manager UI helpers.
 */
public class LicenseManagerUIUtils {

    /**
     * Tells the user when the application has no active license, then makes the enterprise activity follow it.
     */
    public static void checkLicense() {
        if (!LMAppUtils.hasLicense()) {
            MessageDialog.openWarning(UIUtils.getActiveWorkbenchShell(), "License manager", //$NON-NLS-1$
                "The application has no active license. Import a license to use the enterprise features."); //$NON-NLS-1$
        }
        DBeaverEEActivities.enableActivity();
    }
}
