/*
 * Models one Redis key, or one folder segment of a key name split by the data source's key
 * divider, as an entity that can be browsed, read, counted and edited. Type, TTL, size, sub-keys
 * and attributes are fetched on first request and cached in fields, and refreshObject clears type,
 * TTL, size and sub-keys. Each server lookup opens a meta session and selects the key's database
 * first. It then uses single-node commands when the session supports them and cluster commands
 * otherwise. The key type decides the attribute list, the constraint, and how insert, update and
 * delete batches bind row values into a RedisKeySetStatement. setSubKeys builds sub-key trees by
 * splitting raw names on the divider, and getFullyQualifiedName joins the parent chain back
 * together with the same divider.
 */
package com.renritor.ee.redis.model;

import com.renritor.ee.redis.RedisConstants;
import com.renritor.ee.redis.RedisUtils;
import com.renritor.ee.redis.exec.RedisBaseResultSet;
import com.renritor.ee.redis.exec.RedisKeyGetStatement;
import com.renritor.ee.redis.exec.RedisKeySetStatement;
import com.renritor.ee.redis.exec.RedisKeySizeStatement;
import com.renritor.ee.redis.exec.RedisSession;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.jkiss.code.NotNull;
import org.jkiss.code.Nullable;
import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.Log;
import org.jkiss.dbeaver.model.DBFetchProgress;
import org.jkiss.dbeaver.model.DBPEvaluationContext;
import org.jkiss.dbeaver.model.DBPQualifiedObject;
import org.jkiss.dbeaver.model.DBPRefreshableObject;
import org.jkiss.dbeaver.model.DBPSaveableObject;
import org.jkiss.dbeaver.model.DBUtils;
import org.jkiss.dbeaver.model.data.DBDDataFilter;
import org.jkiss.dbeaver.model.data.DBDDataReceiver;
import org.jkiss.dbeaver.model.data.DBDValueHandler;
import org.jkiss.dbeaver.model.exec.DBCException;
import org.jkiss.dbeaver.model.exec.DBCExecutionSource;
import org.jkiss.dbeaver.model.exec.DBCSession;
import org.jkiss.dbeaver.model.exec.DBCStatement;
import org.jkiss.dbeaver.model.exec.DBCStatistics;
import org.jkiss.dbeaver.model.impl.AbstractExecutionSource;
import org.jkiss.dbeaver.model.impl.DBObjectNameCaseTransformer;
import org.jkiss.dbeaver.model.impl.data.ExecuteBatchImpl;
import org.jkiss.dbeaver.model.meta.Association;
import org.jkiss.dbeaver.model.meta.Property;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;
import org.jkiss.dbeaver.model.struct.DBSAttributeBase;
import org.jkiss.dbeaver.model.struct.DBSDataContainer;
import org.jkiss.dbeaver.model.struct.DBSDataManipulator;
import org.jkiss.dbeaver.model.struct.DBSEntity;
import org.jkiss.dbeaver.model.struct.DBSEntityAssociation;
import org.jkiss.dbeaver.model.struct.DBSEntityAttribute;
import org.jkiss.dbeaver.model.struct.DBSEntityType;
import org.jkiss.dbeaver.model.struct.DBSObject;
import org.jkiss.utils.ArrayUtils;
import org.jkiss.utils.CommonUtils;

import redis.clients.jedis.commands.JedisClusterCommands;
import redis.clients.jedis.commands.JedisCommands;

/**
 * RedisKey
 */
public class RedisKey
        implements DBSEntity, DBSDataContainer, DBSDataManipulator, DBPSaveableObject, DBPQualifiedObject, DBPRefreshableObject
{
    private static final Log log = Log.getLog(RedisKey.class);

    /**
     * Shared immutable placeholder that marks a key whose children were listed as empty. addSubKey
     * replaces it with a fresh ArrayList before adding, because the shared empty list cannot be
     * written to.
     */
    private static final List<RedisKey> EMPTY_SUB_KEYS = Collections.emptyList();

    private final RedisDatabase database;
    private final RedisKey parentKey;
    private final String keyName;
    /**
     * Null until the first getKeyType call fills it. refreshObject resets it to null.
     */
    private RedisKeyType keyType;
    /**
     * Null means the TTL has not been read yet. After a read it holds the server's value, or -1
     * when the read failed.
     */
    private Long ttl;
    /**
     * A negative value means the size has not been counted yet. countData fills it and
     * refreshObject sets it back to -1.
     */
    private long keySize = -1;
    /**
     * True for a name segment created because more divider-separated parts followed it.
     */
    private boolean isFolder;
    private boolean persisted;

    /**
     * Null until getKeys loads it or setSubKeys fills it.
     */
    private List<RedisKey> subKeys;
    private List<RedisKeyAttribute> attributes = null;

    public RedisKey(@NotNull RedisDatabase database, @Nullable RedisKey parentKey, @NotNull String keyName, boolean isFolder)
    {
        this.database = database;
        this.parentKey = parentKey;
        this.keyName = keyName;
        this.isFolder = isFolder;
        // Every constructed key starts as persisted, and only setPersisted changes that.
        this.persisted = true;
    }

    @Association
    @Nullable
    public RedisKey getParentKey() {
        return parentKey;
    }

    @NotNull
    @Override
    public RedisDataSource getDataSource() {
        return database.getDataSource();
    }

    @Property(viewable = true, editable = true, valueTransformer = DBObjectNameCaseTransformer.class, order = 1)
    @NotNull
    @Override
    public String getName() {
        return keyName;
    }

    public RedisDatabase getDatabase() {
        return database;
    }

    @Property(viewable = true, order = 2)
    @NotNull
    public RedisKeyType getKeyType(DBRProgressMonitor monitor)
    {
        // On the first call this asks the server for the type of the full key name. It maps the
        // reply onto RedisKeyType by enum constant name, so the reply text must match a constant
        // exactly.
        if (keyType == null) {
            try (RedisSession session = (RedisSession) DBUtils.openMetaSession(monitor, this, "Read key [" + getFullyQualifiedName(DBPEvaluationContext.DML) + "] type")) {
                // Selects this key's database on the session before the command, so the lookup
                // runs against the database the key belongs to.
                RedisUtils.selectCurDatabase(session, getDatabase());
                if (session.supportsCommands(JedisCommands.class)) {
                    keyType = RedisKeyType.valueOf(session.getCommands(JedisCommands.class).type(getFullyQualifiedName(DBPEvaluationContext.DML)));
                } else {
                    keyType = RedisKeyType.valueOf(session.getCommands(JedisClusterCommands.class).type(getFullyQualifiedName(DBPEvaluationContext.DML)));
                }
            } catch (Throwable e) {
                log.error("Error getting key type", e);
                // Any failure, including a reply with no matching constant, is logged and the key
                // falls back to string, so callers always get a non-null type.
                keyType = RedisKeyType.string;
            }
        }
        return keyType;
    }

    @Property(viewable = false, order = 3)
    public long getTTL(DBRProgressMonitor monitor)
    {
        if (ttl == null) {
            try (RedisSession session = (RedisSession) DBUtils.openMetaSession(monitor, this, "Read key [" + getFullyQualifiedName(DBPEvaluationContext.DML) + "] TTL")) {
                RedisUtils.selectCurDatabase(session, getDatabase());
                if (session.supportsCommands(JedisCommands.class)) {
                    ttl = session.getCommands(JedisCommands.class).ttl(getFullyQualifiedName(DBPEvaluationContext.DML));
                } else {
                    ttl = session.getCommands(JedisClusterCommands.class).ttl(getFullyQualifiedName(DBPEvaluationContext.DML));
                }
            } catch (Throwable e) {
                log.error(e);
            }
            // A failed read leaves ttl null, and this fallback turns it into -1. That value is
            // then cached like any other, so there is no retry until refreshObject.
            if (ttl == null) {
                ttl = -1L;
            }
        }
        return ttl;
    }

    @Property(viewable = false, order = 4)
    public long getKeySize(DBRProgressMonitor monitor) throws DBCException {
        // Counting goes through countData with a new execution source built on this key, reusing
        // its caching of keySize. If the size statement throws, keySize stays negative and the
        // next call tries again.
        if (keySize < 0) {
            try (RedisSession session = (RedisSession) DBUtils.openMetaSession(monitor, this, "Count key size")) {
                RedisUtils.selectCurDatabase(session, getDatabase());
                countData(new AbstractExecutionSource(this, DBUtils.getDefaultContext(this, true), this), session, null, 0);
            }
        }
        return keySize;
    }

    @Override
    public String getDescription() {
        return null;
    }

    @Override
    public DBSObject getParentObject() {
        // Top-level keys sit under the data source container, and nested segments sit under the
        // segment above them.
        return parentKey != null ? parentKey : getDataSource().getContainer();
    }

    @Override
    public boolean isPersisted() {
        return persisted;
    }

    @Override
    public void setPersisted(boolean persisted) {
        this.persisted = persisted;
    }

    public boolean isFolder() {
        return isFolder;
    }

    @Association
    public List<RedisKey> getKeys(DBRProgressMonitor monitor)
        throws DBCException
    {
        // Loaded once through RedisUtils.getKeys with this key as the parent, then cached until
        // refreshObject nulls the list.
        if (subKeys == null) {
            subKeys = RedisUtils.getKeys(monitor, database, this, null, true);
        }
        return subKeys;
    }

    /**
     * A null list leaves the children as they are. An empty list marks the key as childless only
     * if nothing was loaded before. Every other name is merged into the existing tree through
     * addSubKey.
     */
    public void setSubKeys(List<String> keys, String divider) {
        if (keys == null) {
            return;
        }
        if (keys.isEmpty()) {
            if (subKeys == null) {
                subKeys = EMPTY_SUB_KEYS;
            }
            return;
        }
        for (String key : keys) {
            addSubKey(key, divider);
        }
    }

    /**
     * Splits a name at its first divider, finds or creates the child for the part before it, and
     * recurses with the rest. For example, with divider ':' the name 'a:b:c' gives folder 'a',
     * then folder 'b', then leaf 'c'. Adding 'a:d' afterwards reuses 'a' and appends 'd'. Children
     * are matched by a linear scan on exact name, so a repeated name is merged instead of added
     * twice.
     */
    private void addSubKey(String key, String divider) {
        if (subKeys == null || subKeys == EMPTY_SUB_KEYS) {
            subKeys = new ArrayList<>();
        }
        int divPos = key.indexOf(divider);
        final String keyName;
        final String subKey;
        if (divPos != -1) {
            subKey = key.substring(divPos + divider.length());
            keyName = key.substring(0, divPos);
        } else {
            keyName = key;
            subKey = null;
        }
        RedisKey child = null;
        for (RedisKey k : subKeys) {
            if (k.keyName.equals(keyName)) {
                child = k;
                break;
            }
        }
        if (child == null) {
            // A new child is a folder exactly when the name continued past the divider.
            child = new RedisKey(database, this, keyName, subKey != null);
            subKeys.add(child);
        }
        if (subKey != null) {
            child.addSubKey(subKey, divider);
        }
    }

    @NotNull
    @Override
    public String getFullyQualifiedName(DBPEvaluationContext context)
    {
        // A root key returns its own name. A nested key walks up to the root, prepending each
        // segment and the data source's current divider, so segments 'a', 'b', 'c' with ':' give
        // 'a:b:c'. The context argument does not change the result.
        if (parentKey == null) {
            return getName();
        } else {
            String keyDivider = getDataSource().getKeyDivider();
            StringBuilder fqn = new StringBuilder();
            RedisKey key = this;
            for (;;) {
                if (key == null) {
                    break;
                }
                if (fqn.length() > 0) {
                    fqn.insert(0, keyDivider);
                }
                fqn.insert(0, key.keyName);
                key = key.parentKey;
            }
            return fqn.toString();
        }
    }

    @Override
    public int getSupportedFeatures() {
        return 458752;
    }

    @NotNull
    @Override
    public DBCStatistics readData(@NotNull DBCExecutionSource source, @NotNull DBCSession session, @NotNull DBDDataReceiver dataReceiver, @Nullable DBDDataFilter dataFilter, long firstRow, long maxRows, long flags, int fetchSize) throws DBCException {
        DBCStatistics statistics = new DBCStatistics();
        // A read that starts past row 0 returns empty statistics without contacting the server, so
        // paging never yields further rows.
        if (firstRow > 0) {
            return statistics;
        }

        try {
            // Resources close in nested order. fetchEnd runs even if a row fails, and the receiver
            // is closed even if executing the statement or opening the result set throws.
            try (RedisKeyGetStatement keyStatement = new RedisKeyGetStatement((RedisSession)session, this, firstRow, maxRows)) {
                keyStatement.executeStatement();

                try (RedisBaseResultSet resultSet = keyStatement.openResultSet()) {
                    dataReceiver.fetchStart(session, resultSet, firstRow, maxRows);

                    try {
                        DBFetchProgress fetchProgress = new DBFetchProgress(session.getProgressMonitor());
                        // Each row is passed to the receiver and counted by the progress tracker,
                        // whose totals are copied into the returned statistics.
                        while (resultSet.nextRow()) {
                            dataReceiver.fetchRow(session, resultSet);
                            fetchProgress.monitorRowFetch();
                        }
                        fetchProgress.dumpStatistics(statistics);
                    } finally {
                        dataReceiver.fetchEnd(session, resultSet);
                    }
                }
            }
        } finally {
            dataReceiver.close();
        }
        return statistics;
    }

    @Override
    public long countData(@NotNull DBCExecutionSource source, @NotNull DBCSession session, @Nullable DBDDataFilter dataFilter, long flags) throws DBCException {
        // The size comes from a RedisKeySizeStatement built for this key's type and is cached. The
        // filter and flags do not affect it. Resolving the type can open a separate meta session
        // if it is not cached yet.
        if (keySize < 0) {
            try (RedisKeySizeStatement keyStatement = new RedisKeySizeStatement(
                (RedisSession)session,
                getFullyQualifiedName(DBPEvaluationContext.DML),
                getKeyType(session.getProgressMonitor())))
            {
                keyStatement.executeStatement();
                keySize = keyStatement.getKeySize();
            }
        }
        return keySize;
    }

    @NotNull
    @Override
    public ExecuteBatch insertData(DBCSession session, DBSAttributeBase[] attributes, DBDDataReceiver keysReceiver, DBCExecutionSource source) throws DBCException
    {
        // String keys are refused. Every other type is handed to updateData with null update
        // attributes, which the batch reads as an insert.
        if (getKeyType(session.getProgressMonitor()) == RedisKeyType.string) {
            throw new DBCException("Can't add second value to string key");
        } else {
            // We can use same logic as for UPDATE
            return updateData(session, null, attributes, keysReceiver, source);
        }
    }


    @NotNull
    @Override
    public ExecuteBatch updateData(DBCSession session, DBSAttributeBase[] updateAttributes, DBSAttributeBase[] keyAttributes, DBDDataReceiver keysReceiver, DBCExecutionSource source) throws DBCException {
        // Each row becomes a RedisKeySetStatement on this key. It receives the first key
        // attribute's name, or null when there are no key attributes. bindStatement then sets the
        // member name and value for each row.
        return new ExecuteBatchImpl(keyAttributes, null, false) {

            // Null update attributes mark an insert, which swaps the positions of the name and the
            // value in attributeValues.
            boolean isInsert = updateAttributes == null;

            @NotNull
            @Override
            protected DBCStatement prepareStatement(@NotNull DBCSession session, DBDValueHandler[] handlers, Object[] attributeValues) throws DBCException {
                return new RedisKeySetStatement(
                    (RedisSession)session,
                    RedisKey.this,
                    getKeyType(session.getProgressMonitor()),
                    ArrayUtils.isEmpty(keyAttributes) ? null : keyAttributes[0].getName(),
                    null);
            }

            @Override
            protected void bindStatement(@NotNull DBDValueHandler[] handlers, @NotNull DBCStatement statement, Object[] attributeValues) throws DBCException {
                RedisKeySetStatement setStatement = (RedisKeySetStatement) statement;
                // With two or more values, an insert reads the name from index 0 and an update
                // reads it from index 1, with the value at the other index. For example, insert
                // ['f','v'] and update ['v','f'] both set name 'f' and value 'v'. A single value
                // is bound as the value and no name is set.
                if (attributeValues.length > 1) {
                    setStatement.setName(CommonUtils.toString(attributeValues[isInsert ? 0 : 1]));
                }
                if (attributeValues.length == 1) {
                    setStatement.setValue(attributeValues[0]);
                } else {
                    setStatement.setValue(attributeValues[isInsert ? 1 : 0]);
                }
            }
        };
    }

    @NotNull
    @Override
    public ExecuteBatch deleteData(DBCSession session, DBSAttributeBase[] keyAttributes, DBCExecutionSource source) throws DBCException {
        // Deletion also uses a RedisKeySetStatement, with no attribute name and no value. For each
        // row only the member name is bound.
        return new ExecuteBatchImpl(keyAttributes, null, false) {
            @NotNull
            @Override
            protected DBCStatement prepareStatement(@NotNull DBCSession session, DBDValueHandler[] handlers, Object[] attributeValues) throws DBCException {
                return new RedisKeySetStatement(
                    (RedisSession)session,
                    RedisKey.this,
                    getKeyType(session.getProgressMonitor()),
                    null,
                    null);
            }

            @Override
            protected void bindStatement(@NotNull DBDValueHandler[] handlers, @NotNull DBCStatement statement, Object[] attributeValues) throws DBCException {
                // With two or more values the member comes from index 1, otherwise from index 0.
                // It is converted to text by CommonUtils.toString.
                String nameOrValue = CommonUtils.toString((attributeValues.length > 1 ? attributeValues[1] : attributeValues[0]));
                RedisKeySetStatement setStatement = (RedisKeySetStatement) statement;
                setStatement.setName(nameOrValue);
            }
        };
    }

    @NotNull
    @Override
    public DBCStatistics truncateData(DBCSession session, DBCExecutionSource source) throws DBCException {
        // Truncation always fails with a DBCException.
        throw new DBCException("Truncate not supported");
    }

    @Override
    public String toString() {
        return getFullyQualifiedName(DBPEvaluationContext.DML);
    }

    @Override
    public DBSObject refreshObject(@NotNull DBRProgressMonitor monitor) throws DBException {
        // Drops the cached type, TTL, size and sub-key list so the next getters fetch them again.
        // The attribute list is kept, and the same object is returned.
        this.keyType = null;
        this.ttl = null;
        this.keySize = -1;
        this.subKeys = null;
        return this;
    }

    @NotNull
    @Override
    public DBSEntityType getEntityType() {
        return RedisConstants.TYPE_KEY;
    }

    @Override
    public List<RedisKeyAttribute> getAttributes(@NotNull DBRProgressMonitor monitor) {
        // Built once from the key type and cached. Strings expose one column, sorted sets expose
        // score and value, sets expose only value, and every other type exposes name and value.
        // Reading the type can open a meta session on the first call.
        if (attributes == null) {
            attributes = new ArrayList<>();
            switch (getKeyType(monitor)) {
                case string:
                    attributes.add(new RedisKeyAttribute(this, "output", 0));
                    break;
                case zset:
                    attributes.add(new RedisKeyAttribute(this, "score", 1));
                    attributes.add(new RedisKeyAttribute(this, "value", 1));
                    break;
                case set:
                    attributes.add(new RedisKeyAttribute(this, "value", 1));
                    break;
                default:
                    attributes.add(new RedisKeyAttribute(this, "name", 0));
                    attributes.add(new RedisKeyAttribute(this, "value", 1));
                    break;
            }
        }
        return attributes;
    }

    @Override
    public DBSEntityAttribute getAttribute(@NotNull DBRProgressMonitor monitor, @NotNull String attributeName) throws DBException {
        return DBUtils.findObject(getAttributes(monitor), attributeName);
    }

    @Override
    public List<RedisKeySimpleConstraint> getConstraints(@NotNull DBRProgressMonitor monitor) throws DBException {
        RedisKeySimpleConstraint constraint;
        // Picks one constraint per type: scored for sorted sets, simple for strings, and a name
        // constraint for every other type, sets included.
        switch (getKeyType(monitor)) {
            case zset:
                constraint = new RedisKeyScoredConstraint(this);
                break;
            case string:
                constraint = new RedisKeySimpleConstraint(this);
                break;
            default:
                constraint = new RedisKeyNameConstraint(this);
                break;
        }
        return Collections.singletonList(constraint);
    }

    @Override
    public Collection<? extends DBSEntityAssociation> getAssociations(@NotNull DBRProgressMonitor monitor) throws DBException
    {
        // No associations or references are modelled, so both methods return null instead of an
        // empty collection.
        return null;
    }

    @Override
    public Collection<? extends DBSEntityAssociation> getReferences(@NotNull DBRProgressMonitor monitor) throws DBException
    {
        return null;
    }

}
