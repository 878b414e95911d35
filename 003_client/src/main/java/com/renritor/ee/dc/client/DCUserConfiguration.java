/*
 * Bundles one user's settings: meta parameters, preferences, project permissions, service endpoint
 * URLs keyed by service type, and enabled feature ids. The constructor keeps the passed
 * collections as they are, and the getters return those same references.
 */
package com.renritor.ee.dc.client;

import com.renritor.remote.client.MSServiceType;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jkiss.code.NotNull;
import org.jkiss.dbeaver.model.security.user.SMProjectPermissions;

public class DCUserConfiguration {

    /**
     * Filled from the constructor's metaParameters argument and exposed through
     * getUserMetaParameters, despite its field name.
     */
    private final Map<String, Object> userConfiguration;
    private final Map<String, Object> userPreferences;
    private final List<SMProjectPermissions> projectPermissions;
    private final Map<MSServiceType, String> serviceEndpoints;
    private final Set<String> enabledFeatures;

    public DCUserConfiguration(
        @NotNull Map<String, Object> metaParameters,
        @NotNull Map<String, Object> userPreferences,
        @NotNull List<SMProjectPermissions> projectPermissions,
        @NotNull Map<MSServiceType, String> serviceEndpoints,
        @NotNull Set<String> enabledFeatures
    ) {
        this.userConfiguration = metaParameters;
        this.userPreferences = userPreferences;
        this.projectPermissions = projectPermissions;
        this.serviceEndpoints = serviceEndpoints;
        this.enabledFeatures = enabledFeatures;
    }

    public Map<String, Object> getUserMetaParameters() {
        return userConfiguration;
    }

    public Map<String, Object> getUserPreferences() {
        return userPreferences;
    }

    public Map<MSServiceType, String> getServiceEndpoints() {
        return serviceEndpoints;
    }

    public List<SMProjectPermissions> getProjectPermissions() {
        return projectPermissions;
    }

    /**
     * Returns null either when the endpoint map itself is null or when it has no entry for the
     * given type, so callers cannot tell these two cases apart.
     */
    public String getServiceEndpoint(MSServiceType serviceType) {
        return serviceEndpoints == null ? null : serviceEndpoints.get(serviceType);
    }

    public boolean isFeatureEnabled(@NotNull String featureId) {
        // Matches the feature id exactly against the stored set, with no case folding or trimming.
        return enabledFeatures.contains(featureId);
    }
}
