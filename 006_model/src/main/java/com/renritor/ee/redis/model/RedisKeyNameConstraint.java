/*
 * Makes a key's first attribute its identifying column: the constraint lists itself as its only
 * attribute reference, and that reference resolves to whatever getAttributes returns first, for
 * example 'name' for keys under RedisKey's default case, or 'value' for sets.
 */
package com.renritor.ee.redis.model;

import java.util.Collections;
import java.util.List;

import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;
import org.jkiss.dbeaver.model.runtime.VoidProgressMonitor;
import org.jkiss.dbeaver.model.struct.DBSEntityAttribute;
import org.jkiss.dbeaver.model.struct.DBSEntityAttributeRef;
import org.jkiss.dbeaver.model.struct.DBSEntityReferrer;

public class RedisKeyNameConstraint extends RedisKeySimpleConstraint implements DBSEntityReferrer, DBSEntityAttributeRef
{
    public RedisKeyNameConstraint(RedisKey key) {
        super(key);
    }

    @Override
    public List<? extends DBSEntityAttributeRef> getAttributeReferences(DBRProgressMonitor monitor) throws DBException {
        return Collections.singletonList(this);
    }

    @Override
    public DBSEntityAttribute getAttribute() {
        // Uses a VoidProgressMonitor, so if the key type is not cached yet, the server lookup this
        // triggers runs without progress reporting.
        return getParentObject().getAttributes(new VoidProgressMonitor()).get(0);
    }
}
