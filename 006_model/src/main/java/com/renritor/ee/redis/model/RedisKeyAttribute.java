/*
 * Represents one column of a Redis key's data as a string-kind attribute. Its type name is
 * 'String' and its length is Integer.MAX_VALUE. It is tied to the owning key, reports that key's
 * data source, and takes its position from the caller.
 */
package com.renritor.ee.redis.model;

import org.jkiss.dbeaver.model.DBPDataKind;
import org.jkiss.dbeaver.model.impl.struct.AbstractAttribute;
import org.jkiss.dbeaver.model.struct.DBSEntityAttribute;

public class RedisKeyAttribute extends AbstractAttribute implements DBSEntityAttribute
{
    private final RedisKey key;

    public RedisKeyAttribute(RedisKey key, String name, int ordinalPosition)
    {
        super(name, "String", 0, ordinalPosition, Integer.MAX_VALUE, 0, 0, true, false);
        this.key = key;
    }

    @Override
    public String getDefaultValue()
    {
        return null;
    }

    @Override
    public RedisKey getParentObject()
    {
        return key;
    }

    @Override
    public RedisDataSource getDataSource()
    {
        return key.getDataSource();
    }

    @Override
    public DBPDataKind getDataKind()
    {
        return DBPDataKind.STRING;
    }
}
