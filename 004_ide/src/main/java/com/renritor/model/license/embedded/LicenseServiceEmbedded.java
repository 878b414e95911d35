/*
 * Implements the licence service over the embedded license manager for the EE product. Licences
 * are listed from the manager and copied into API LMLicense objects. The active licence is the
 * first one listed, or, when validation is asked for, the first that passes validateLicense.
 * Validation asks the manager whether the current workspace id holds an EE licence, so status,
 * refresh and active-licence lookups depend on the workspace rather than on the fields of the
 * licence passed in. Import, delete and encoded-licence lookup go straight to the manager, and its
 * validation errors are rewrapped as LMException.
 */
package com.renritor.model.license.embedded;

import com.renritor.ee.runtime.core.DBeaverEnterpriseLM;
import com.renritor.lm.api.LMException;
import com.renritor.lm.api.LMLicense;
import com.renritor.lm.api.LMLicenseType;
import com.renritor.lm.api.LMProduct;
import com.renritor.lm.api.LMSubscription;
import com.renritor.model.license.DBPLicenseService;

import java.nio.charset.StandardCharsets;

import org.jkiss.code.NotNull;
import org.jkiss.code.Nullable;
import org.jkiss.dbeaver.Log;
import org.jkiss.dbeaver.runtime.DBWorkbench;
import org.jkiss.lm.LMValidateException;

/**
 * Embedded license service.
 * Keeps the licenses of this installation; the license library reads and validates them.
 */
public class LicenseServiceEmbedded implements DBPLicenseService {

    private static final Log log = Log.getLog(LicenseServiceEmbedded.class);

    @Nullable
    @Override
    public LMLicense getActiveProductLicense(boolean validate) throws LMException {
        // Walks the licences in the manager's order. Without validation the first one wins; with
        // it, the first that passes wins; the result is null when the list is empty or none pass.
        for (LMLicense license : getAllProductLicenses()) {
            if (!validate) {
                return license;
            }
            try {
                validateLicense(license);
                return license;
            } catch (LMException e) {
                // A failed licence is only logged at debug level, and the loop moves on to the
                // next.
                log.debug("License " + license.getLicenseId() + " is not valid: " + e.getMessage()); //$NON-NLS-1$
            }
        }
        return null;
    }

    @NotNull
    @Override
    public LMLicense[] getAllProductLicenses() throws LMException {
        org.jkiss.lm.LMLicense[] licenses = DBeaverEnterpriseLM.LICENSE_MANAGER.getProductLicenses(DBeaverEnterpriseLM.EE_PRODUCT);
        // Same length and order as the manager's array; empty when it has none.
        LMLicense[] result = new LMLicense[licenses.length];
        for (int i = 0; i < licenses.length; i++) {
            result[i] = toLMLicense(licenses[i]);
        }
        return result;
    }

    @Override
    public LMLicense importProductLicense(@NotNull String licenseText) throws LMException {
        try {
            // The text is trimmed and sent as UTF-8 bytes.
            return toLMLicense(DBeaverEnterpriseLM.LICENSE_MANAGER.importLicense(
                DBeaverEnterpriseLM.EE_PRODUCT, licenseText.trim().getBytes(StandardCharsets.UTF_8)));
        } catch (LMValidateException e) {
            // The library's validation error becomes an LMException that keeps its message.
            throw new LMException("License import failed: " + e.getMessage(), e);
        }
    }

    @Override
    public LMProduct getActiveProduct() throws LMException {
        org.jkiss.lm.LMProduct product = DBeaverEnterpriseLM.EE_PRODUCT;
        return new LMProduct(product.getId(), product.getName(), product.getVersion());
    }

    @Override
    public boolean invalidateActiveLicense(boolean forceRefresh) throws LMException {
        // True when some licence passes validation; forceRefresh is not read.
        return getActiveProductLicense(true) != null;
    }

    @Nullable
    @Override
    public String getActiveLicenseStatus() throws LMException {
        // Uses the first licence without validating it, so a listed but invalid licence reports
        // its validation message instead of No license.
        LMLicense license = getActiveProductLicense(false);
        return license == null ? "No license" : getLicenseStatus(license); //$NON-NLS-1$
    }

    @Override
    public void validateLicense(@NotNull LMLicense license) throws LMException {
        // The workspace id is the client id being checked; the fields of the licence argument are
        // not read.
        String clientId = DBWorkbench.getPlatform().getWorkspace().getWorkspaceId();
        try {
            if (!DBeaverEnterpriseLM.LICENSE_MANAGER.hasProductLicense(clientId, DBeaverEnterpriseLM.EE_PRODUCT)) {
                throw new LMException("No valid license for " + clientId);
            }
        } catch (LMValidateException e) {
            throw new LMException(e.getMessage(), e);
        }
    }

    @Override
    public String getLicenseStatus(@NotNull LMLicense license) throws LMException {
        try {
            validateLicense(license);
            return "Valid"; //$NON-NLS-1$
        } catch (LMException e) {
            // A validation failure is returned as the status text instead of being thrown.
            return e.getMessage();
        }
    }

    @Override
    public LMSubscription getSubscriptionInfo(@NotNull LMLicense license) throws LMException {
        return new LMSubscription(license.getLicenseId(), license.getLicenseEndTime());
    }

    @Override
    public void deleteLicense(@NotNull LMLicense license) throws LMException {
        deleteLicense(license.getLicenseId());
    }

    @Override
    public void deleteLicense(@NotNull String licenseId) throws LMException {
        // The manager reports a missing id by returning false, which is turned into an LMException
        // here.
        if (!DBeaverEnterpriseLM.LICENSE_MANAGER.deleteLicense(DBeaverEnterpriseLM.EE_PRODUCT, licenseId)) {
            throw new LMException("License " + licenseId + " not found");
        }
    }

    @Override
    public LMLicense refreshProductLicense(@NotNull LMLicense license) throws LMException {
        // Only revalidates; the same object is returned unchanged.
        validateLicense(license);
        return license;
    }

    @Override
    public String getActiveEncodedLicense() throws LMException {
        LMLicense activeLicense = getActiveProductLicense(true);
        if (activeLicense != null) {
            // Looks up the library licence by id, because only that object carries the encoded
            // form; the result is null when no licence is valid or no id matches.
            for (org.jkiss.lm.LMLicense license : DBeaverEnterpriseLM.LICENSE_MANAGER.getProductLicenses(DBeaverEnterpriseLM.EE_PRODUCT)) {
                if (license.getLicenseId().equals(activeLicense.getLicenseId())) {
                    return license.getEncoded();
                }
            }
        }
        return null;
    }

    @NotNull
    private static LMLicense toLMLicense(@NotNull org.jkiss.lm.LMLicense license) {
        // Trial licences map to TRIAL and all others to STANDARD; the remaining fields are copied
        // across in constructor order.
        return new LMLicense(
            license.getLicenseId(),
            license.isTrial() ? LMLicenseType.TRIAL : LMLicenseType.STANDARD,
            license.getLicenseIssueTime(),
            license.getLicenseStartTime(),
            license.getLicenseEndTime(),
            license.getFlags(),
            license.getProductId(),
            license.getProductVersion(),
            license.getOwnerId(),
            license.getOwnerCompany(),
            license.getOwnerName(),
            license.getOwnerEmail());
    }
}
