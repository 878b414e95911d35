package com.renritor.ee.redis.exec;

import com.renritor.ee.redis.RedisUtils;
import com.renritor.ee.redis.model.RedisKey;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jkiss.code.NotNull;
import org.jkiss.dbeaver.model.DBPEvaluationContext;
import org.jkiss.dbeaver.model.exec.DBCException;

import redis.clients.jedis.StreamEntry;
import redis.clients.jedis.Tuple;

/**
 * Reads a key's whole content by its type into rows laid out as RedisKey.getAttributes:
 * string: [output]; list: [index, value]; set: [value]; zset: [score, value]; hash: [field, value];
 * stream: [entry id, fields].
 * firstRow and maxRows are those of the read: RedisKey.readData asks for the content from row 0
 * only, so all of it is read.
 */
public class RedisKeyGetStatement extends RedisBaseStatement {

    @NotNull
    private final RedisKey key;
    private final List<Object[]> rows = new ArrayList<>();

    public RedisKeyGetStatement(@NotNull RedisSession session, @NotNull RedisKey key, long firstRow, long maxRows) {
        super(session);
        this.key = key;
    }

    @Override
    public boolean executeStatement() throws DBCException {
        String keyName = key.getFullyQualifiedName(DBPEvaluationContext.DML);
        // The session's connection may be on another database
        RedisUtils.selectCurDatabase(session, key.getDatabase());
        rows.clear();
        switch (key.getKeyType(session.getProgressMonitor())) {
            case string: {
                String value = call(c -> c.get(keyName), c -> c.get(keyName));
                if (value != null) {
                    rows.add(new Object[] {value});
                }
                break;
            }
            case list: {
                List<String> values = call(c -> c.lrange(keyName, 0, -1), c -> c.lrange(keyName, 0, -1));
                for (int i = 0; i < values.size(); i++) {
                    rows.add(new Object[] {String.valueOf(i), values.get(i)});
                }
                break;
            }
            case set:
                for (String value : call(c -> c.smembers(keyName), c -> c.smembers(keyName))) {
                    rows.add(new Object[] {value});
                }
                break;
            case zset:
                for (Tuple tuple : call(c -> c.zrangeWithScores(keyName, 0, -1), c -> c.zrangeWithScores(keyName, 0, -1))) {
                    rows.add(new Object[] {tuple.getScore(), tuple.getElement()});
                }
                break;
            case hash:
                for (Map.Entry<String, String> entry : call(c -> c.hgetAll(keyName), c -> c.hgetAll(keyName)).entrySet()) {
                    rows.add(new Object[] {entry.getKey(), entry.getValue()});
                }
                break;
            case stream:
                // Entries from first to last: name = entry id, value = its fields
                for (StreamEntry entry : call(c -> c.xrange(keyName, null, null), c -> c.xrange(keyName, null, null))) {
                    rows.add(new Object[] {entry.getID().toString(), entry.getFields().toString()});
                }
                break;
            case none:
                // The key is gone: no rows
                break;
            default:
                throw new DBCException("Reading keys of type " + key.getKeyType(session.getProgressMonitor()) + " is not supported");
        }
        return true;
    }

    @NotNull
    public RedisBaseResultSet openResultSet() {
        return new RedisBaseResultSet(rows);
    }
}
