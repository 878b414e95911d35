package com.renritor.model.license.app;

import com.renritor.model.license.DBPLicenseService;

import org.jkiss.code.NotNull;
import org.jkiss.dbeaver.model.app.DBPApplication;

/**
 * An application whose use needs a licence, with the service that holds its licences.
 */
public interface DBPApplicationLicensed extends DBPApplication {

    boolean isLicenseRequired();

    @NotNull
    DBPLicenseService getLicenseService();
}
