package com.renritor.ee.ide;

import com.renritor.ui.license.LicenseManagerUIUtils;

import org.jkiss.dbeaver.Log;
import org.jkiss.dbeaver.runtime.IPluginService;
import org.jkiss.dbeaver.ui.UIExecutionQueue;

/**
 * Queues a license check on the UI execution queue when the service is activated.
 * */
public class LicenseManagerIDEService implements IPluginService {

    private static final Log log = Log.getLog(LicenseManagerIDEService.class);

    @Override
    public void activateService() {
        // The check is queued rather than run here, so activation does not wait for it.
        UIExecutionQueue.queueExec(
                () -> LicenseManagerUIUtils.checkLicense()
        );
    }

    @Override
    public void deactivateService() {

    }

}
