/*
 * Holds the application settings the client reads from the server: the enabled service names,
 * default team id, workspace id and a map of product settings.
 * DCConfigurationClient.getApplicationConfiguration deserializes its response into this class.
 */
package com.renritor.ee.dc.client;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jkiss.code.NotNull;

/**
 * Definition of the application configuration on client side
 */
public class DCApplicationConfiguration {
    private String[] enabledServices;
    private String defaultTeamId;
    private String applicationWorkspaceId;
    /**
     * LinkedHashMap keeps product entries in insertion order, and the field is final, so the
     * getter always hands out the same live map; changes made through it change this object.
     */
    @NotNull
    private final Map<String, Object> productConfiguration = new LinkedHashMap<>();

    public String[] getEnabledServices() {
        return enabledServices;
    }

    public void setEnabledServices(String[] enabledServices) {
        this.enabledServices = enabledServices;
    }

    public String getDefaultTeamId() {
        return defaultTeamId;
    }

    public void setDefaultTeamId(String defaultTeamId) {
        this.defaultTeamId = defaultTeamId;
    }

    @NotNull
    public Map<String, Object> getProductConfiguration() {
        return productConfiguration;
    }

    public void setProductConfiguration(@NotNull Map<String, Object> productConfiguration) {
        // Merges rather than replaces: a key already present takes the new value, other existing
        // keys stay, and earlier references to the map see the result.
        this.productConfiguration.putAll(productConfiguration);
    }

    public String getApplicationWorkspaceId() {
        return applicationWorkspaceId;
    }

    public void setApplicationWorkspaceId(@NotNull String applicationWorkspaceId) {
        this.applicationWorkspaceId = applicationWorkspaceId;
    }
}
