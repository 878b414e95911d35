package com.renritor.ee.dc.client.model;

import com.renritor.ee.dc.client.model.license.DCLicense;
import com.renritor.ee.dc.client.model.license.DCLicenseImportRequest;
import com.renritor.lm.api.LMException;

import org.jkiss.code.Nullable;

/**
 * License calls. These report failures as LMException rather than DBException.
 * getActiveProductLicense, getActiveEncodedLicense and getActiveLicenseStatus may return null when
 * nothing is found.
 */
public interface DCLicenseService {

     /**
      * The base path is plural, "licenses". The other constants are slash-free segments with no
      * combined constant in this interface.
      */
     String LICENSE_ENDPOINT_URL = "licenses";
     String LICENSE_ACTIVE_ENDPOINT_URL = "active";
     String LICENSE_ENCODED_ENDPOINT_URL = "encoded";
     String LICENSE_INVALIDATE_ENDPOINT_URL = "invalidate";
     String LICENSE_STATUS_ENDPOINT_URL = "status";
     String LICENSE_PRODUCT_ENDPOINT_URL = "product";

    /**
     * Returns the active product license.
     * @param updateStateRequired {@code true} if the state of the license should be updated, {@code false} otherwise.
     * @return the active product license or {@code null} if not found.
     * @throws LMException if an error occurs while retrieving the product license.
     */
    DCLicense getActiveProductLicense(boolean updateStateRequired) throws LMException;

    /**
     * Returns the active product license encoded as a string.
     * @return the active product license or {@code null} if not found.
     * @throws LMException if an error occurs while retrieving the product license.
     */
    String getActiveEncodedLicense() throws LMException;

    /**
     * Returns all product licenses.
     * @return all product licenses.
     * @throws LMException if an error occurs while retrieving the product licenses.
     */
    DCLicense[] getAllProductLicenses() throws LMException;

    /**
     * Imports the specified product license.
     * @param request the request to import the license.
     * @return the imported product license.
     * @throws LMException if an error occurs while importing the product license.
     */
    DCLicense importProductLicense(DCLicenseImportRequest request) throws LMException;

    /**
     * Invalidates the active product license.
     * @return {@code true} if the operation was successful, {@code false} otherwise.
     * @throws LMException if an error occurs while invalidating the product license.
     */
    boolean invalidateLicense() throws LMException;

    /**
     * Returns the status of the active product license.
     * @return the status of the active product license or {@code null} if the product not found.
     * @throws LMException if an error occurs while requesting the product license status.
     */
    @Nullable
    String getActiveLicenseStatus() throws LMException;

    /**
     * Deletes the product license.
     * @param licenseID the ID of the product license to delete.
     * @throws LMException if an error occurs while deleting the product license.
     */
    void deleteLicense(String licenseID) throws LMException;
}
