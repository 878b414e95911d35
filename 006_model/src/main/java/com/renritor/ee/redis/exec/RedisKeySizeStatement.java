/*
 * Runs the one length command that matches the key type through call(), which uses Jedis or the
 * cluster client, and stores the result for getKeySize. executeStatement must run first; before
 * that getKeySize returns -1.
 */
package com.renritor.ee.redis.exec;

import com.renritor.ee.redis.model.RedisKeyType;

import org.jkiss.code.NotNull;
import org.jkiss.dbeaver.model.exec.DBCException;

/**
 * Reads the size of a key by its type: STRLEN, LLEN, SCARD, ZCARD, HLEN or XLEN. Other types have size 0.
 */
public class RedisKeySizeStatement extends RedisBaseStatement {

    @NotNull
    private final String keyName;
    @NotNull
    private final RedisKeyType keyType;
    /**
     * -1 until executeStatement has run.
     */
    private long keySize = -1;

    public RedisKeySizeStatement(@NotNull RedisSession session, @NotNull String keyName, @NotNull RedisKeyType keyType) {
        super(session);
        this.keyName = keyName;
        this.keyType = keyType;
    }

    @Override
    public boolean executeStatement() throws DBCException {
        Long size;
        switch (keyType) {
            case string:
                size = call(c -> c.strlen(keyName), c -> c.strlen(keyName));
                break;
            case list:
                size = call(c -> c.llen(keyName), c -> c.llen(keyName));
                break;
            case set:
                size = call(c -> c.scard(keyName), c -> c.scard(keyName));
                break;
            case zset:
                size = call(c -> c.zcard(keyName), c -> c.zcard(keyName));
                break;
            case hash:
                size = call(c -> c.hlen(keyName), c -> c.hlen(keyName));
                break;
            case stream:
                size = call(c -> c.xlen(keyName), c -> c.xlen(keyName));
                break;
            // Any other type counts as size 0 without a server call.
            default:
                size = 0L;
                break;
        }
        // A null reply counts as 0.
        keySize = size == null ? 0 : size;
        // There is no result set; the size is read through getKeySize.
        return false;
    }

    public long getKeySize() {
        return keySize;
    }
}
