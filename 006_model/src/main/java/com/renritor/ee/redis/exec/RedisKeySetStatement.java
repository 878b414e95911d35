package com.renritor.ee.redis.exec;

import com.renritor.ee.redis.RedisUtils;
import com.renritor.ee.redis.model.RedisKey;
import com.renritor.ee.redis.model.RedisKeyType;

import java.util.UUID;

import org.jkiss.code.NotNull;
import org.jkiss.code.Nullable;
import org.jkiss.dbeaver.model.DBPEvaluationContext;
import org.jkiss.dbeaver.model.exec.DBCException;
import org.jkiss.utils.CommonUtils;

/**
 * Writes one row of a key's content by the key's type. The name is the row's key part (hash field,
 * list index, set/zset member, or a zset score when the key attribute is "score"); the value is
 * the new value. A row without a value is deleted.
 * <ul>
 * <li>string: SET the value; delete removes the key (DEL)</li>
 * <li>hash: HSET field value; delete HDEL field</li>
 * <li>list: LSET index value, or RPUSH value when no index is given; delete removes the element at
 * the index</li>
 * <li>set: SADD value (SREM of the old member first on update); delete SREM</li>
 * <li>zset: ZADD score member; delete ZREM member</li>
 * </ul>
 */
public class RedisKeySetStatement extends RedisBaseStatement {

    private static final String ATTR_SCORE = "score";

    @NotNull
    private final RedisKey key;
    @NotNull
    private final RedisKeyType keyType;
    @Nullable
    private final String keyAttributeName;
    @Nullable
    private String name;
    @Nullable
    private Object value;

    public RedisKeySetStatement(@NotNull RedisSession session, @NotNull RedisKey key, @NotNull RedisKeyType keyType, @Nullable String keyAttributeName, @Nullable Object value) {
        super(session);
        this.key = key;
        this.keyType = keyType;
        this.keyAttributeName = keyAttributeName;
        this.value = value;
    }

    public void setName(@Nullable String name) {
        this.name = name;
    }

    public void setValue(@Nullable Object value) {
        this.value = value;
    }

    @Override
    public boolean executeStatement() throws DBCException {
        String keyName = key.getFullyQualifiedName(DBPEvaluationContext.DML);
        // The session's connection may be on another database
        RedisUtils.selectCurDatabase(session, key.getDatabase());
        boolean delete = value == null;
        boolean hasName = !CommonUtils.isEmpty(name);
        String strValue = delete ? null : CommonUtils.toString(value);
        // A missing name or a bad number fails inside call() and comes out as DBCException
        switch (keyType) {
            case string:
                if (delete) {
                    call(c -> c.del(keyName), c -> c.del(keyName));
                } else {
                    call(c -> c.set(keyName, strValue), c -> c.set(keyName, strValue));
                }
                break;
            case hash:
                if (delete) {
                    call(c -> c.hdel(keyName, name), c -> c.hdel(keyName, name));
                } else {
                    call(c -> c.hset(keyName, name, strValue), c -> c.hset(keyName, name, strValue));
                }
                break;
            case list:
                if (!hasName) {
                    call(c -> c.rpush(keyName, strValue), c -> c.rpush(keyName, strValue));
                } else if (delete) {
                    // Redis removes list elements by value only: the element is marked first
                    String mark = UUID.randomUUID().toString();
                    call(c -> c.lset(keyName, Long.parseLong(name.trim()), mark), c -> c.lset(keyName, Long.parseLong(name.trim()), mark));
                    call(c -> c.lrem(keyName, 1, mark), c -> c.lrem(keyName, 1, mark));
                } else {
                    call(c -> c.lset(keyName, Long.parseLong(name.trim()), strValue), c -> c.lset(keyName, Long.parseLong(name.trim()), strValue));
                }
                break;
            case set:
                if (hasName) {
                    call(c -> c.srem(keyName, name), c -> c.srem(keyName, name));
                }
                if (!delete) {
                    call(c -> c.sadd(keyName, strValue), c -> c.sadd(keyName, strValue));
                }
                break;
            case zset:
                if (delete) {
                    call(c -> c.zrem(keyName, name), c -> c.zrem(keyName, name));
                } else {
                    boolean nameIsScore = ATTR_SCORE.equals(keyAttributeName);
                    String member = nameIsScore ? strValue : name;
                    String score = nameIsScore ? name : strValue;
                    call(c -> c.zadd(keyName, Double.parseDouble(score.trim()), member), c -> c.zadd(keyName, Double.parseDouble(score.trim()), member));
                }
                break;
            default:
                throw new DBCException("Writing keys of type " + keyType + " is not supported");
        }
        return false;
    }
}
