package com.renritor.ee.redis;

import org.jkiss.dbeaver.model.struct.DBSEntityType;

import redis.clients.jedis.HostAndPort;
import redis.clients.jedis.JedisClusterHostAndPortMap;

/**
 * Redis constants
 */
public class RedisConstants {

    /**
     * Command arguments that the Redis dialect adds as keywords (commands themselves come from the
     * client's methods).
     */
    public static final String[] REDIS_KEYWORDS = {
        "NX", "XX", "EX", "PX", "EXAT", "PXAT", "KEEPTTL", "GT", "LT", "CH", "INCR",
        "MATCH", "COUNT", "TYPE", "LIMIT", "WITHSCORES", "BYSCORE", "BYLEX", "REV",
        "BEFORE", "AFTER", "LEFT", "RIGHT", "ASC", "DESC", "ALPHA", "STORE", "WEIGHTS", "AGGREGATE"
    };

    /**
     * Value type names, as TYPE replies them.
     */
    public static final String[] REDIS_TYPES = {
        "string", "list", "set", "zset", "hash", "stream"
    };

    /**
     * Leaves cluster node addresses as the cluster reports them.
     */
    public static final JedisClusterHostAndPortMap NULL_HOST_AND_PORT_MAP = HostAndPort::new;

    public static final DBSEntityType TYPE_KEY = new DBSEntityType("redis_key", "Key");
}
