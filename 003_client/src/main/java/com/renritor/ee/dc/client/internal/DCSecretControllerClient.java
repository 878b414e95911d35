/*
 * Stores and reads secrets through the remote secrets REST endpoints. Private secrets are
 * addressed by id, and shared secrets by secret object and subject. Gson (replaced with the
 * DC-specific instance after construction) turns secret objects into flat string maps that are
 * sent as request parameters, while secret values go as bodies. Most shared-secret operations
 * check DCClientUtils.isServerLegacy against the stored server API. For a legacy server they
 * return an empty list or do nothing, and setPrivateSecretValue(object, value) falls back to the
 * id-based PUT.
 */
package com.renritor.ee.dc.client.internal;

import com.renritor.ee.dc.client.DCClientConfiguration;
import com.renritor.ee.dc.client.json.DCClientUtils;
import com.renritor.model.DBDCSecretControllerClient;
import com.renritor.model.auth.SMServerAPI;
import com.renritor.remote.client.AbstractRemoteClient;
import com.renritor.remote.client.BodyConverter;
import com.renritor.remote.client.interceptor.DCAuthInterceptor;
import com.renritor.remote.client.interceptor.DCTrustedServiceInterceptor;
import com.renritor.remote.client.interceptor.DCUserAgentInterceptor;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Interceptor;

import org.jkiss.code.NotNull;
import org.jkiss.code.Nullable;
import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.model.secret.DBSSecretController;
import org.jkiss.dbeaver.model.secret.DBSSecretObject;
import org.jkiss.dbeaver.model.secret.DBSSecretValue;
import org.jkiss.utils.CommonUtils;

public class DCSecretControllerClient extends AbstractRemoteClient implements DBSSecretController, DBDCSecretControllerClient {

    /**
     * This Gson type turns a secret object's JSON into a Map<String, String>, so its fields can be
     * sent as request parameters.
     */
    public static final Type MAP_STRING_STRING = new TypeToken<Map<String, String>>() {}.getType();
    private final SMServerAPI serverAPI;

    public DCSecretControllerClient(DCClientConfiguration dcClientConfiguration) {
        super(
            dcClientConfiguration.getApiUrl(),
            getInterceptors(dcClientConfiguration)
        );
        // The DC-specific Gson replaces the one set up by the superclass, so later toJson/fromJson
        // calls and reply parsing use its settings.
        this.gson = DCClientUtils.buildDCGson();
        this.serverAPI = dcClientConfiguration.getServerAPI();
    }

    /**
     * Auth and user-agent interceptors are always added. The trusted-certificate interceptor is
     * added last, and only when the configuration asks for a certificate.
     */
    private static List<Interceptor> getInterceptors(DCClientConfiguration dcClientConfiguration) {
        var interceptors = new ArrayList<Interceptor>();
        interceptors.add(new DCAuthInterceptor(dcClientConfiguration.getRefreshSMSessionFunction(), dcClientConfiguration.getCredentialsProvider()));
        interceptors.add(new DCUserAgentInterceptor());
        if (dcClientConfiguration.isUseCertificate()) {
            interceptors.add(new DCTrustedServiceInterceptor(dcClientConfiguration.getDcCertificate()));
        }
        return interceptors;
    }

    @NotNull
    @Override
    public List<DBSSecretValue> discoverCurrentUserSecrets(@NotNull DBSSecretObject secretObject) throws DBException {
        // For a legacy server this returns an empty immutable list and sends no request.
        if (DCClientUtils.isServerLegacy(serverAPI, DCClientUtils.VERSION_23_3_5)) {
            return List.of();
        }
        // The parameterized type lets the JSON array be parsed as List<DBSSecretValue>, not as a
        // raw list of maps.
        return executePostRequest(
            buildEndpointUrl("secrets", "shared/discover"), secretObject, TypeToken.getParameterized(
                List.class, DBSSecretValue.class
            ).getType()
        );
    }

    @NotNull
    @Override
    public List<DBSSecretValue> listAllSharedSecrets(@NotNull DBSSecretObject secretObject) throws DBException {
        if (DCClientUtils.isServerLegacy(serverAPI, DCClientUtils.VERSION_23_3_5)) {
            return List.of();
        }
        return executePostRequest(
            buildEndpointUrl("secrets", "shared/all"), secretObject, TypeToken.getParameterized(
                List.class, DBSSecretValue.class
            ).getType()
        );
    }

    @Override
    public void setSubjectSecretValue(@NotNull String subjectId, @NotNull DBSSecretObject secretObject, @NotNull DBSSecretValue secretValue) throws DBException {
        // The secret object goes to JSON and back into a string map, which flattens its fields
        // into request parameters. LinkedHashMap keeps the field order. The subject id is the last
        // path segment, and the secret value is the body.
        Map<String, String> requestParams = new LinkedHashMap<>(gson.fromJson(gson.toJson(secretObject), MAP_STRING_STRING));
        executePostRequest(
            buildEndpointUrl("secrets/shared", subjectId), requestParams, secretValue, void.class
        );
    }

    @Nullable
    @Override
    public String getPrivateSecretValue(@NotNull String secretId) throws DBException {
        var url = buildEndpointUrl("secrets", "value");
        String secretValue = executeGetRequest(
            url, Map.of("secretId", secretId), String.class
        );
        // An empty or null reply becomes null, so callers see null both when no value is stored
        // and when it is empty.
        if (CommonUtils.isEmpty(secretValue)) {
            return null;
        }
        return secretValue;
    }

    @Override
    public void setPrivateSecretValue(@NotNull String secretId, @Nullable String secretValue) throws DBException {
        var url = buildEndpointUrl("secrets", "value");
        var params = new LinkedHashMap<String,String>();
        params.put("secretId", secretId);
        // The value is sent as a text/plain PUT body. A null value goes out as an empty string
        // because of notEmpty.
        executePutRequest(
            url,
            params,
            CommonUtils.notEmpty(secretValue),
            BodyConverter.TEXT_PLAIN,
            String.class
        );
    }

    @Override
    public void setPrivateSecretValue(@NotNull DBSSecretObject secretObject, @NotNull DBSSecretValue secretValue) throws DBException {
        // For a server that is legacy for VERSION_23_3_4, only the value's own id and value are
        // sent through the id-based PUT, and the secret object is ignored.
        if (DCClientUtils.isServerLegacy(serverAPI, DCClientUtils.VERSION_23_3_4)) {
            setPrivateSecretValue(secretValue.getId(), secretValue.getValue());
            return;
        }
        // The same flattening as in setSubjectSecretValue: object fields become parameters and the
        // secret value is the POST body.
        Map<String, String> requestParams = new LinkedHashMap<>(gson.fromJson(gson.toJson(secretObject), MAP_STRING_STRING));
        executePostRequest(
            buildEndpointUrl("secrets", "value"), requestParams, secretValue, Void.class
        );
    }

    /**
     * This is empty because each setter sends its request at once, so nothing is left to flush.
     */
    @Override
    public void flushChanges() throws DBException {
    }

    @Override
    public void deleteProjectSecrets(@NotNull String projectId) throws DBException {
        // For a legacy server this does nothing and sends no request.
        if (DCClientUtils.isServerLegacy(serverAPI, DCClientUtils.VERSION_23_3_5)) {
            return;
        }
        var params = Map.of("projectId", projectId);
        // The project id is sent as a parameter on a DELETE to secrets/shared/projects.
        executeDeleteRequest(
            buildEndpointUrl("secrets", "shared/projects"), params, Void.class
        );
    }

    @Override
    public void deleteSubjectSecrets(@NotNull String subjectId) throws DBException {
        if (DCClientUtils.isServerLegacy(serverAPI, DCClientUtils.VERSION_23_3_5)) {
            return;
        }
        var params = Map.of("subjectId", subjectId);
        // The subject id is sent as a parameter on a DELETE to secrets/shared/subjects.
        executeDeleteRequest(
            buildEndpointUrl("secrets", "shared/subjects"), params, Void.class
        );
    }

    @Override
    public void deleteObjectSecrets(@NotNull DBSSecretObject secretObject) throws DBException {
        if (DCClientUtils.isServerLegacy(serverAPI, DCClientUtils.VERSION_23_3_5)) {
            return;
        }
        // Deleting by object uses a POST with the secret object as the body, not a DELETE, to the
        // shared/all/delete path.
        executePostRequest(
            buildEndpointUrl("secrets", "shared/all/delete"), secretObject, void.class
        );
    }
}
