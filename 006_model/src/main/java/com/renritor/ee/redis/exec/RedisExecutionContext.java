/*
 * A Redis execution context: connect opens a meta session, checks that the server answers and only
 * then registers the context with the data source, and close unregisters it. Every openSession
 * call creates a new RedisSession over this context and monitor.
 */
package com.renritor.ee.redis.exec;

import com.renritor.ee.redis.model.RedisDataSource;

import org.jkiss.code.NotNull;
import org.jkiss.dbeaver.Log;
import org.jkiss.dbeaver.model.exec.DBCException;
import org.jkiss.dbeaver.model.exec.DBCExecutionContext;
import org.jkiss.dbeaver.model.exec.DBCExecutionPurpose;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisCluster;

/**
 * Execution context of a Redis data source. Sessions share the data source's client: each session
 * acquires a connection of its own from it.
 */
public class RedisExecutionContext implements DBCExecutionContext {

    private static final Log log = Log.getLog(RedisExecutionContext.class);

    @NotNull
    private final RedisDataSource dataSource;
    @NotNull
    private final String purpose;

    public RedisExecutionContext(@NotNull RedisDataSource dataSource, @NotNull String purpose) {
        this.dataSource = dataSource;
        this.purpose = purpose;
    }

    /**
     * Checks that the server answers (PING, or the cluster's known nodes) and registers the
     * context with the data source.
     */
    public void connect(@NotNull DBRProgressMonitor monitor) throws DBCException {
        // Try-with-resources closes the session even when the check fails.
        try (RedisSession session = openSession(monitor, DBCExecutionPurpose.META, "Connect " + purpose)) {
            if (session.supportsCommands(Jedis.class)) {
                session.getCommands(Jedis.class).ping();
            } else if (session.getCommands(JedisCluster.class).getClusterNodes().isEmpty()) {
                throw new DBCException("No Redis cluster nodes are reachable");
            }
        } catch (RuntimeException e) {
            // Client runtime errors are wrapped with their message.
            throw new DBCException("Can't connect to Redis: " + e.getMessage(), e);
        }
        // Registration happens only after a successful check, so a failed connect leaves the
        // context unregistered.
        dataSource.addExecutionContext(this);
        log.debug("Redis context '" + purpose + "' connected");
    }

    @NotNull
    @Override
    public RedisDataSource getDataSource() {
        return dataSource;
    }

    @NotNull
    @Override
    public RedisSession openSession(@NotNull DBRProgressMonitor monitor, @NotNull DBCExecutionPurpose purpose, @NotNull String task) {
        // The purpose and task arguments are not used; each call returns a new session.
        return new RedisSession(this, monitor);
    }

    @Override
    public void close() {
        dataSource.removeExecutionContext(this);
    }

    @Override
    public String toString() {
        // The purpose string the context was created with serves as its display name.
        return purpose;
    }
}
