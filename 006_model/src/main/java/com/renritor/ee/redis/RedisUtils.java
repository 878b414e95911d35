/*
 * Helpers used by the Redis model. They turn INFO output into an ordered map, and list a
 * database's keys with SCAN, either flat or grouped into a one-level tree by the data source's key
 * divider. They also switch a session to a database with SELECT, except in cluster mode. getKeys
 * opens a meta session, selects the database, then scans until the cursor wraps or the monitor is
 * cancelled. Only after that does it build the keys.
 */
package com.renritor.ee.redis;

import com.renritor.ee.redis.exec.RedisSession;
import com.renritor.ee.redis.model.RedisDatabase;
import com.renritor.ee.redis.model.RedisKey;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.jkiss.code.NotNull;
import org.jkiss.code.Nullable;
import org.jkiss.dbeaver.model.DBPEvaluationContext;
import org.jkiss.dbeaver.model.DBUtils;
import org.jkiss.dbeaver.model.exec.DBCException;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisCluster;
import redis.clients.jedis.ScanParams;
import redis.clients.jedis.ScanResult;
import redis.clients.jedis.commands.BasicCommands;

/**
 * Redis utils
 */
public class RedisUtils {

    /**
     * A COUNT hint for each SCAN call; the server may return more or fewer names.
     */
    private static final int SCAN_COUNT = 1000;

    /**
     * INFO output as its "name:value" lines, in order; section headers and blank lines skipped.
     */
    @NotNull
    public static Map<String, Object> parseInfo(@NotNull String info) {
        // LinkedHashMap keeps the INFO line order; the values are stored as strings.
        Map<String, Object> result = new LinkedHashMap<>();
        // Trimming each line after splitting on "\n" also drops the "\r" of CRLF output.
        for (String line : info.split("\n")) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            int divPos = line.indexOf(':');
            // Lines without a colon are dropped, and only the first colon splits, so "a:b:c"
            // becomes key "a" with value "b:c".
            if (divPos != -1) {
                result.put(line.substring(0, divPos), line.substring(divPos + 1));
            }
        }
        return result;
    }

    /**
     * SCANs the database's keys (under the parent's full name and the divider, relative to it).
     * Flat: a key per name. Tree: a key per next divider segment, the rest merged below it.
     */
    @NotNull
    public static List<RedisKey> getKeys(
        @NotNull DBRProgressMonitor monitor,
        @NotNull RedisDatabase database,
        @Nullable RedisKey parentKey,
        @Nullable String pattern,
        boolean tree) throws DBCException
    {
        String divider = database.getDataSource().getKeyDivider();
        // For a parent "user" and divider ":", the prefix is "user:"; with no parent it is empty.
        String prefix = parentKey == null ? "" : parentKey.getFullyQualifiedName(DBPEvaluationContext.DML) + divider;
        // Glob characters in the prefix are escaped so they match literally; parent "a*b" with no
        // pattern gives "a\*b:*".
        String match = escapePattern(prefix) + (pattern == null ? "*" : pattern);

        // The TreeSet sorts the names and drops duplicates, which SCAN may return more than once.
        TreeSet<String> names = new TreeSet<>();
        try (RedisSession session = (RedisSession) DBUtils.openMetaSession(monitor, database, "Read keys of " + database.getName())) {
            selectCurDatabase(session, database);
            ScanParams params = new ScanParams().match(match).count(SCAN_COUNT);
            String cursor = ScanParams.SCAN_POINTER_START;
            do {
                ScanResult<String> result;
                // Uses a plain Jedis connection when the session has one, and the cluster client
                // otherwise.
                if (session.supportsCommands(Jedis.class)) {
                    result = session.getCommands(Jedis.class).scan(cursor, params);
                } else {
                    result = session.getCommands(JedisCluster.class).scan(cursor, params);
                }
                for (String name : result.getResult()) {
                    // Every returned name starts with the prefix, because the match pattern begins
                    // with it; only the remainder is kept.
                    names.add(name.substring(prefix.length()));
                }
                cursor = result.getCursor();
            } while (!ScanParams.SCAN_POINTER_START.equals(cursor) && !monitor.isCanceled());
        } catch (RuntimeException e) {
            throw new DBCException("Error reading keys of " + database.getName(), e);
        }

        if (!tree) {
            List<RedisKey> keys = new ArrayList<>();
            for (String name : names) {
                keys.add(new RedisKey(database, parentKey, name, false));
            }
            return keys;
        }
        // LinkedHashMap keeps the sorted order of each segment's first appearance.
        Map<String, RedisKey> children = new LinkedHashMap<>();
        for (String name : names) {
            int divPos = name.indexOf(divider);
            // With divider ":" and names "a:b:c", "a:d" and "e", the segments are "a", which is
            // given remainders "b:c" then "d", and "e" with none.
            String segment = divPos == -1 ? name : name.substring(0, divPos);
            RedisKey child = children.get(segment);
            if (child == null) {
                // The first name with a segment sets the child's divider flag. With keys "a" and
                // "a:b", "a" sorts first, so the child is created with false and still gets "b" as
                // a sub key.
                child = new RedisKey(database, parentKey, segment, divPos != -1);
                children.put(segment, child);
            }
            if (divPos != -1) {
                child.setSubKeys(Collections.singletonList(name.substring(divPos + divider.length())), divider);
            }
        }
        return new ArrayList<>(children.values());
    }

    /**
     * Cluster mode has one database only.
     */
    public static void selectCurDatabase(@NotNull RedisSession session, @NotNull RedisDatabase database) {
        // Cluster mode has no SELECT, so the session stays on its single database.
        if (!database.getDataSource().isUseCluster()) {
            session.getCommands(BasicCommands.class).select(database.getId());
        }
    }

    /**
     * Puts a backslash before each glob metacharacter (* ? [ ]) and before the backslash itself.
     */
    private static String escapePattern(String text) {
        StringBuilder result = new StringBuilder();
        for (char c : text.toCharArray()) {
            if (c == '*' || c == '?' || c == '[' || c == ']' || c == '\\') {
                result.append('\\');
            }
            result.append(c);
        }
        return result.toString();
    }
}
