/*
 * Implements the license service against the DC server through a DCLicenseClient built from the
 * given client configuration. Calls that return licenses convert each DCLicense into an LMLicense
 * with DCLicense.toLMLicense. Status, product, encoded-license, invalidation and delete-by-id
 * calls pass the client's answer through unchanged. Validation, license status, subscription info,
 * delete-by-object and refresh give fixed answers locally without contacting the server.
 */
package com.renritor.ee.dc.client;

import com.renritor.ee.dc.client.internal.DCLicenseClient;
import com.renritor.ee.dc.client.model.license.DCLicense;
import com.renritor.ee.dc.client.model.license.DCLicenseImportRequest;
import com.renritor.lm.api.LMException;
import com.renritor.lm.api.LMLicense;
import com.renritor.lm.api.LMProduct;
import com.renritor.lm.api.LMSubscription;
import com.renritor.model.license.DBPLicenseService;

import java.util.Arrays;

import org.jkiss.code.NotNull;
import org.jkiss.code.Nullable;

/**
 * Remote license service.
 * Gets license info from DC server.
 */
public class DCRemoteLicenseService implements DBPLicenseService {
    private final DCLicenseClient dcLicenceClient;

    public DCRemoteLicenseService(DCClientConfiguration dcClientConfiguration) {
        dcLicenceClient = new DCLicenseClient(dcClientConfiguration);
    }

    @Nullable
    @Override
    public LMLicense getActiveProductLicense(boolean validate) throws LMException {
        DCLicense license = dcLicenceClient.getActiveProductLicense(validate);
        // A null license from the client means there is no active license, so null is returned
        // instead of being converted.
        if (license == null) {
            return null;
        }
        return DCLicense.toLMLicense(license);
    }

    @NotNull
    @Override
    public LMLicense[] getAllProductLicenses() throws LMException {
        // Each DCLicense is converted in order; an empty array from the client gives an empty
        // result.
        return Arrays.stream(dcLicenceClient.getAllProductLicenses())
            .map(DCLicense::toLMLicense)
            .toArray(LMLicense[]::new);
    }

    @Override
    public LMLicense importProductLicense(@NotNull String licenseText) throws LMException {
        // The raw license text is wrapped in an import request with no other builder options set,
        // and the license the server returns is converted.
        return DCLicense.toLMLicense(dcLicenceClient.importProductLicense(
            DCLicenseImportRequest.builder(licenseText).build()));
    }

    @Override
    public LMProduct getActiveProduct() throws LMException {
        return dcLicenceClient.getActiveProduct();
    }

    @Override
    public boolean invalidateActiveLicense(boolean forceRefresh) throws LMException {
        return dcLicenceClient.invalidateLicense();
    }

    @Nullable
    @Override
    public String getActiveLicenseStatus() throws LMException {
        return dcLicenceClient.getActiveLicenseStatus();
    }

    @Override
    public void validateLicense(@NotNull LMLicense license) throws LMException {
        // do nothing
    }

    @Override
    public String getLicenseStatus(@NotNull LMLicense license) throws LMException {
        // Returns the constant "Ok" whatever license is passed.
        return "Ok";
    }

    @Override
    public LMSubscription getSubscriptionInfo(@NotNull LMLicense license) throws LMException {
        return null;
    }

    @Override
    public void deleteLicense(@NotNull LMLicense license) throws LMException {
        // Deleting by license object always throws; deleteLicense(String) deletes by id through
        // the client.
        throw new LMException("Not implemented");
    }

    @Override
    public void deleteLicense(@NotNull String licenseId) throws LMException {
        dcLicenceClient.deleteLicense(licenseId);
    }

    @Override
    public LMLicense refreshProductLicense(@NotNull LMLicense license) throws LMException {
        // Refresh always throws LMException, so callers must handle that exception.
        throw new LMException("License refresh is not supported");
    }

    @Override
    public String getActiveEncodedLicense() throws LMException {
        // Returns the encoded license string exactly as the client gives it.
        return dcLicenceClient.getActiveEncodedLicense();
    }

}
