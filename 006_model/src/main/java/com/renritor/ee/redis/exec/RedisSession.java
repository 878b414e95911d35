package com.renritor.ee.redis.exec;

import com.renritor.ee.redis.model.RedisDataSource;

import org.jkiss.code.NotNull;
import org.jkiss.dbeaver.model.exec.DBCSession;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisCluster;

/**
 * Redis session. The first getCommands acquires a client from the data source and all later calls
 * use that same client (so a SELECT holds for the commands after it); close releases it.
 */
public class RedisSession implements DBCSession {

    @NotNull
    private final RedisExecutionContext context;
    @NotNull
    private final DBRProgressMonitor monitor;
    private Object client;

    RedisSession(@NotNull RedisExecutionContext context, @NotNull DBRProgressMonitor monitor) {
        this.context = context;
        this.monitor = monitor;
    }

    @NotNull
    public RedisDataSource getDataSource() {
        return context.getDataSource();
    }

    /**
     * Whether the session's client (a Jedis, or the JedisCluster in cluster mode) offers these
     * commands.
     */
    public boolean supportsCommands(@NotNull Class<?> cmdClass) {
        return cmdClass.isAssignableFrom(getDataSource().isUseCluster() ? JedisCluster.class : Jedis.class);
    }

    @NotNull
    public <T> T getCommands(@NotNull Class<T> cmdClass) {
        if (client == null) {
            client = getDataSource().acquireClient();
        }
        return cmdClass.cast(client);
    }

    @NotNull
    @Override
    public DBRProgressMonitor getProgressMonitor() {
        return monitor;
    }

    @Override
    public void close() {
        if (client != null) {
            getDataSource().releaseCommands(client);
            client = null;
        }
    }
}
