/*
 * Builds, once at class load, a license product description from the running application and a
 * license manager that checks licenses with public keys loaded from the class path. The static
 * initializer also points the manager at a license file named by the product's productLicense
 * property, when one is set. hasLicense asks the manager whether a given client holds a license
 * for this product and turns validation errors into false. Any failure in the first two blocks,
 * such as a missing application, aborts class initialization.
 */
package com.renritor.ee.runtime.lm;

import com.renritor.lm.core.PublicLicenseValidator;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.security.Key;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IProduct;
import org.eclipse.core.runtime.Platform;
import org.jkiss.dbeaver.Log;
import org.jkiss.dbeaver.model.impl.app.ApplicationDescriptor;
import org.jkiss.dbeaver.model.impl.app.ApplicationRegistry;
import org.jkiss.dbeaver.utils.GeneralUtils;
import org.jkiss.lm.LMEncryption;
import org.jkiss.lm.LMKeyProvider;
import org.jkiss.lm.LMLicenseManager;
import org.jkiss.lm.LMProduct;
import org.jkiss.lm.LMUtils;
import org.jkiss.lm.LMValidateException;
import org.jkiss.utils.CommonUtils;
import org.osgi.framework.Version;

public class DBeaverEnterpriseLM {

    private static final Log log = Log.getLog(DBeaverEnterpriseLM.class);

    public static final String DBEAVER_EE_PRODUCT_ID = "dbeaver-ee";

    public static final LMProduct EE_PRODUCT;

    public static final LMLicenseManager LICENSE_MANAGER;

    static {
        {
            ApplicationDescriptor application = ApplicationRegistry.getInstance().getApplication();
            Version bundleVersion = application.getContributorBundle().getVersion();
            // Only the major and minor parts are kept, so bundle version 22.3.1 gives "22.3".
            String eqVersion = bundleVersion.getMajor() + "." + bundleVersion.getMinor();
            EE_PRODUCT = new LMProduct(
                DBEAVER_EE_PRODUCT_ID,
                "DB",
                application.getName(),
                application.getDescription(),
                eqVersion,
                GeneralUtils.getProductReleaseDate());
        }

        LICENSE_MANAGER = new LMLicenseManager(
            new LicenseKeyProvider(),
            PublicLicenseValidator.PUBLIC_LICENSE_VALIDATOR);

        {
            // Product may ship a license file referenced by a platform URL
            IProduct product = Platform.getProduct();
            if (product != null) {
                String pathToLicenseFile = product.getProperty("productLicense");
                if (!CommonUtils.isEmpty(pathToLicenseFile)) {
                    // Any failure here, such as a malformed URL or an unresolvable location, is
                    // only logged; class loading goes on without a custom license path.
                    try {
                        URL platformURL = new URL(pathToLicenseFile);
                        // Resolves the platform URL to a local file URL so its path can be used as
                        // a file system path.
                        URL locatorURL = FileLocator.toFileURL(platformURL);
                        File licenseFile = new File(locatorURL.getFile());
                        LMLicenseManager.setLicenseCustomPath(licenseFile.getAbsolutePath());
                    } catch (Throwable e) {
                        log.warn("Error opening product license", e);
                    }
                }
            }
        }
    }

    /**
     * Supplies only decryption keys; the encryption key is always null. The public key is read
     * through this class's class loader from keys/<product id>-public.key, for example
     * keys/dbeaver-ee-public.key for the product built above.
     */
    private static class LicenseKeyProvider implements LMKeyProvider {
        @Override
        public Key getEncryptionKey(LMProduct product) {
            return null;
        }

        @Override
        public Key getDecryptionKey(LMProduct product) {
            String productID = product.getId();
            String keyPath = "keys/" + productID + "-public.key";
            URL keyStoreURL = getClass().getClassLoader().getResource(keyPath);
            // A missing key file or a read failure is logged and yields null rather than an
            // exception.
            if (keyStoreURL == null) {
                log.error("Public key file not found for product " + productID);
            } else {
                try (InputStream is = keyStoreURL.openStream()) {
                    byte[] keyBytes = LMUtils.readEncryptedString(is);
                    return LMEncryption.generatePublicKey(keyBytes);
                } catch (Exception e) {
                    log.error(e);
                }
            }
            return null;
        }
    }

    /**
     * Validation errors count as no license and are logged only at debug level.
     */
    public static boolean hasLicense(String clientId) {
        try {
            return LICENSE_MANAGER.hasProductLicense(clientId, EE_PRODUCT);
        } catch (LMValidateException e) {
            log.debug("Error validating license: " + e.getMessage());
            return false;
        }
    }
}
