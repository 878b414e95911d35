/*
 * Constraint for sorted-set keys that refers to the key's first two attributes, which RedisKey
 * builds as score and value.
 */
package com.renritor.ee.redis.model;

import java.util.Arrays;
import java.util.List;

import org.jkiss.dbeaver.model.data.DBDAttributeReferrer;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;
import org.jkiss.dbeaver.model.struct.DBSEntityAttributeRef;
import org.jkiss.dbeaver.model.struct.DBSEntityReferrer;

public class RedisKeyScoredConstraint extends RedisKeySimpleConstraint implements DBSEntityReferrer
{
    public RedisKeyScoredConstraint(RedisKey key) {
        super(key);
    }

    @Override
    public List<? extends DBSEntityAttributeRef> getAttributeReferences(DBRProgressMonitor monitor) {
        List<RedisKeyAttribute> attributes = getParentObject().getAttributes(monitor);
        // Needs at least two attributes, and RedisKey creates two only for sorted sets and the
        // default case.
        return Arrays.asList(new DBDAttributeReferrer(attributes.get(0)), new DBDAttributeReferrer(attributes.get(1)));
    }
}
