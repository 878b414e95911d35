/*
 * Describes the Redis server and the Jedis driver to the platform. Server details come from the
 * INFO "server" section, which is fetched through a metadata session on first use and then cached.
 * Driver name and version come from the Jedis OSGi bundle headers, and the capability flags are
 * fixed values.
 */
package com.renritor.ee.redis.model;

import com.renritor.ee.redis.RedisUtils;
import com.renritor.ee.redis.exec.RedisSession;

import java.util.Collection;
import java.util.Map;

import lombok.SneakyThrows;

import org.eclipse.core.runtime.Platform;
import org.jkiss.dbeaver.Log;
import org.jkiss.dbeaver.model.DBPTransactionIsolation;
import org.jkiss.dbeaver.model.DBUtils;
import org.jkiss.dbeaver.model.impl.AbstractDataSourceInfo;
import org.jkiss.dbeaver.model.runtime.VoidProgressMonitor;
import org.osgi.framework.Bundle;
import org.osgi.framework.Version;

import redis.clients.jedis.commands.BasicCommands;

public class RedisDataSourceInfo extends AbstractDataSourceInfo {

    private static final Log log = Log.getLog(RedisDataSourceInfo.class);

    public static final String DRIVER_BUNDLE_NAME = "redis.clients.jedis";

    private final RedisDataSource dataSource;
    private Map<String, Object> serverInfoMap;

    public RedisDataSourceInfo(RedisDataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    public boolean isReadOnlyData() {
        return false;
    }

    @Override
    public boolean isReadOnlyMetaData() {
        return false;
    }

    @Override
    public String getDatabaseProductName() {
        return "Redis";
    }

    /**
     * Builds "version (mode)" followed by a newline and the OS from the INFO map. A missing key
     * shows as "null", and the method returns null when no details could be read.
     */
    @Override
    public String getDatabaseProductVersion() {
        Map<String, Object> details = getDatabaseProductDetails();
        if (details == null) {
            return null;
        }
        return details.get("redis_version") + " (" + details.get("redis_mode") + ")" + '\n' +
                details.get("os");
    }

    @SneakyThrows
    @Override
    public Map<String, Object> getDatabaseProductDetails() {
        if (serverInfoMap == null) {
            try (RedisSession session = (RedisSession) DBUtils.openMetaSession(new VoidProgressMonitor(), dataSource, "Read Redis server info")) {
                if (session.supportsCommands(BasicCommands.class)) {
                    String serverInfo = session.getCommands(BasicCommands.class).info("server");
                    serverInfoMap = RedisUtils.parseInfo(serverInfo);
                }
            }
        }
        return serverInfoMap;
    }

    /**
     * Throws IllegalStateException when the Jedis bundle isn't installed, so every driver getter
     * below fails in that case.
     */
    private Bundle getDriverBundle() {
        Bundle bundle = Platform.getBundle(DRIVER_BUNDLE_NAME);
        if (bundle == null) {
            throw new IllegalStateException("Jedis driver bundle '" + DRIVER_BUNDLE_NAME + "' not found");
        }
        return bundle;
    }

    /**
     * Returns the Jedis bundle version, not a version reported by the server.
     */
    @Override
    public Version getDatabaseVersion() {
        return getDriverBundle().getVersion();
    }

    @Override
    public String getDriverName() {
        return getDriverBundle().getHeaders().get("Bundle-Name");
    }

    @Override
    public String getDriverVersion() {
        return getDriverBundle().getVersion().toString();
    }

    @Override
    public String getSchemaTerm() {
        return "Database";
    }

    @Override
    public String getProcedureTerm() {
        return null;
    }

    @Override
    public String getCatalogTerm() {
        return "Database";
    }

    @Override
    public boolean supportsTransactions() {
        return false;
    }

    @Override
    public boolean supportsSavepoints() {
        return false;
    }

    @Override
    public boolean supportsReferentialIntegrity() {
        return false;
    }

    @Override
    public boolean supportsIndexes() {
        return true;
    }

    @Override
    public boolean supportsStoredCode() {
        return false;
    }

    @Override
    public Collection<DBPTransactionIsolation> getSupportedTransactionsIsolation() {
        return null;
    }

    @Override
    public boolean isDynamicMetadata() {
        return true;
    }
}
