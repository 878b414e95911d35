/*
 * Plugin service whose activation schedules a license check against the active shell, while
 * deactivation does nothing.
 */
package com.renritor.ee.ide;

import com.renritor.ee.runtime.ui.DBeaverEnterpriseUI;

import org.jkiss.dbeaver.runtime.IPluginService;
import org.jkiss.dbeaver.ui.UIUtils;

public class DBeaverEnterpriseIDEService implements IPluginService {

    @Override
    public void activateService() {
        // The check is queued for later, so the shell is looked up when it runs.
        UIUtils.asyncExec(() -> DBeaverEnterpriseUI.checkLicense(UIUtils.getActiveWorkbenchShell()));
    }

    @Override
    public void deactivateService() {

    }
}
