/*
 * Integration tests run RedisDataSource against a live redis-server. Each test seeds the database
 * number it owns through a direct Jedis connection made by fill, opens a data source with open,
 * and compares what the model reports with what the server holds. Every data source built is kept
 * in opened so the after-each hook shuts it down, and container events land in events. read and
 * change drive a key's readData and its insert, update and delete batches through a session on the
 * default context. The cluster test starts its own cluster-enabled server process on a free port.
 */
package com.renritor.ee.redis;

import static org.junit.jupiter.api.Assertions.*;

import com.renritor.ee.redis.model.*;

import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.*;
import java.util.stream.IntStream;

import org.jkiss.dbeaver.model.DBPDataSourceInfo;
import org.jkiss.dbeaver.model.DBPEvaluationContext;
import org.jkiss.dbeaver.model.DBPEvent;
import org.jkiss.dbeaver.model.DBPKeywordType;
import org.jkiss.dbeaver.model.app.DBPPlatform;
import org.jkiss.dbeaver.model.connection.DBPConnectionConfiguration;
import org.jkiss.dbeaver.model.data.DBDDataReceiver;
import org.jkiss.dbeaver.model.exec.*;
import org.jkiss.dbeaver.model.impl.AbstractExecutionSource;
import org.jkiss.dbeaver.model.net.DBWHandlerConfiguration;
import org.jkiss.dbeaver.model.net.DBWHandlerType;
import org.jkiss.dbeaver.model.net.DBWTunnel;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;
import org.jkiss.dbeaver.model.runtime.VoidProgressMonitor;
import org.jkiss.dbeaver.model.struct.DBSAttributeBase;
import org.jkiss.dbeaver.model.struct.DBSDataManipulator.ExecuteBatch;
import org.jkiss.dbeaver.registry.DataSourceDescriptor;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisCluster;

/**
 * Against the redis-server on localhost (port: system property redis.port, default 6379). Each test
 * owns and empties its own database number.
 */
class RedisDataSourceTest {

    /**
     * Integer.getInteger falls back to 6379 when redis.port is unset or is not a valid integer.
     */
    private static final int PORT = Integer.getInteger("redis.port", 6379);
    private static final VoidProgressMonitor MONITOR = new VoidProgressMonitor();

    /**
     * Data sources to shut down after each test. A test that shuts one down itself clears this
     * list, so the hook does not run shutdown on it a second time.
     */
    private final List<RedisDataSource> opened = new ArrayList<>();
    /**
     * Filled by the listener that open registers on each descriptor, so it holds events from every
     * data source the test opened, in arrival order.
     */
    private final List<DBPEvent> events = new ArrayList<>();

    /**
     * Runs once before any test connects, so the property is in place for every client the data
     * sources open; connectsListsDatabasesAndInfo looks for name=security.tests in the server's
     * client list.
     */
    @BeforeAll
    static void product() {
        // The running product's id is the client name
        System.setProperty("eclipse.product", "security.tests");
    }

    @AfterEach
    void shutdown() {
        // Runs even when an assertion failed, so each data source is shut down whatever the test's
        // outcome.
        opened.forEach(ds -> ds.shutdown(MONITOR));
    }

    /**
     * Selects db, empties it and sends each command over the raw protocol. It returns the
     * connection, still on that database, so the caller can inspect the server directly; callers
     * that need nothing further close it at once.
     */
    private static Jedis fill(int db, String... commands) {
        Jedis jedis = new Jedis("localhost", PORT);
        jedis.select(db);
        // FLUSHDB clears only the selected database, so databases owned by other tests are
        // untouched.
        jedis.flushDB();
        for (String command : commands) {
            // Words are split on single spaces, so no argument may contain a space: "ZADD z 2.5 a"
            // becomes the command ZADD with the arguments z, 2.5 and a.
            String[] words = command.split(" ");
            // The command name is encoded to bytes with SafeEncoder inside a lambda protocol
            // command, so any command name can be sent without a matching enum constant.
            jedis.sendCommand(() -> redis.clients.jedis.util.SafeEncoder.encode(words[0]),
                Arrays.copyOfRange(words, 1, words.length));
        }
        return jedis;
    }

    /**
     * Builds a localhost configuration for port and sets the key divider provider property, then
     * initializes the data source. A null divider keeps the data source's own default, which the
     * tree test shows splitting on a single colon.
     */
    private RedisDataSource open(int port, String divider) throws Exception {
        DBPConnectionConfiguration cfg = new DBPConnectionConfiguration();
        cfg.setHostName("localhost");
        cfg.setHostPort(String.valueOf(port));
        cfg.setProviderProperty("@dbeaver-redis.key.divider", divider);
        DataSourceDescriptor container = new DataSourceDescriptor(cfg);
        // Every event the descriptor reports is appended to events.
        container.addDataSourceListener(events::add);
        RedisDataSource ds = new RedisDataSource(MONITOR, container);
        // Registered before initialize, so a data source whose initialize throws is still shut
        // down after the test.
        opened.add(ds);
        ds.initialize(MONITOR);
        return ds;
    }

    private static RedisDatabase db(RedisDataSource ds, int id) {
        // Databases are looked up by child name: id 9 is the child db9.
        return ds.getChild(MONITOR, "db" + id);
    }

    private static RedisKey key(RedisDataSource ds, int db, String name) throws Exception {
        // The child found under that name is cast to RedisKey, so a child of another type fails
        // here with ClassCastException.
        return (RedisKey) db(ds, db).getChild(MONITOR, name);
    }

    /**
     * Reads at most 100 rows of the key, starting at firstRow, and returns them as lists of column
     * values in the order the data source delivers them.
     */
    private static List<List<Object>> read(RedisKey key, long firstRow) throws Exception {
        List<List<Object>> rows = new ArrayList<>();
        // The column count comes from the key's attributes, so each row has one value per
        // attribute: two for a hash (name, value) and one for a string.
        int columns = key.getAttributes(MONITOR).size();
        DBCExecutionContext context = key.getDataSource().getDefaultContext(MONITOR, false);
        // Try-with-resources closes the session even when readData throws.
        try (DBCSession session = context.openSession(MONITOR, DBCExecutionPurpose.USER, "read")) {
            // Only fetchRow collects anything; the other callbacks stay empty because the test
            // needs just the values.
            key.readData(new AbstractExecutionSource(key, context, null), session, new DBDDataReceiver() {
                public void fetchStart(DBCSession s, DBCResultSet rs, long offset, long max) { }

                public void fetchRow(DBCSession s, DBCResultSet rs) throws DBCException {
                    List<Object> row = new ArrayList<>();
                    for (int i = 0; i < columns; i++) {
                        // Values are taken by column index, 0 to columns-1, in attribute order.
                        row.add(rs.getAttributeValue(i));
                    }
                    rows.add(row);
                }

                public void fetchEnd(DBCSession s, DBCResultSet rs) { }

                public void close() { }
            }, null, firstRow, 100, 0, 100);
        }
        return rows;
    }

    /**
     * Runs a single-row batch on key: 'i' inserts using every attribute, 'u' sets the last
     * attribute where the first matches, and any other op deletes by the first attribute. values
     * follow that order, with the new value before the key for an update, so change(h, 'u', "v2",
     * "f") sets hash field f to v2.
     */
    private static void change(RedisKey key, char op, Object... values) throws Exception {
        RedisDataSource ds = key.getDataSource();
        List<RedisKeyAttribute> attrs = key.getAttributes(MONITOR);
        DBSAttributeBase[] all = attrs.toArray(new DBSAttributeBase[0]);
        DBSAttributeBase[] first = {attrs.get(0)};
        try (DBCSession session = ds.getDefaultContext(MONITOR, false).openSession(MONITOR, DBCExecutionPurpose.USER, "change")) {
            ExecuteBatch batch = op == 'i' ? key.insertData(session, all, null, null)
                : op == 'u' ? key.updateData(session, new DBSAttributeBase[] {attrs.get(attrs.size() - 1)}, first, null, null)
                : key.deleteData(session, first, null);
            batch.add(values);
            // Each call must affect exactly one row. An error from the batch surfaces as the
            // DBCException that the string-key checks expect.
            assertEquals(1, batch.execute(session).getRowsUpdated());
            batch.close();
        }
    }

    /**
     * Checks database lookup, server and driver info, the client name and the context count. It
     * also checks that shutdown leaves no contexts and no client to acquire, and that a port with
     * nothing listening makes open fail.
     */
    @Test
    void connectsListsDatabasesAndInfo() throws Exception {
        Jedis jedis = fill(9, "SET k v");
        RedisDataSource ds = open(PORT, null);
        RedisDatabase db9 = db(ds, 9);
        assertEquals(9, db9.getId());
        DBPDataSourceInfo info = ds.getInfo();
        Map<String, Object> server = RedisUtils.parseInfo(jedis.info("server"));
        assertEquals("Redis", info.getDatabaseProductName());
        // The expected version is built from the server's own INFO server section: redis_version
        // 7.0.1 gives "7.0.1 (standalone)" followed by a newline and the os value.
        assertEquals(server.get("redis_version") + " (standalone)\n" + server.get("os"), info.getDatabaseProductVersion());
        assertEquals("Jedis", info.getDriverName());
        assertEquals("3.10.0", info.getDriverVersion());
        assertTrue(jedis.clientList().contains("name=security.tests"));
        assertEquals(1, ds.getAllContexts().length);

        // Shut down here and removed from opened, so the after-each hook does not shut it down
        // again.
        ds.shutdown(MONITOR);
        opened.clear();
        assertEquals(0, ds.getAllContexts().length);
        assertThrows(RuntimeException.class, ds::acquireClient);

        int freePort;
        // Binding port 0 lets the OS pick a free port. Once the socket closes, nothing listens
        // there, so connecting to it must fail.
        try (ServerSocket socket = new ServerSocket(0)) {
            freePort = socket.getLocalPort();
        }
        assertThrows(DBCException.class, () -> open(freePort, null));
    }

    /**
     * Keys come back both as a flat list in name order and as a tree split on the divider. Child
     * lists stay cached until refreshObject, and a second data source with divider :: splits the
     * double-colon key.
     */
    @Test
    void browsesKeysAsListAndTree() throws Exception {
        Jedis jedis = fill(10, "SET a:b:c 1", "SET a:b:d 2", "SET a:x 3", "SET top 4", "SET p::q::r 5");
        RedisDataSource ds = open(PORT, null);
        RedisDatabase db = db(ds, 10);
        assertEquals(List.of("a:b:c", "a:b:d", "a:x", "p::q::r", "top"),
            db.getKeyList(MONITOR).stream().map(RedisKey::getName).toList());
        List<RedisKey> tree = db.getKeyTree(MONITOR);
        // With the default divider, the tree's top level holds a, p and top in name order; a is a
        // folder because other keys continue it.
        assertEquals(List.of("a", "p", "top"), tree.stream().map(RedisKey::getName).toList());
        RedisKey a = tree.get(0);
        assertTrue(a.isFolder());
        RedisKey b = a.getKeys(MONITOR).get(0);
        RedisKey c = b.getKeys(MONITOR).get(0);
        assertEquals("a:b:c", c.getFullyQualifiedName(DBPEvaluationContext.DML));
        // The leaf a:b:c reads back as the single value 1.
        assertEquals("1", read(c, 0).get(0).get(0));
        assertEquals("top", key(ds, 10, "top").getName());
        RedisKey top = tree.get(2);
        // setSubKeys is called on the leaf top, first with no keys and then with g:h. After the
        // second call, top is the parent of g, whose child h has the full name top:g:h.
        top.setSubKeys(List.of(), ":");
        top.setSubKeys(List.of("g:h"), ":");
        assertEquals("top:g:h", top.getKeys(MONITOR).get(0).getKeys(MONITOR).get(0).getFullyQualifiedName(DBPEvaluationContext.DML));

        jedis.set("a:b:e", "6");
        // The key added on the server is not seen yet: b still lists its two cached children until
        // refreshObject reloads them.
        assertEquals(2, b.getKeys(MONITOR).size());
        b.refreshObject(MONITOR);
        assertEquals(List.of("c", "d", "e"), b.getKeys(MONITOR).stream().map(RedisKey::getName).toList());

        // A second data source on the same server with divider :: reads p::q::r as p, then q, then
        // r.
        RedisDataSource ds2 = open(PORT, "::");
        RedisKey p = db(ds2, 10).getKeyTree(MONITOR).stream().filter(k -> k.getName().equals("p")).findFirst().orElseThrow();
        RedisKey q = p.getKeys(MONITOR).get(0);
        assertEquals("q", q.getName());
        assertEquals("p::q::r", q.getKeys(MONITOR).get(0).getFullyQualifiedName(DBPEvaluationContext.DML));
    }

    /**
     * Starts a single-node cluster and points a cluster-mode data source at it through a tunnel
     * handler. It then checks that the tunnel was opened exactly once, for localhost, once the
     * client had been acquired and used.
     */
    @Test
    void clusterNodesAreReachedThroughTheTunnel(@TempDir Path dir) throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        // An empty --save value turns snapshots off, and --dir keeps nodes.conf in the temporary
        // directory.
        Process server = new ProcessBuilder("redis-server", "--port", String.valueOf(port), "--cluster-enabled", "yes",
            "--dir", dir.toString(), "--save", "").start();
        try {
            // The node writes nodes.conf once it is up. Polling every 50 ms, the assertion gives
            // up after 100 tries, about five seconds.
            for (int i = 0; !Files.exists(dir.resolve("nodes.conf")); i++) {
                assertTrue(i < 100, "cluster node did not start");
                Thread.sleep(50);
            }
            try (Jedis jedis = new Jedis("localhost", port)) {
                // Redis Cluster has 16384 hash slots. Assigning all of them to this one node lets
                // the cluster state reach ok, which the next loop polls without a time limit.
                jedis.clusterAddSlots(IntStream.range(0, 16384).toArray());
                while (!jedis.clusterInfo().contains("cluster_state:ok")) {
                    Thread.sleep(50);
                }
            }
            // A tunnel that leads straight to the node and notes each time it is opened
            List<String> tunnels = new ArrayList<>();
            DBPConnectionConfiguration cfg = new DBPConnectionConfiguration();
            cfg.setHostName("localhost");
            cfg.setHostPort(String.valueOf(port));
            cfg.setProviderProperty("redis.use.cluster", "true");
            // An enabled handler of type TUNNEL whose tunnel records the host it is given and
            // returns the configuration unchanged, so connections still go straight to the node.
            cfg.updateHandler(new DBWHandlerConfiguration("ssh_tunnel", true) {
                public DBWHandlerType getType() {
                    return DBWHandlerType.TUNNEL;
                }

                public <T> T createHandler(Class<T> impl) {
                    return impl.cast(new DBWTunnel() {
                        public DBPConnectionConfiguration initializeHandler(DBRProgressMonitor monitor, DBPPlatform platform,
                                                                            DBWHandlerConfiguration configuration, DBPConnectionConfiguration info) {
                            // Adds one entry per tunnel initialization, holding the host the
                            // tunnel was asked to reach.
                            tunnels.add(info.getHostName());
                            return info;
                        }

                        public void closeTunnel(DBRProgressMonitor monitor) {
                        }
                    });
                }
            });
            // Built without initialize, so acquireClient alone must open the tunnel and connect in
            // cluster mode.
            RedisDataSource ds = new RedisDataSource(MONITOR, new DataSourceDescriptor(cfg));
            opened.add(ds);
            ((JedisCluster) ds.acquireClient()).set("k", "v");
            // Exactly one tunnel, to localhost, for the whole cluster client.
            assertEquals(List.of("localhost"), tunnels);
        } finally {
            // waitFor blocks until the server process has exited, so the server no longer runs
            // when the temporary directory is cleaned up.
            server.destroy();
            server.waitFor();
        }
    }

    /**
     * For each value type, checks the type, the size, the attribute names and the class of the
     * first constraint. Sizes count characters for the string (hello is 5) and elements for the
     * others (the list has 2, the set 3).
     */
    @Test
    void keyTypeTtlSizeAttributesConstraints() throws Exception {
        Jedis jedis = fill(11, "SET s hello", "RPUSH l x y", "SADD st m1 m2 m3", "ZADD z 1 a", "HSET h f v", "XADD x * f v");
        // An expiry of 1000 seconds gives s a positive TTL, while l has none and reports -1.
        jedis.expire("s", 1000);
        RedisDataSource ds = open(PORT, null);
        Object[][] expected = {
            {"s", RedisKeyType.string, 5L, List.of("output"), RedisKeySimpleConstraint.class},
            {"l", RedisKeyType.list, 2L, List.of("name", "value"), RedisKeyNameConstraint.class},
            {"st", RedisKeyType.set, 3L, List.of("value"), RedisKeyNameConstraint.class},
            {"z", RedisKeyType.zset, 1L, List.of("score", "value"), RedisKeyScoredConstraint.class},
            {"h", RedisKeyType.hash, 1L, List.of("name", "value"), RedisKeyNameConstraint.class},
            {"x", RedisKeyType.stream, 1L, List.of("name", "value"), RedisKeyNameConstraint.class},
        };
        // The key name is passed as the message to the first two assertions, so a failure names
        // the key.
        for (Object[] e : expected) {
            RedisKey k = key(ds, 11, (String) e[0]);
            assertEquals(e[1], k.getKeyType(MONITOR), (String) e[0]);
            assertEquals(e[2], k.getKeySize(MONITOR), (String) e[0]);
            assertEquals(e[3], k.getAttributes(MONITOR).stream().map(RedisKeyAttribute::getName).toList());
            assertEquals(e[4], k.getConstraints(MONITOR).get(0).getClass());
        }
        assertTrue(key(ds, 11, "s").getTTL(MONITOR) > 0);
        assertEquals(-1, key(ds, 11, "l").getTTL(MONITOR));
        // For a set, the name constraint sits on the value attribute, its only column.
        assertEquals("value", ((RedisKeyNameConstraint) key(ds, 11, "st").getConstraints(MONITOR).get(0)).getAttribute().getName());
    }

    /**
     * Checks each type's rows in column order. The string has one value; list rows are index (as a
     * string) and element; set rows are one member; sorted set rows are the score as a Double and
     * the member; hash rows are field and value.
     */
    @Test
    void readsRowsOfEachType() throws Exception {
        fill(12, "SET s hello", "RPUSH l x y", "SADD st m", "ZADD z 2.5 a", "HSET h f v");
        RedisDataSource ds = open(PORT, null);
        assertEquals(List.of(List.of("hello")), read(key(ds, 12, "s"), 0));
        assertEquals(List.of(List.of("0", "x"), List.of("1", "y")), read(key(ds, 12, "l"), 0));
        assertEquals(List.of(List.of("m")), read(key(ds, 12, "st"), 0));
        assertEquals(List.of(List.of(2.5, "a")), read(key(ds, 12, "z"), 0));
        assertEquals(List.of(List.of("f", "v")), read(key(ds, 12, "h"), 0));
        // Reading the two-element list from row 1 returns no rows.
        assertEquals(List.of(), read(key(ds, 12, "l"), 1));
    }

    /**
     * Inserts, updates and deletes one row in each key type, then checks the result with direct
     * Jedis reads.
     */
    @Test
    void insertsUpdatesDeletesContent() throws Exception {
        Jedis jedis = fill(13, "SET s old", "RPUSH l x y z", "SADD st a b", "ZADD z 1 a", "HSET h f v");
        RedisDataSource ds = open(PORT, null);

        RedisKey h = key(ds, 13, "h");
        // Hash: add g=w, set f to v2, delete g, leaving only f=v2.
        change(h, 'i', "g", "w");
        change(h, 'u', "v2", "f");
        change(h, 'd', "g");
        assertEquals(Map.of("f", "v2"), jedis.hgetAll("h"));

        RedisKey l = key(ds, 13, "l");
        // List: an empty index appends at the tail (x y z end), index 1 is set to Y (x Y z end),
        // and deleting index 0 leaves Y z end.
        change(l, 'i', "", "end");
        change(l, 'u', "Y", "1");
        change(l, 'd', "0");
        assertEquals(List.of("Y", "z", "end"), jedis.lrange("l", 0, -1));

        RedisKey st = key(ds, 13, "st");
        // Set: add c (a b c), replace b with B, delete a, leaving B and c.
        change(st, 'i', "c");
        change(st, 'u', "B", "b");
        change(st, 'd', "a");
        assertEquals(Set.of("B", "c"), jedis.smembers("st"));

        RedisKey z = key(ds, 13, "z");
        // Sorted set: insert e with the score 5 given as a string, and delete the row of a. The
        // checks cover only e's score and a's absence.
        change(z, 'i', "5", "e");
        change(z, 'd', 1.0, "a");
        assertEquals(5.0, jedis.zscore("z", "e"));
        assertNull(jedis.zscore("z", "a"));

        RedisKey s = key(ds, 13, "s");
        // A string key accepts an update of its one value, but refuses a second value, and
        // truncating it fails with DBCException.
        change(s, 'u', "new");
        assertEquals("new", jedis.get("s"));
        DBCException e = assertThrows(DBCException.class, () -> change(s, 'i', "second"));
        assertEquals("Can't add second value to string key", e.getMessage());
        assertThrows(DBCException.class, () -> s.truncateData(null, null));
    }

    /**
     * Setting the default database costs the server exactly one SELECT. Switching from 14 to 15
     * fires two events: db14 with enabled false, then db15 with enabled true.
     */
    @Test
    void switchesDefaultDatabase() throws Exception {
        Jedis jedis = fill(14, "SET k v");
        fill(15, "SET k v").close();
        RedisDataSource ds = open(PORT, null);
        // commandstats counts SELECT calls across the whole server. The count is therefore taken
        // right before the switch, and a SELECT from any other client in between would change it.
        long selects = selectCalls(jedis);
        ds.setDefaultObject(MONITOR, db(ds, 14));
        assertEquals(db(ds, 14), ds.getDefaultObject());
        assertEquals(selects + 1, selectCalls(jedis));
        events.clear();
        ds.setDefaultObject(MONITOR, db(ds, 15));
        assertSame(db(ds, 15), ds.getDefaultObject());
        // events was cleared above, so only the two events of the switch to 15 remain.
        assertEquals(List.of(db(ds, 14), db(ds, 15)), events.stream().map(DBPEvent::getObject).toList());
        assertEquals(List.of(false, true), events.stream().map(DBPEvent::getEnabled).toList());
    }

    /**
     * Reads the SELECT call count from INFO commandstats: an entry such as
     * calls=3,usec=40,usec_per_call=13.33 yields 3. With no SELECT recorded, the entry is absent,
     * String.valueOf gives "null" and parseLong throws; every caller runs after fill, which
     * selects a database.
     */
    private static long selectCalls(Jedis jedis) {
        String calls = String.valueOf(RedisUtils.parseInfo(jedis.info("commandstats")).get("cmdstat_select"));
        return Long.parseLong(calls.replaceAll("^calls=(\\d+),.*$", "$1"));
    }

    /**
     * parseCommand splits on runs of whitespace, so two spaces still give two words, and empty
     * text gives no words. isCommand accepts lower-case zadd, and unknown names give a null
     * keyword type.
     */
    @Test
    void parsesCommandsAndKnowsKeywords() throws Exception {
        fill(9).close();
        RedisDataSource ds = open(PORT, null);
        assertArrayEquals(new String[] {"get", "user:1"}, ds.parseCommand("get  user:1"));
        assertArrayEquals(new String[0], ds.parseCommand(""));
        assertEquals(DBPKeywordType.KEYWORD, ds.getSQLDialect().getKeywordType("HGETALL"));
        assertNull(ds.getSQLDialect().getKeywordType("NOSUCHCOMMAND"));
        assertTrue(ds.isCommand("zadd"));
        assertFalse(ds.isCommand("nosuchcommand"));
    }

    /**
     * Section headers starting with # and blank lines are dropped. Each line is split at its first
     * colon only, so executable keeps /a:b, and keys keep their order of appearance.
     */
    @Test
    void parsesInfo() {
        Map<String, Object> info = RedisUtils.parseInfo("# Server\r\nredis_version:7.0.1\r\n\r\nexecutable:/a:b\r\n# Keyspace\r\ndb3:keys=1,expires=0\r\n");
        assertEquals(Map.of("redis_version", "7.0.1", "executable", "/a:b", "db3", "keys=1,expires=0"), info);
        assertEquals(List.of("redis_version", "executable", "db3"), new ArrayList<>(info.keySet()));
    }
}
