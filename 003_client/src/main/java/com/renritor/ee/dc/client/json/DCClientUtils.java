package com.renritor.ee.dc.client.json;

import com.renritor.model.auth.SMServerAPI;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.jkiss.code.NotNull;
import org.jkiss.code.Nullable;
import org.jkiss.dbeaver.model.secret.DBSSecretObject;
import org.jkiss.dbeaver.utils.VersionUtils;
import org.jkiss.utils.GsonUtils;

/**
 * Shared helpers for the DC client: the Gson setup for its JSON, and a check of the server version
 * against a minimum.
 */
public class DCClientUtils {
    /**
     * Version strings meant to be passed as expectedServerVersion to isServerLegacy.
     */
    public static String VERSION_23_3_0 = "23.3.0";
    public static String VERSION_23_3_4 = "23.3.4";
    public static String VERSION_23_3_5 = "23.3.5";
    public static String VERSION_24_0_1 = "24.0.1";
    public static String VERSION_24_0_4 = "24.0.4";
    public static String VERSION_24_1_0 = "24.1.0";

    public static Gson buildDCGson() {
        GsonBuilder builder = GsonUtils.gsonBuilder();
        // A hierarchy adapter matches every DBSSecretObject implementation, so secrets of any
        // concrete class get the DCSecretObject JSON shape.
        builder.registerTypeHierarchyAdapter(DBSSecretObject.class, new DCSecretObjectTypeAdapter());
        return builder.create();
    }

    /**
     * Checks whether the current server version is older than expected, indicating a legacy server.
     *
     * @param serverAPI             the current server API session helping to determine the current server version
     * @param expectedServerVersion the server version to compare against
     * @return true if the current server version is legacy, false otherwise
     */
    public static boolean isServerLegacy(@Nullable SMServerAPI serverAPI, @NotNull String expectedServerVersion) {
        // A null API or an unknown server version counts as not legacy.
        String serverVersion = (serverAPI == null || serverAPI.getServerVersion() == null) ? null : serverAPI.getServerVersion();
        // Legacy means strictly older. With expected "24.0.1", a server at "24.0.0" is legacy and
        // one at "24.0.1" is not.
        if (serverVersion != null && VersionUtils.isVersionLessThan(serverVersion, expectedServerVersion)) {
            return true;
        }
        return false;
    }
}
