/*
 * Exposes a Redis key to DBeaver's entity model as a unique-key constraint named "PK", with that
 * key as its parent. It holds no state but the key and reads the data source through it, so the
 * constraint's data source always matches its key's.
 */
package com.renritor.ee.redis.model;

import org.jkiss.dbeaver.model.struct.DBSEntityConstraint;
import org.jkiss.dbeaver.model.struct.DBSEntityConstraintType;

/**
 * Virtual unique key constraint of a Redis key
 */
public class RedisKeySimpleConstraint implements DBSEntityConstraint {

    /**
     * The constrained key, which also serves as the parent object.
     */
    private final RedisKey key;

    public RedisKeySimpleConstraint(RedisKey key) {
        this.key = key;
    }

    @Override
    public RedisKey getParentObject() {
        return key;
    }

    @Override
    public DBSEntityConstraintType getConstraintType() {
        return DBSEntityConstraintType.UNIQUE_KEY;
    }

    @Override
    public String getDescription() {
        return "Virtual key unique key";
    }

    @Override
    public RedisDataSource getDataSource() {
        return key.getDataSource();
    }

    @Override
    public String getName() {
        return "PK";
    }

    @Override
    public boolean isPersisted() {
        // Reported as persisted, not as a new unsaved constraint, even though it is virtual.
        return true;
    }
}
