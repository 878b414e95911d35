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
        String strValue = delete ? null : CommonUtils.toString(value);
        switch (keyType) {
            case string:
                if (delete) {
                    call(c -> c.del(keyName), c -> c.del(keyName));
                } else {
                    call(c -> c.set(keyName, strValue), c -> c.set(keyName, strValue));
                }
                break;
            case hash: {
                String field = requireName();
                if (delete) {
                    call(c -> c.hdel(keyName, field), c -> c.hdel(keyName, field));
                } else {
                    call(c -> c.hset(keyName, field, strValue), c -> c.hset(keyName, field, strValue));
                }
                break;
            }
            case list:
                if (CommonUtils.isEmpty(name)) {
                    if (delete) {
                        throw new DBCException("List element index is not given");
                    }
                    call(c -> c.rpush(keyName, strValue), c -> c.rpush(keyName, strValue));
                } else {
                    long index = parseIndex();
                    if (delete) {
                        // Redis removes list elements by value only: the element is marked first
                        String mark = UUID.randomUUID().toString();
                        call(c -> c.lset(keyName, index, mark), c -> c.lset(keyName, index, mark));
                        call(c -> c.lrem(keyName, 1, mark), c -> c.lrem(keyName, 1, mark));
                    } else {
                        call(c -> c.lset(keyName, index, strValue), c -> c.lset(keyName, index, strValue));
                    }
                }
                break;
            case set:
                if (!CommonUtils.isEmpty(name)) {
                    call(c -> c.srem(keyName, name), c -> c.srem(keyName, name));
                }
                if (!delete) {
                    call(c -> c.sadd(keyName, strValue), c -> c.sadd(keyName, strValue));
                }
                break;
            case zset:
                if (delete) {
                    String member = requireName();
                    call(c -> c.zrem(keyName, member), c -> c.zrem(keyName, member));
                } else {
                    boolean nameIsScore = ATTR_SCORE.equals(keyAttributeName);
                    String member = nameIsScore ? strValue : requireName();
                    double score = parseScore(nameIsScore ? name : strValue);
                    call(c -> c.zadd(keyName, score, member), c -> c.zadd(keyName, score, member));
                }
                break;
            default:
                throw new DBCException("Writing keys of type " + keyType + " is not supported");
        }
        return false;
    }

    private String requireName() throws DBCException {
        if (CommonUtils.isEmpty(name)) {
            throw new DBCException("No " + (keyType == RedisKeyType.hash ? "field" : "member") + " given for key " + key.getName());
        }
        return name;
    }

    private long parseIndex() throws DBCException {
        try {
            return Long.parseLong(name.trim());
        } catch (NumberFormatException e) {
            throw new DBCException("Bad list index '" + name + "'", e);
        }
    }

    private static double parseScore(String score) throws DBCException {
        try {
            return Double.parseDouble(CommonUtils.toString(score).trim());
        } catch (NumberFormatException e) {
            throw new DBCException("Bad score '" + score + "'", e);
        }
    }
}
