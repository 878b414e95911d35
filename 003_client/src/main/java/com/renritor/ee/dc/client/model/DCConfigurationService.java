package com.renritor.ee.dc.client.model;

import com.renritor.ee.dc.client.DCApplicationConfiguration;
import com.renritor.ee.dc.client.DCUserConfiguration;
import com.renritor.remote.client.MSServiceType;

import java.util.Map;

import org.jkiss.code.NotNull;
import org.jkiss.dbeaver.DBException;

/**
 * Reads and writes configuration at four levels: per service, common, user and application.
 * Service and common configuration are passed as plain maps. User and application configuration
 * come back as typed objects.
 */
public interface DCConfigurationService {

     /**
      * Base path. The other constants are slash-free segments, and none is combined with it in
      * this interface.
      */
     String CONFIGURATIONS_ENDPOINT_URL = "configurations";
     String CONFIGURATIONS_SERVICE_ENDPOINT_URL = "service";
     String CONFIGURATIONS_COMMON_ENDPOINT_URL = "common";
     String CONFIGURATIONS_USER_ENDPOINT_URL = "user";
     String CONFIGURATIONS_APPLICATION_ENDPOINT_URL = "application";

    /**
     * Returns the configuration of a service with the specified type.
     *
     * @param serviceType the type of the service
     * @return a {@code Map<String, Object>} containing the service configuration
     * @throws DBException if the service configuration cannot be retrieved
     */
    Map<String, Object> getServiceConfiguration(@NotNull MSServiceType serviceType) throws DBException;

    /**
     * Saves the configuration of a service with the specified type.
     *
     * @param serviceType   the type of the service
     * @param configuration a {@code Map<String, Object>} containing the service configuration
     * @throws DBException if the service configuration cannot be saved
     */
    void saveServiceConfiguration(@NotNull MSServiceType serviceType, Map<String, Object> configuration) throws DBException;

    /**
     * Updates the common configuration for all services.
     *
     * @param commonConfiguration a {@code Map<String, Object>} containing the common configuration
     * @throws DBException if the common configuration cannot be updated
     */
    void updateCommonConfiguration(Map<String, Object> commonConfiguration) throws DBException;

    /**
     * Returns the user configuration.
     *
     * @return a {@link DCUserConfiguration} object representing the user configuration
     * @throws DBException if the user configuration cannot be retrieved
     */
    DCUserConfiguration getUserConfiguration() throws DBException;

    /**
     * Returns the application configuration.
     *
     * @return a {@link DCApplicationConfiguration} object representing the application configuration
     * @throws DBException if the application configuration cannot be retrieved
     */
    DCApplicationConfiguration getApplicationConfiguration() throws DBException;
}
