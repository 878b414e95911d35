/*
 * REST client for the DC configuration endpoints: it reads and saves per-service configuration,
 * updates the common configuration and fetches the user and application configuration. The
 * constructor takes the API URL and three interceptors from a DCClientConfiguration:
 * authentication from the refresh function and credentials provider, a trusted-service check from
 * the DC certificate, and the application instance id. Each method builds a path under
 * "configurations" and delegates to the inherited GET or POST helper, which maps the response to
 * the requested type.
 */
package com.renritor.ee.dc.client;

import com.renritor.ee.dc.client.model.DCConfigurationService;
import com.renritor.remote.client.AbstractRemoteClient;
import com.renritor.remote.client.MSServiceType;
import com.renritor.remote.client.interceptor.ApplicationInstanceInterceptor;
import com.renritor.remote.client.interceptor.DCAuthInterceptor;
import com.renritor.remote.client.interceptor.DCTrustedServiceInterceptor;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jkiss.code.NotNull;
import org.jkiss.dbeaver.DBException;

public class DCConfigurationClient extends AbstractRemoteClient implements DCConfigurationService {
    public DCConfigurationClient(DCClientConfiguration dcClientConfiguration) {
        super(dcClientConfiguration.getApiUrl(), List.of(
            new DCAuthInterceptor(dcClientConfiguration.getRefreshSMSessionFunction(), dcClientConfiguration.getCredentialsProvider()),
            new DCTrustedServiceInterceptor(dcClientConfiguration.getDcCertificate()),
            new ApplicationInstanceInterceptor(dcClientConfiguration.getApplicationId())));
    }

    @Override
    public Map<String, Object> getServiceConfiguration(@NotNull MSServiceType serviceType) throws DBException {
        // Path is configurations/service/ followed by serviceType.toString(); the anonymous
        // TypeToken subclass keeps the generic HashMap<String, Object> type at runtime so Gson can
        // build a map.
        return executeGetRequest(
            buildEndpointUrl("configurations", "service", serviceType.toString()),
            new TypeToken<HashMap<String, Object>>() {
            }.getType());
    }

    @Override
    public void saveServiceConfiguration(@NotNull MSServiceType serviceType, Map<String, Object> configurationProperties) throws DBException {
        // Uses the same path as getServiceConfiguration, so saved properties are what that method
        // reads back; an empty map goes as the second argument and the Void result is discarded.
        executePostRequest(
            buildEndpointUrl("configurations", "service", serviceType.toString()),
            Map.of(),
            configurationProperties,
            Void.class
        );
    }

    @Override
    public void updateCommonConfiguration(Map<String, Object> configurationProperties) throws DBException {
        // Posts to configurations/common, with an empty map as the second argument and no result
        // kept.
        executePostRequest(
            buildEndpointUrl("configurations", "common"),
            Map.of(),
            configurationProperties,
            Void.class
        );
    }

    @Override
    public DCUserConfiguration getUserConfiguration() throws DBException {
        // Response from configurations/user is mapped straight into DCUserConfiguration.
        return executeGetRequest(
            buildEndpointUrl("configurations", "user"),
            DCUserConfiguration.class);
    }

    @Override
    public DCApplicationConfiguration getApplicationConfiguration() throws DBException {
        // Response from configurations/application is mapped into DCApplicationConfiguration,
        // whose setters fill its fields.
        return executeGetRequest(
            buildEndpointUrl("configurations", "application"),
            DCApplicationConfiguration.class);
    }
}
