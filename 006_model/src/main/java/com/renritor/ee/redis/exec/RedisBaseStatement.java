package com.renritor.ee.redis.exec;

import java.util.function.Function;

import org.jkiss.code.NotNull;
import org.jkiss.dbeaver.model.exec.DBCException;
import org.jkiss.dbeaver.model.exec.DBCStatement;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisCluster;

/**
 * Statement on one key. The same command is issued through a Jedis or, in cluster mode, through
 * the JedisCluster; client errors become DBCException.
 */
public abstract class RedisBaseStatement implements DBCStatement {

    @NotNull
    protected final RedisSession session;

    protected RedisBaseStatement(@NotNull RedisSession session) {
        this.session = session;
    }

    protected <R> R call(@NotNull Function<Jedis, R> plain, @NotNull Function<JedisCluster, R> cluster) throws DBCException {
        try {
            if (session.supportsCommands(Jedis.class)) {
                return plain.apply(session.getCommands(Jedis.class));
            } else {
                return cluster.apply(session.getCommands(JedisCluster.class));
            }
        } catch (RuntimeException e) {
            throw new DBCException("Redis command failed: " + e.getMessage(), e);
        }
    }

    @Override
    public void close() {
    }
}
