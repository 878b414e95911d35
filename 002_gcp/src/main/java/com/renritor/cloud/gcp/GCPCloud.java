/*
 * Wraps a single GCP cloud configuration, fixed at construction; sessions reach it through their
 * cloud.
 */
package com.renritor.cloud.gcp;

import org.jkiss.code.NotNull;

/**
 * A configured GCP cloud.
 */
public class GCPCloud {

    @NotNull
    private final GCPCloudConfiguration cloudConfiguration;

    public GCPCloud(@NotNull GCPCloudConfiguration cloudConfiguration) {
        this.cloudConfiguration = cloudConfiguration;
    }

    @NotNull
    public GCPCloudConfiguration getCloudConfiguration() {
        return cloudConfiguration;
    }
}
