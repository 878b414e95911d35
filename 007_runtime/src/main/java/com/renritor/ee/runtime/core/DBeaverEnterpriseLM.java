/*
 * Builds the product descriptor and license manager for the enterprise license check, once, when
 * the class loads. The static initializer reads the current application's name, description and
 * contributor bundle version to create EE_PRODUCT. It then creates LICENSE_MANAGER with a key
 * provider that loads a public key from the class path. If the running product defines a
 * productLicense property, that file is registered as the custom license path. Callers use
 * hasLicense, which checks the license and turns validation exceptions into false.
 */
package com.renritor.ee.runtime.core;

import com.renritor.ee.runtime.internal.core.EntRuntimeMessages;
import com.renritor.lm.core.PublicLicenseValidator;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.security.Key;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IProduct;
import org.eclipse.core.runtime.Platform;
import org.eclipse.osgi.util.NLS;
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

/**
 * DBeaver Enterprise licensing manager
 */
public class DBeaverEnterpriseLM {

    private static final Log log = Log.getLog(DBeaverEnterpriseLM.class);

    /**
     * Besides identifying the product, this id picks the public key resource that
     * LicenseKeyProvider loads.
     */
    public static final String DBEAVER_EE_PRODUCT_ID = "dbeaver-ee";

    public static final LMProduct EE_PRODUCT;

    public static final LMLicenseManager LICENSE_MANAGER;

    static {
        ApplicationDescriptor application = ApplicationRegistry.getInstance().getApplication();
        Version bundleVersion = application.getContributorBundle().getVersion();
        // Only the major and minor parts are kept, so bundle version 23.1.4 yields "23.1".
        String productVersion = bundleVersion.getMajor() + "." + bundleVersion.getMinor();

        EE_PRODUCT = new LMProduct(
            DBEAVER_EE_PRODUCT_ID,
            "DB",
            application.getName(),
            application.getDescription(),
            productVersion,
            GeneralUtils.getProductReleaseDate());

        LICENSE_MANAGER = new LMLicenseManager(
            new LicenseKeyProvider(),
            PublicLicenseValidator.PUBLIC_LICENSE_VALIDATOR
        );

        // Sets product license path to the LMLicenseManager
        IProduct product = Platform.getProduct();
        // Platform.getProduct can return null when no product is defined, and then no custom
        // license path is set.
        if (product != null) {
            String pathToLicenseFile = product.getProperty("productLicense");
            if (!CommonUtils.isEmpty(pathToLicenseFile)) {
                try {
                    // FileLocator.toFileURL turns a platform or bundle URL into a file: URL, so
                    // url.getFile gives a local filesystem path.
                    URL url = FileLocator.toFileURL(new URL(pathToLicenseFile));
                    File localFile = new File(url.getFile());
                    LMLicenseManager.setLicenseCustomPath(localFile.getAbsolutePath());
                } catch (Throwable e) {
                    log.warn("Error opening product license", e);
                }
            }
        }
    }

    private static class LicenseKeyProvider implements LMKeyProvider {

        @Override
        public Key getEncryptionKey(LMProduct product) {
            // No encryption key is available on the client side
            return null;
        }

        @Override
        public Key getDecryptionKey(LMProduct product) {
            String productId = product.getId();
            // For a product whose id is dbeaver-ee, this gives keys/dbeaver-ee-public.key.
            String publicKeyPath = "keys/" + productId + "-public.key";
            ClassLoader classLoader = getClass().getClassLoader();
            // The resource is looked up through this class's own class loader, so the key file
            // must be reachable from it.
            URL publicKeyURI = classLoader.getResource(publicKeyPath);
            if (publicKeyURI != null) {
                try (InputStream is = publicKeyURI.openStream()) {
                    byte[] encodedPublicKey = LMUtils.readEncryptedString(is);
                    return LMEncryption.generatePublicKey(encodedPublicKey);
                } catch (Exception ex) {
                    log.error(ex);
                }
            } else {
                log.error(NLS.bind(EntRuntimeMessages.DBeaverEnterpriseLM_e_key_not_found, productId));
            }
            return null;
        }
    }

    /**
     * Checks EE_PRODUCT for the given client id. An LMValidateException is logged at debug level
     * and reported as false, while other exceptions propagate.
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
