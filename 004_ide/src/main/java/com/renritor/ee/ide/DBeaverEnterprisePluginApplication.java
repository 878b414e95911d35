/*
 * Plugin application that always reports a license as required. It creates one embedded license
 * service in its constructor, and every getLicenseService call returns that same instance.
 */
package com.renritor.ee.ide;

import com.renritor.model.license.DBPLicenseService;
import com.renritor.model.license.app.DBPApplicationLicensed;
import com.renritor.model.license.embedded.LicenseServiceEmbedded;

import org.jkiss.dbeaver.registry.EclipsePluginApplicationImpl;

public class DBeaverEnterprisePluginApplication extends EclipsePluginApplicationImpl implements DBPApplicationLicensed {

    private final DBPLicenseService licenseService;

    public DBeaverEnterprisePluginApplication() {
        licenseService = new LicenseServiceEmbedded();
    }

    @Override
    public boolean isLicenseRequired() {
        return true;
    }

    @Override
    public DBPLicenseService getLicenseService() {
        return licenseService;
    }
}
