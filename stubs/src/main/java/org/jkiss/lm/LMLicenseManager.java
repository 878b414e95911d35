/*
 * Stand-in for the maker's licence library. It never validates a licence here: no product key
 * ships and none may be made, so every check ends refused with LMValidateException.
 */
package org.jkiss.lm;

import java.security.Key;
import java.util.ArrayList;
import java.util.List;

public class LMLicenseManager {

    private static String licenseCustomPath;

    private final LMKeyProvider keyProvider;
    private final LMLicenseValidator validator;
    // Licences whose text validated: none can here, so it stays empty
    private final List<LMLicense> licenses = new ArrayList<>();

    public LMLicenseManager(LMKeyProvider keyProvider, LMLicenseValidator validator) {
        this.keyProvider = keyProvider;
        this.validator = validator;
    }

    public static void setLicenseCustomPath(String path) {
        licenseCustomPath = path;
    }

    public boolean hasProductLicense(String clientId, LMProduct product) throws LMValidateException {
        Key key = keyProvider.getDecryptionKey(product);
        if (key == null) {
            throw new LMValidateException("No public key for product " + product.getId());
        }
        throw new LMValidateException("No valid license of product " + product.getId() + " for client " + clientId
            + (licenseCustomPath == null ? "" : " in " + licenseCustomPath));
    }

    public LMLicense importLicense(LMProduct product, byte[] licenseData) throws LMValidateException {
        if (keyProvider.getDecryptionKey(product) == null) {
            throw new LMValidateException("No public key for product " + product.getId());
        }
        throw new LMValidateException("License text (" + licenseData.length + " bytes) does not validate for product " + product.getId());
    }

    public synchronized LMLicense[] getProductLicenses(LMProduct product) {
        return licenses.stream().filter(l -> product.getId().equals(l.getProductId())).toArray(LMLicense[]::new);
    }

    public synchronized boolean deleteLicense(LMProduct product, String licenseId) {
        return licenses.removeIf(l -> product.getId().equals(l.getProductId()) && licenseId.equals(l.getLicenseId()));
    }
}
