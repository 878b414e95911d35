/*
 * Keeps the GCP cloud configurations in a JSON file under the workspace metadata folder, loading
 * it on the first getCloudConfigurations call and caching the list in gcpConfigs. When the
 * platform uses secure preferences, credentials are stored in a per-cloud secure node and left out
 * of the file, and on load they overwrite what the file held. saveConfigurations replaces the
 * cached list, rewrites the file and notifies the registry. loadCloudConfiguration adds an
 * external configuration to the cached list and rewrites the file. Gson instances from createGson
 * decide whether fields marked as secure properties are serialized.
 */
package com.renritor.cloud.gcp.config;

import com.renritor.cloud.gcp.GCPCloudConfiguration;
import com.renritor.cloud.registry.CPCloudConfigurationProviderCustom;
import com.renritor.cloud.registry.CPCloudConfigurationRegistry;
import com.renritor.net.auth.gcp.AuthModelGCPCredentials;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import lombok.SneakyThrows;
import org.eclipse.equinox.security.storage.ISecurePreferences;
import org.jkiss.code.NotNull;
import org.jkiss.dbeaver.Log;
import org.jkiss.dbeaver.model.DBPExternalConfiguration;
import org.jkiss.dbeaver.model.app.DBASecureStorage;
import org.jkiss.dbeaver.model.data.json.JSONUtils;
import org.jkiss.dbeaver.model.meta.SecureProperty;
import org.jkiss.dbeaver.runtime.DBWorkbench;
import org.jkiss.dbeaver.utils.ContentUtils;

public class GcpLocalConfigurationProvider implements CPCloudConfigurationProviderCustom<GCPCloudConfiguration> {

    private static final Log log = Log.getLog(GcpLocalConfigurationProvider.class);

    private final Gson gson;
    
    /**
     * Stays null until getCloudConfigurations first runs. saveConfigurationsInFile iterates it, so
     * it must be set before that call.
     */
    private List<GCPCloudConfiguration> gcpConfigs;

    private static final String CLOUD_CONFIG_FOLDER = ".cloud-data"; //$NON-NLS-1$

    private static final String CLOUD_CONFIG_FILE = "gcp-clouds.json"; //$NON-NLS-1$

    /**
     * Key under each cloud's secure node that holds the credentials as JSON.
     */
    private static final String CREDENTIALS_KEY = "credentials"; //$NON-NLS-1$

    public static @NotNull Gson createGson(boolean saveSecureProperties) {
        GsonBuilder builder = new GsonBuilder();
        builder.setPrettyPrinting();
        builder.setLenient();
        //excluding secure properties from json
        if (!saveSecureProperties) {
            builder.addSerializationExclusionStrategy(new SecurePropertiesExclusionStrategy());
        }
        return builder.create();
    }

    /**
     * This instance has no exclusion strategy and is used only to read the config file
     * and the credentials kept in secure storage.
     */
    public GcpLocalConfigurationProvider() {
        this.gson = new GsonBuilder()
            .setPrettyPrinting()
            .setLenient()
            .create();
    }

    @Override
    public @NotNull GCPCloudConfiguration[] getCloudConfigurations() {
        // When the file is missing or fails to parse, an empty or partly filled list is cached and
        // the error is only logged, so later calls do not read the file again.
        if (gcpConfigs == null) {
            List<GCPCloudConfiguration> cfgList = new ArrayList<>();

            // false, so that reading never creates the folder.
            Path cloudConfigFile = getCloudConfigFile(false);
            if (Files.exists(cloudConfigFile)) {
                try (Reader cr = Files.newBufferedReader(cloudConfigFile, StandardCharsets.UTF_8)) {
                    GCPCloudConfiguration[] gcpConfigs = gson.fromJson(cr, GCPCloudConfiguration[].class);
                    Collections.addAll(cfgList, gcpConfigs);
                    if (useSecureStorage()) {
                        // Credentials kept in secure storage replace those read from the file.
                        for (GCPCloudConfiguration cfg : cfgList) {
                            // A cloud with no stored entry keeps the credentials it got from the
                            // file.
                            String credentials = getCloudPrefNode(cfg).get(CREDENTIALS_KEY, null);
                            if (credentials != null) {
                                cfg.setCredentials(gson.fromJson(credentials, AuthModelGCPCredentials.class));
                            }
                        }
                    }
                } catch (Exception e) {
                    log.error(e);
                }
            }

            gcpConfigs = cfgList;
        }
        // A new array is returned on each call, but the configuration objects in it are the cached
        // ones.
        return gcpConfigs.toArray(new GCPCloudConfiguration[0]);
    }

    private boolean useSecureStorage() {
        return DBWorkbench.getPlatform().getApplication().getSecureStorage().useSecurePreferences();
    }

    private ISecurePreferences getCloudPrefNode(GCPCloudConfiguration cfg) {
        DBASecureStorage secureStorage = DBWorkbench.getPlatform().getApplication().getSecureStorage();
        ISecurePreferences securePreferences = secureStorage.getSecurePreferences();
        // The node path is gcp/credentials/<cloud id>, so two configurations with the same cloud
        // id share one node and the later save wins.
        return securePreferences.node("gcp").node("credentials").node(cfg.getCloudId()); //$NON-NLS-1$ //$NON-NLS-2$
    }

    @Override
    public @NotNull GCPCloudConfiguration createConfiguration() {
        return new GCPCloudConfiguration();
    }

    public void saveConfigurations(@NotNull Collection<GCPCloudConfiguration> configurations) {
        // The caller's collection is copied, so later changes to it do not reach the cache.
        this.gcpConfigs = new ArrayList<>(configurations);
        saveConfigurationsInFile();

        // Errors raised while writing the file are logged in flushConfiguration, so listeners are
        // notified even when the write fails.
        CPCloudConfigurationRegistry.getInstance().fireCloudConfigurationChange();
    }

    @SneakyThrows
    public void saveConfigurationsInFile() {
        // With secure storage on, credentials go there and the file gets no secure properties.
        boolean secureStorage = useSecureStorage();
        if (secureStorage) {
            for (GCPCloudConfiguration cfg : gcpConfigs) {
                // The last argument asks secure storage to encrypt the value, and createGson(true)
                // keeps the secure fields in the credentials JSON.
                getCloudPrefNode(cfg).put(CREDENTIALS_KEY, createGson(true).toJson(cfg.getCredentials()), true);
            }
            // Flushed once, after every put, so the entries are persisted before the file is
            // rewritten.
            DBWorkbench.getPlatform().getApplication().getSecureStorage().getSecurePreferences().flush();
        }
        // Secure properties go into the file only when secure storage is off; for example,
        // useSecureStorage false gives flushConfiguration(true).
        flushConfiguration(!secureStorage);
    }

    @Override
    public Map<String, Object> serializeCloudConfiguration(GCPCloudConfiguration configuration) {
        // Passing through a JSON string turns the object into a map that never holds
        // @SecureProperty fields.
        Gson gson = createGson(false);
        String jsonString = gson.toJson(configuration, configuration.getClass());
        return JSONUtils.parseMap(gson, new StringReader(jsonString));
    }

    @Override
    public GCPCloudConfiguration loadCloudConfiguration(DBPExternalConfiguration externalConfiguration) {
        Gson gson = createGson(false);
        String jsonString = gson.toJson(externalConfiguration.getProperties());
        GCPCloudConfiguration cloudConfiguration = gson.fromJson(jsonString, GCPCloudConfiguration.class);
        // The saved configurations are loaded first. The whole list, including the new entry, is
        // rewritten to the file.
        getCloudConfigurations();
        // The entry is appended even if one with the same cloud id is already in the list.
        gcpConfigs.add(cloudConfiguration);
        saveConfigurationsInFile();
        return cloudConfiguration;
    }

    @SneakyThrows
    private void flushConfiguration(boolean saveSecureProperties) {
        Gson gson = createGson(saveSecureProperties);
        Path cloudConfigFile = getCloudConfigFile(true);
        // The current file is backed up before it is overwritten.
        ContentUtils.makeFileBackup(cloudConfigFile);
        try (Writer cr = Files.newBufferedWriter(cloudConfigFile, StandardCharsets.UTF_8)) {
            JsonWriter jsonWriter = gson.newJsonWriter(cr);
            // The list's runtime class is used as the type, and the pretty printing set on the
            // Gson carries over to the writer.
            gson.toJson(gcpConfigs, gcpConfigs.getClass(), jsonWriter);
        } catch (Exception e) {
            log.error(e);
        }
    }

    // <workspace metadata folder>/.cloud-data/gcp-clouds.json
    private Path getCloudConfigFile(boolean create) {
        return getCloudConfigFolder(create).resolve(CLOUD_CONFIG_FILE);
    }

    private @NotNull Path getCloudConfigFolder(boolean create) {
        Path cloudsFolder = DBWorkbench.getPlatform().getWorkspace().getMetadataFolder().resolve(CLOUD_CONFIG_FOLDER);
        // A failure to create the folder is only logged and the path is still returned, so the
        // later write fails and is logged there.
        if (create && !Files.exists(cloudsFolder)) {
            try {
                Files.createDirectories(cloudsFolder);
            } catch (IOException e) {
                log.error("Cannot create directory '" + cloudsFolder.toAbsolutePath() + "'", e);
            }
        }
        return cloudsFolder;
    }

    // Do not store secure properties
    private static class SecurePropertiesExclusionStrategy implements ExclusionStrategy {
        @Override
        public boolean shouldSkipField(FieldAttributes fieldAttributes) {
            // Only fields carrying @SecureProperty are skipped; shouldSkipClass keeps every class.
            if (fieldAttributes.getAnnotation(SecureProperty.class) != null) {
                return true;
            }
            return false;
        }

        @Override
        public boolean shouldSkipClass(Class<?> aClass) {
            return false;
        }
    }

    private static class EmptyExclusionStrategy implements ExclusionStrategy {
        @Override
        public boolean shouldSkipField(FieldAttributes f) {
            return false;
        }

        @Override
        public boolean shouldSkipClass(Class<?> aClass) {
            return false;
        }
    }
}
