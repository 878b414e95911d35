package com.renritor.ee.redis.model;

/**
 * Key value types, named as the TYPE command replies them.
 */
public enum RedisKeyType {
    none,
    string,
    list,
    set,
    zset,
    hash,
    stream
}
