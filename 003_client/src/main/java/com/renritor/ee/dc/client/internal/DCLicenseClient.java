/*
 * Calls the remote license REST endpoints, which all sit under the "licenses" path segment, and
 * maps each JSON reply onto license model types. Requests add an application-instance header
 * interceptor to the usual certificate, auth and user-agent interceptors. Every method catches any
 * Exception and rethrows it as LMException, so callers handle just one failure type. Some methods
 * keep the original message; others use a fixed text and keep the original as the cause.
 */
package com.renritor.ee.dc.client.internal;

import com.renritor.ee.dc.client.DCClientConfiguration;
import com.renritor.ee.dc.client.model.DCLicenseService;
import com.renritor.ee.dc.client.model.license.DCLicense;
import com.renritor.ee.dc.client.model.license.DCLicenseImportRequest;
import com.renritor.lm.api.LMException;
import com.renritor.lm.api.LMProduct;
import com.renritor.remote.client.AbstractRemoteClient;
import com.renritor.remote.client.interceptor.ApplicationInstanceInterceptor;
import com.renritor.remote.client.interceptor.DCAuthInterceptor;
import com.renritor.remote.client.interceptor.DCTrustedServiceInterceptor;
import com.renritor.remote.client.interceptor.DCUserAgentInterceptor;

import java.util.List;
import java.util.Map;

import org.jkiss.code.NotNull;
import org.jkiss.code.Nullable;

public class DCLicenseClient extends AbstractRemoteClient implements DCLicenseService {

    /**
     * This is the base path segment shared by every license endpoint below.
     */
    private static final String LICENSES = "licenses";

    public DCLicenseClient(DCClientConfiguration dcClientConfiguration) {
        super(
            dcClientConfiguration.getApiUrl(),
            List.of(
                new DCTrustedServiceInterceptor(dcClientConfiguration.getDcCertificate()),
                new DCAuthInterceptor(dcClientConfiguration.getRefreshSMSessionFunction(), dcClientConfiguration.getCredentialsProvider()),
                new DCUserAgentInterceptor(),
                new ApplicationInstanceInterceptor(dcClientConfiguration.getApplicationId())
            )
        );
    }

    @Override
    public DCLicense getActiveProductLicense(boolean validate) throws LMException {
        try {
            var url = buildEndpointUrl(LICENSES, "active");
            // The validate flag is sent as a query parameter on licenses/active.
            return executeGetRequest(url, Map.of("validate", validate), DCLicense.class);
        } catch (Exception e) {
            throw new LMException(e.getMessage(), e);
        }
    }

    @Override
    public String getActiveEncodedLicense() throws LMException {
        try {
            var url = buildEndpointUrl(LICENSES, "encoded");
            return executeGetRequest(url, Map.of(), String.class);
        } catch (Exception e) {
            throw new LMException(e.getMessage(), e);
        }
    }

    @Override
    public DCLicense[] getAllProductLicenses() throws LMException {
        try {
            // A GET on the collection root returns every license as a JSON array.
            return executeGetRequest(LICENSES, DCLicense[].class);
        } catch (Exception e) {
            throw new LMException(e.getMessage(), e);
        }
    }

    @Override
    public DCLicense importProductLicense(DCLicenseImportRequest request) throws LMException {
        try {
            // The import request is posted to the collection root as the body, and the stored
            // license comes back in the reply.
            return executePostRequest(LICENSES, request, DCLicense.class);
        } catch (Exception e) {
            throw new LMException("Error importing license", e);
        }
    }

    @Override
    public boolean invalidateLicense() throws LMException {
        try {
            var url = buildEndpointUrl(LICENSES, "invalidate");
            // This is a GET, not a POST. The Boolean reply is unboxed on return, so a null body
            // throws inside the try and reaches the caller as LMException.
            return executeGetRequest(url, Boolean.class);
        } catch (Exception e) {
            throw new LMException("Error invalidating license", e);
        }
    }

    @Nullable
    @Override
    public String getActiveLicenseStatus() throws LMException {
        try {
            var url = buildEndpointUrl(LICENSES, "status");
            // The status is read as a raw string and may be null.
            return executeGetRequest(url, String.class);
        } catch (Exception e) {
            throw new LMException("Error reading active license status", e);
        }
    }

    public LMProduct getActiveProduct() throws LMException {
        try {
            var url = buildEndpointUrl(LICENSES, "product");
            return executeGetRequest(url, LMProduct.class);
        } catch (Exception e) {
            throw new LMException(e.getMessage(), e);
        }
    }

    @Override
    public void deleteLicense(@NotNull String licenseId) throws LMException {
        try {
            // The license id is sent as a licenseId parameter on a DELETE to the collection root,
            // and no reply body is expected.
            executeDeleteRequest(LICENSES, Map.of("licenseId", licenseId), Void.class);
        } catch (Exception e) {
            throw new LMException(e.getMessage(), e);
        }
    }
}
