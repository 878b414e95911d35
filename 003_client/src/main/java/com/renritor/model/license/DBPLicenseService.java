/*
 * Declares the licence operations of the running product, and every one of them reports failure as
 * LMException. Two deleteLicense overloads accept either a licence object or its id.
 */
package com.renritor.model.license;

import com.renritor.lm.api.LMException;
import com.renritor.lm.api.LMLicense;
import com.renritor.lm.api.LMProduct;
import com.renritor.lm.api.LMSubscription;

import org.jkiss.code.NotNull;
import org.jkiss.code.Nullable;

/**
 * Licences of the running product: reading, importing, checking and removing them.
 */
public interface DBPLicenseService {

    /**
     * The result is nullable, so callers must handle the case where no licence is returned.
     */
    @Nullable
    LMLicense getActiveProductLicense(boolean validate) throws LMException;

    /**
     * Declared non-null, so an implementation returns an empty array rather than null when there
     * are no licences.
     */
    @NotNull
    LMLicense[] getAllProductLicenses() throws LMException;

    LMLicense importProductLicense(@NotNull String licenseText) throws LMException;

    LMProduct getActiveProduct() throws LMException;

    boolean invalidateActiveLicense(boolean forceRefresh) throws LMException;

    @Nullable
    String getActiveLicenseStatus() throws LMException;

    void validateLicense(@NotNull LMLicense license) throws LMException;

    String getLicenseStatus(@NotNull LMLicense license) throws LMException;

    LMSubscription getSubscriptionInfo(@NotNull LMLicense license) throws LMException;

    void deleteLicense(@NotNull LMLicense license) throws LMException;

    void deleteLicense(@NotNull String licenseId) throws LMException;

    LMLicense refreshProductLicense(@NotNull LMLicense license) throws LMException;

    String getActiveEncodedLicense() throws LMException;
}
