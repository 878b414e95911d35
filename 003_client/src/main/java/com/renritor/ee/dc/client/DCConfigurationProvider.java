package com.renritor.ee.dc.client;

/**
 * Gives the client configuration that DC clients are created from.
 */
public interface DCConfigurationProvider {
    /**
     * Returns base DC configuration
     *
     * @return DC configuration
     */
    DCClientConfiguration getBaseDCConfiguration();
}
