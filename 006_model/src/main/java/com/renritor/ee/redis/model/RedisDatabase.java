/*
 * Models one Redis database as a schema node under the data source's container, taking a numeric
 * id from names like "db3". Its keys come from RedisUtils.getKeys and are cached on first request,
 * once as a flat list and once as a tree. Lookup of a child by name goes through the flat list,
 * while getChildren and cacheStructure load nothing.
 */
package com.renritor.ee.redis.model;

import com.renritor.ee.redis.RedisUtils;

import java.util.Collection;
import java.util.List;

import org.jkiss.code.NotNull;
import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.Log;
import org.jkiss.dbeaver.model.DBPSaveableObject;
import org.jkiss.dbeaver.model.DBPSystemObject;
import org.jkiss.dbeaver.model.DBUtils;
import org.jkiss.dbeaver.model.exec.DBCException;
import org.jkiss.dbeaver.model.impl.DBObjectNameCaseTransformer;
import org.jkiss.dbeaver.model.meta.Association;
import org.jkiss.dbeaver.model.meta.Property;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;
import org.jkiss.dbeaver.model.struct.DBSObject;
import org.jkiss.dbeaver.model.struct.rdb.DBSSchema;

/**
 * Redis database
 */
public class RedisDatabase implements DBSSchema, DBPSaveableObject, DBPSystemObject
{
    /**
     * Used only to report a database name whose "db" suffix is not an integer.
     */
    private static final Log log = Log.getLog(RedisDatabase.class);

    private final RedisDataSource dataSource;
    private final String dbName;
    private boolean persisted;

    private List<RedisKey> keyList;
    /**
     * Cached separately from keyList, so each form is loaded on its own first use.
     */
    private List<RedisKey> keyTree;

    private int id;

    public RedisDatabase(RedisDataSource dataSource, String dbName)
    {
        this.dataSource = dataSource;
        this.dbName = dbName;
        // For example, "db3" gives substring "3" and id 3, while "dbx" logs an error and leaves id
        // at its default 0; names without the "db" prefix also get 0.
        if (this.dbName.startsWith("db")) {
            try {
                this.id = Integer.parseInt(this.dbName.substring(2));
            } catch (Exception e) {
                log.error("Can't extract DB id", e);
            }
        } else {
            this.id = 0;
        }

        // Always starts as persisted.
        this.persisted = true;
    }

    @NotNull
    @Override
    public RedisDataSource getDataSource()
    {
        return dataSource;
    }

    @Property(order = 1, viewable = true, editable = true, valueTransformer = DBObjectNameCaseTransformer.class)
    @NotNull
    @Override
    public String getName()
    {
        return dbName;
    }

    public int getId() {
        return id;
    }

    @Override
    public String getDescription()
    {
        return null;
    }

    @Override
    public DBSObject getParentObject()
    {
        // The parent is the data source's container, not the data source itself.
        return dataSource.getContainer();
    }

    @Override
    public boolean isPersisted()
    {
        return persisted;
    }

    @Override
    public void setPersisted(boolean persisted)
    {
        this.persisted = persisted;
    }

    /**
     * Returns null rather than an empty collection, so callers must use getKeyList or getKeyTree
     * to see keys.
     */
    @Override
    public Collection<DBSObject> getChildren(@NotNull DBRProgressMonitor monitor) throws DBException
    {
        // Do nothing here
        return null;
    }

    @Override
    public DBSObject getChild(@NotNull DBRProgressMonitor monitor, @NotNull String childName) throws DBException
    {
        // The first lookup loads the whole flat key list, then matches childName against it.
        return DBUtils.findObject(getKeyList(monitor), childName);
    }

    @Override
    public Class<RedisKey> getChildType(@NotNull DBRProgressMonitor monitor) throws DBException
    {
        return RedisKey.class;
    }

    @Override
    public void cacheStructure(@NotNull DBRProgressMonitor monitor, int scope) throws DBException
    {

    }

    @Override
    public String toString()
    {
        return getName();
    }

    @Override
    public boolean isSystem()
    {
        return false;
    }

    @Association
    public List<RedisKey> getKeyList(DBRProgressMonitor monitor) throws DBCException
    {
        // The list is kept once loaded and never reloaded; if getKeys throws, the field stays null
        // and the next call tries again.
        if (keyList == null) {
            keyList = RedisUtils.getKeys(monitor, this, null, null, false);
        }
        return keyList;
    }

    @Association
    public List<RedisKey> getKeyTree(DBRProgressMonitor monitor) throws DBCException
    {
        if (keyTree == null) {
            // The true flag asks getKeys for the tree form instead of the flat list.
            keyTree = RedisUtils.getKeys(monitor, this, null, null, true);
        }
        return keyTree;
    }
}
