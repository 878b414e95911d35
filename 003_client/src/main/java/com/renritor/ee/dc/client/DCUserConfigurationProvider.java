/*
 * Supplies the current user's configuration to callers through a single getter.
 */
package com.renritor.ee.dc.client;

public interface DCUserConfigurationProvider {
    DCUserConfiguration getUserConfiguration();
}
