/*
 * Declares, for configurations of type C, how to list the stored ones, make a blank one, and
 * convert one to a map and back from an external configuration.
 */
package com.renritor.cloud.registry;

import java.util.Map;

import org.jkiss.code.NotNull;
import org.jkiss.dbeaver.model.DBPExternalConfiguration;

/**
 * Keeps the cloud configurations of one kind.
 */
public interface CPCloudConfigurationProviderCustom<C> {

    @NotNull
    C[] getCloudConfigurations();

    @NotNull
    C createConfiguration();

    Map<String, Object> serializeCloudConfiguration(C configuration);

    C loadCloudConfiguration(DBPExternalConfiguration externalConfiguration);
}
