/*
 * Stand-in for the host's SSL trust store of a data source: the CA certificate named by the SSL
 * handler's "ssl.ca.cert" property (a PEM/DER file) becomes the trusted certificate; without it the
 * JVM's default trust applies.
 */
package org.jkiss.dbeaver.model.impl.net;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import org.jkiss.dbeaver.model.DBPDataSource;
import org.jkiss.dbeaver.model.net.DBWHandlerConfiguration;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;
import org.jkiss.utils.CommonUtils;

public class SSLHandlerTrustStoreImpl {

    public static final String PROP_SSL_CA_CERT = "ssl.ca.cert";

    private static final Map<DBPDataSource, SSLContext> CONTEXTS = new ConcurrentHashMap<>();

    public static void initializeTrustStore(DBRProgressMonitor monitor, DBPDataSource dataSource, DBWHandlerConfiguration sslConfig) throws Exception {
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        String caPath = sslConfig.getStringProperty(PROP_SSL_CA_CERT);
        if (CommonUtils.isEmpty(caPath)) {
            tmf.init((KeyStore) null);
        } else {
            KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            trustStore.load(null, null);
            try (InputStream in = Files.newInputStream(Path.of(caPath))) {
                trustStore.setCertificateEntry("ca", CertificateFactory.getInstance("X.509").generateCertificate(in));
            }
            tmf.init(trustStore);
        }
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, tmf.getTrustManagers(), null);
        CONTEXTS.put(dataSource, context);
    }

    public static SSLSocketFactory createTrustStoreSslSocketFactory(DBPDataSource dataSource, DBWHandlerConfiguration sslConfig) {
        SSLContext context = CONTEXTS.get(dataSource);
        if (context == null) {
            throw new IllegalStateException("Trust store of the data source is not initialized");
        }
        return context.getSocketFactory();
    }

    /**
     * Makes the data source's trust store the JVM's default SSL context, for connections opened
     * without an explicit socket factory. Nothing changes for a data source without SSL.
     */
    public static void setGlobalTrustStore(DBPDataSource dataSource) {
        SSLContext context = CONTEXTS.get(dataSource);
        if (context != null) {
            SSLContext.setDefault(context);
        }
    }
}
