/*
 * Stand-in for the maker's licence library. It never validates a licence here: no product key
 * ships and none may be made, so every check ends refused with LMValidateException.
 */
package org.jkiss.lm;

import java.security.Key;

public class LMLicenseManager {

    private static String licenseCustomPath;

    private final LMKeyProvider keyProvider;
    private final LMLicenseValidator validator;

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
}
