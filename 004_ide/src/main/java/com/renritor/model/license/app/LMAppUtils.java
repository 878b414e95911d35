package com.renritor.model.license.app;

import com.renritor.lm.api.LMException;

import org.jkiss.dbeaver.Log;
import org.jkiss.dbeaver.model.app.DBPApplication;
import org.jkiss.dbeaver.runtime.DBWorkbench;

/**
 * Licence helpers of the running application.
 */
public class LMAppUtils {

    private static final Log log = Log.getLog(LMAppUtils.class);

    /**
     * True only when the running application is licensed and its licence service gives an active licence.
     */
    public static boolean hasLicense() {
        DBPApplication application = DBWorkbench.getPlatform().getApplication();
        if (!(application instanceof DBPApplicationLicensed licensedApplication)) {
            return false;
        }
        try {
            return licensedApplication.getLicenseService().getActiveProductLicense(true) != null;
        } catch (LMException e) {
            log.error("Error reading the active license", e); //$NON-NLS-1$
            return false;
        }
    }
}
