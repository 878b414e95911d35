/*
 * Connects to Redis and exposes it as a browsable data source. The constructor reads the
 * connection settings and, when the SSL handler is enabled, builds an SSL socket factory from its
 * trust store. It then creates either a pooled single-node client or a cluster client, whose
 * cluster nodes can be reached through per-node SSH tunnels. Next it indexes the client's public
 * methods as command names, connects the main execution context and builds the rule manager that
 * parseCommand uses to split query text. initialize must run after construction to create the info
 * object and read the database list. Every object taken through acquireCommands should be handed
 * back through releaseCommands so pooled connections are returned.
 */
package com.renritor.ee.redis.model;

import com.renritor.ee.redis.RedisConstants;
import com.renritor.ee.redis.RedisUtils;
import com.renritor.ee.redis.exec.RedisExecutionContext;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocketFactory;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.rules.IToken;
import org.jkiss.code.NotNull;
import org.jkiss.code.Nullable;
import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.Log;
import org.jkiss.dbeaver.model.DBPDataSource;
import org.jkiss.dbeaver.model.DBPDataSourceContainer;
import org.jkiss.dbeaver.model.DBPDataSourceInfo;
import org.jkiss.dbeaver.model.DBPRefreshableObject;
import org.jkiss.dbeaver.model.DBUtils;
import org.jkiss.dbeaver.model.connection.DBPConnectionConfiguration;
import org.jkiss.dbeaver.model.exec.DBCException;
import org.jkiss.dbeaver.model.exec.DBCExecutionContext;
import org.jkiss.dbeaver.model.exec.DBCSession;
import org.jkiss.dbeaver.model.exec.DBExecUtils;
import org.jkiss.dbeaver.model.impl.net.SSLHandlerTrustStoreImpl;
import org.jkiss.dbeaver.model.meta.Association;
import org.jkiss.dbeaver.model.net.DBWHandlerConfiguration;
import org.jkiss.dbeaver.model.net.DBWHandlerType;
import org.jkiss.dbeaver.model.net.DBWTunnel;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;
import org.jkiss.dbeaver.model.runtime.VoidProgressMonitor;
import org.jkiss.dbeaver.model.sql.SQLDataSource;
import org.jkiss.dbeaver.model.sql.SQLSyntaxManager;
import org.jkiss.dbeaver.model.struct.DBSInstance;
import org.jkiss.dbeaver.model.struct.DBSObject;
import org.jkiss.dbeaver.model.struct.DBSObjectContainer;
import org.jkiss.dbeaver.model.struct.DBSObjectSelector;
import org.jkiss.dbeaver.runtime.DBWorkbench;
import org.jkiss.dbeaver.ui.editors.sql.syntax.SQLRuleManager;
import org.jkiss.utils.ArrayUtils;
import org.jkiss.utils.CommonUtils;

import redis.clients.jedis.HostAndPort;
import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisCluster;
import redis.clients.jedis.JedisClusterHostAndPortMap;
import redis.clients.jedis.JedisPool;
import redis.clients.jedis.JedisPoolConfig;
import redis.clients.jedis.commands.BasicCommands;

/**
 * Redis data source.
 */
public class RedisDataSource implements DBPDataSource, DBSInstance, SQLDataSource, DBSObjectContainer, DBSObject, DBSObjectSelector, DBPRefreshableObject {

    private static final Log log = Log.getLog(RedisDataSource.class);
    /**
     * Passed to the JedisCluster constructor as its maximum number of attempts.
     */
    private static final int CLUSTER_MAX_ATTEMPTS = 5;

    @NotNull
    private final DBPDataSourceContainer container;
    @Nullable
    private final JedisCluster jedisCluster;
    @Nullable
    private final JedisPool jedisPool;
    /**
     * Decides which client exists: in cluster mode jedisCluster is set and jedisPool is null,
     * otherwise the reverse.
     */
    private final boolean useCluster;

    @NotNull
    private RedisExecutionContext executionContext;
    /**
     * Filled only through addExecutionContext and removeExecutionContext; getAllContexts returns a
     * copy as an array.
     */
    @NotNull
    List<RedisExecutionContext> allContexts = new ArrayList<>();
    private List<RedisDatabase> databases;
    /**
     * Stays null until readDatabases or setDefaultObject sets it, and getDefaultObject matches it
     * against database ids.
     */
    private Integer defaultDatabase = null;
    /**
     * Null until initialize runs, so getInfo returns null before that.
     */
    private RedisDataSourceInfo info;
    private SQLRuleManager commandRuleManager;
    /**
     * Keyed by the lower-cased client method name; each value holds every overload that passed the
     * filters in initClientMethods.
     */
    private Map<String, Method[]> commandMethods = new HashMap<>();
    private RedisSQLDialect dialect;
    // SSH tunnels for each cluster node
    private DBWHandlerConfiguration tunnelConfig;
    /**
     * Maps a cluster node as "host:port" to its tunnel endpoint, so that each node gets one
     * tunnel; nodeTunnels keeps every tunnel handler that was created, so that shutdown can close
     * them.
     */
    private Map<String, DBPConnectionConfiguration> nodeTunnelConfigs = new HashMap<>();
    private List<DBWTunnel> nodeTunnels = new ArrayList<>();

    public RedisDataSource(DBRProgressMonitor monitor, @NotNull DBPDataSourceContainer container) throws DBCException {
        this.container = container;
        DBPConnectionConfiguration connectionInfo = container.getActualConnectionConfiguration();
        final String hostName = connectionInfo.getHostName();
        final String hostPort = connectionInfo.getHostPort();
        // Both timeouts can be overridden by provider properties and are passed to the Jedis
        // clients, with defaults of 10000 and 100000.
        int connectTimeout = CommonUtils.toInt(connectionInfo.getProviderProperty("@dbeaver-redis.timeout.connect"), 10000);
        int socketTimeout = CommonUtils.toInt(connectionInfo.getProviderProperty("@dbeaver-redis.timeout.socket"), 100000);

        String userPassword = connectionInfo.getUserPassword();
        // An empty password is turned into null, so the clients get no password rather than an
        // empty string.
        if (CommonUtils.isEmpty(userPassword)) {
            userPassword = null;
        }
        JedisPoolConfig poolConfig = new JedisPoolConfig();
        boolean useSSL = false;
        SSLSocketFactory sslFactory = null;
        SSLParameters sslParameters = null;
        HostnameVerifier hostVerifier = null;
        DBWHandlerConfiguration sslConfig = getContainer().getActualConnectionConfiguration().getHandler("redis_ssl");
        if (sslConfig != null && sslConfig.isEnabled()) {
            useSSL = true;
            boolean skipHostValidation = sslConfig.getBooleanProperty("@dbeaver-redis.ssl.skipHostValidation");
            if (skipHostValidation) {
                hostVerifier = (s, sslSession) -> true;
            }
            // A failure while building the trust store or the socket factory is rethrown as a
            // DBCException, which aborts construction.
            try {
                SSLHandlerTrustStoreImpl.initializeTrustStore(monitor, this, sslConfig);
                sslFactory = SSLHandlerTrustStoreImpl.createTrustStoreSslSocketFactory(this, sslConfig);
            } catch (Exception e) {
                throw new DBCException("Error initializing SSL trust store", e);
            }
            sslParameters = new SSLParameters();
        }
        // In cluster mode the first enabled tunnel handler must be stored before
        // createHostPortMapper is called, because the mapper reads tunnelConfig once when it is
        // built.
        this.useCluster = CommonUtils.toBoolean(connectionInfo.getProviderProperty("redis.use.cluster"));
        if (useCluster) {
            for (DBWHandlerConfiguration handler : getContainer().getActualConnectionConfiguration().getHandlers()) {
                if (handler.isEnabled() && handler.getType() == DBWHandlerType.TUNNEL) {
                    tunnelConfig = handler;
                    break;
                }
            }

            jedisPool = null;
            HostAndPort clusterEndpoint = new HostAndPort(hostName, Integer.parseInt(hostPort));
            // The product id is passed where the client name goes, and the host/port mapper moves
            // node addresses onto tunnels when a tunnel is configured.
            this.jedisCluster = new JedisCluster(clusterEndpoint, connectTimeout, socketTimeout, CLUSTER_MAX_ATTEMPTS, userPassword, Platform.getProduct().getId(), poolConfig, useSSL, sslFactory, sslParameters, hostVerifier, createHostPortMapper());
        } else {
            // The pool is created with database index 0 and the product id in the client name
            // position.
            jedisPool = new JedisPool(poolConfig, hostName, Integer.parseInt(hostPort), connectTimeout, socketTimeout, userPassword, 0, Platform.getProduct().getId(), useSSL, sslFactory, sslParameters, hostVerifier);
            jedisCluster = null;
        }

        // Must run after useCluster is assigned, because that flag chooses which client class is
        // scanned.
        initClientMethods();

        this.dialect = new RedisSQLDialect(this);

        this.executionContext = new RedisExecutionContext(this, "Main Redis Connection");
        // Connecting here makes a connection failure fail the whole data source construction,
        // after the clients and node tunnels created above are closed.
        try {
            this.executionContext.connect(monitor);
        } catch (DBCException e) {
            shutdown(monitor);
            throw e;
        }

        // Create command rule manager
        SQLSyntaxManager commandSyntaxManager = new SQLSyntaxManager();
        // The syntax manager is initialised from this data source and the rules are refreshed
        // against it, so parseCommand tokenises with this data source's dialect.
        commandSyntaxManager.init(this);
        this.commandRuleManager = new SQLRuleManager(commandSyntaxManager);
        commandRuleManager.refreshRules(executionContext.getDataSource(), null);
    }

    private JedisClusterHostAndPortMap createHostPortMapper() {
        if (tunnelConfig == null) {
            return RedisConstants.NULL_HOST_AND_PORT_MAP;
        }
        // Use SSH tunnel for cluster connections
        DBWHandlerConfiguration sshTunnelConfig = this.tunnelConfig;

        return (host, port) -> {
            String nodeId = host + ":" + port;
            DBPConnectionConfiguration tunnelConnectionConfig = nodeTunnelConfigs.get(nodeId);
            if (tunnelConnectionConfig == null) {
                try {
                    DBWTunnel tunnelHandler = sshTunnelConfig.createHandler(DBWTunnel.class);
                    // The handler is recorded before initialisation, so shutdown also closes a
                    // tunnel whose setup later failed.
                    nodeTunnels.add(tunnelHandler);

                    // Context initiation is started before the tunnel is initialised and always
                    // finished in the finally block, even when initialisation throws.
                    DBExecUtils.startContextInitiation(getContainer());
                    try {
                        tunnelConnectionConfig = tunnelHandler.initializeHandler(
                            new VoidProgressMonitor(), DBWorkbench.getPlatform(),
                            sshTunnelConfig, getContainer().getActualConnectionConfiguration());
                        nodeTunnelConfigs.put(nodeId, tunnelConnectionConfig);
                    } finally {
                        DBExecUtils.finishContextInitiation(getContainer());
                    }
                } catch (Exception e) {
                    log.error("Can't initialize tunnel for cluster node [" + nodeId + "]", e);
                }
            }
            if (tunnelConnectionConfig == null) {
                return null;
            }
            return new HostAndPort(tunnelConnectionConfig.getHostName(), Integer.parseInt(tunnelConnectionConfig.getHostPort()));
        };
    }

    public Map<String, Method[]> getCommandMethods() {
        return commandMethods;
    }

    public Method[] getCommandMethods(String command) {
        return commandMethods.get(command);
    }

    /**
     * Scans either JedisCluster or Jedis by reflection. It skips static and deprecated methods,
     * methods that return byte[] and methods that take any array parameter. For example, an
     * overload taking byte[] keys is dropped, while overloads with the same name that take Strings
     * are collected together under one key.
     */
    private void initClientMethods() {
        Class<?> clientClass = useCluster ? JedisCluster.class : Jedis.class;
        for (Method method : clientClass.getMethods()) {
            if (Modifier.isPublic(method.getModifiers()) && !Modifier.isStatic(method.getModifiers())) {
                if (method.isAnnotationPresent(Deprecated.class)) {
                    // Ignore deprecated methods
                    continue;
                }
                if (method.getReturnType() == byte[].class) {
                    // Hide byte[] methods (as it makes no sense for human interface)
                    continue;
                }
                boolean hasBadParams = false;
                for (Class<?> paramType : method.getParameterTypes()) {
                    if (paramType.isArray()) {
                        // Hide array methods (as it makes no sense for human interface)
                        hasBadParams = true;
                        break;
                    }
                }
                if (hasBadParams) {
                    continue;
                }

                // The ENGLISH locale keeps lower-casing independent of the default locale, so
                // lookups by lower-case command name match.
                String commandName = method.getName().toLowerCase(Locale.ENGLISH);
                Method[] methods = commandMethods.get(commandName);
                if (methods == null) {
                    methods = new Method[] {method};
                } else {
                    // A name seen again gets a longer array with the new overload appended;
                    // earlier entries are kept.
                    methods = ArrayUtils.add(Method.class, methods, method);
                }
                commandMethods.put(commandName, methods);
            }
        }
    }

    public boolean isCommand(String command) {
        return commandMethods.containsKey(command);
    }

    /**
     * In pool mode this sets the global trust store and then borrows a Jedis connection that the
     * caller must close. In cluster mode it returns the shared cluster client itself.
     */
    public Object acquireClient() {
        if (jedisPool != null) {
            SSLHandlerTrustStoreImpl.setGlobalTrustStore(getDataSource());
            return jedisPool.getResource();
        } else {
            return jedisCluster;
        }
    }

    public boolean isUseCluster() {
        return useCluster;
    }

    @Nullable
    public JedisCluster getJedisCluster() {
        return jedisCluster;
    }

    /**
     * In pool mode the borrowed connection is closed before the exception is thrown if it doesn't
     * implement cmdClass, so no connection is kept out of the pool. In cluster mode the shared
     * client is cast and nothing is borrowed. Callers pair this with releaseCommands in a finally
     * block.
     */
    @NotNull
    public <T> T acquireCommands(@NotNull Class<T> cmdClass) {
        if (jedisPool != null) {
            SSLHandlerTrustStoreImpl.setGlobalTrustStore(getDataSource());
            Jedis jedis = jedisPool.getResource();
            try {
                return cmdClass.cast(jedis);
            } catch (ClassCastException e) {
                jedis.close();
                throw new IllegalArgumentException("Can't cast Jedis to command interface " + cmdClass.getName());
            }
        } else {
            if (jedisCluster != null) {
                try {
                    return cmdClass.cast(jedisCluster);
                } catch (ClassCastException e) {
                    throw new IllegalArgumentException("Can't cast JedisCluster to command interface " + cmdClass.getName());
                }
            } else {
                throw new IllegalStateException("Not connected to Redis");
            }
        }
    }

    /**
     * Only Jedis instances are closed, which returns them to the pool; the shared cluster client
     * is left open, so the method can be called in either mode.
     */
    public <T> void releaseCommands(T cmd) {
        if (cmd instanceof Jedis) {
            ((Jedis) cmd).close();
        }
    }

    @Override
    public RedisSQLDialect getSQLDialect() {
        return dialect;
    }

    @NotNull
    @Override
    public DBPDataSourceContainer getContainer() {
        return container;
    }

    @NotNull
    @Override
    public DBPDataSourceInfo getInfo() {
        return info;
    }

    @Override
    public Object getDataSourceFeature(String featureId) {
        return null;
    }

    @Override
    public void initialize(@NotNull DBRProgressMonitor monitor) {
        // The info object is created before readDatabases so that it exists once databases are
        // loaded.
        this.info = new RedisDataSourceInfo(this);
        readDatabases();
    }

    /**
     * Replaces the database list on every call. In cluster mode there is a single "cluster"
     * database and the default is set to 0. Otherwise the server's keyspace info is parsed, and
     * each returned key becomes a database. The default is read from the connection only when it
     * is unset, so a refresh keeps an earlier selection.
     */
    private void readDatabases() {
        databases = new ArrayList<>();
        if (isUseCluster()) {
            RedisDatabase clusterDatabase = new RedisDatabase(this, "cluster");
            databases.add(clusterDatabase);
            defaultDatabase = 0;
        } else {
            BasicCommands commands = acquireCommands(BasicCommands.class);
            try {
                String keySpaceInfo = commands.info("keyspace");
                if (databases.isEmpty()) {
                    Map<String, Object> dbMap = RedisUtils.parseInfo(keySpaceInfo);
                    for (Map.Entry<String, Object> db : dbMap.entrySet()) {
                        RedisDatabase database = new RedisDatabase(this, db.getKey());
                        databases.add(database);
                    }
                }
                if (defaultDatabase == null) {
                    defaultDatabase = commands.getDB();
                }
            } finally {
                // Runs even when the INFO call throws, so the pooled connection is always given
                // back.
                releaseCommands(commands);
            }
        }
    }

    @NotNull
    @Override
    public DBCExecutionContext getDefaultContext(DBRProgressMonitor monitor, boolean meta) {
        return executionContext;
    }

    @NotNull
    @Override
    public DBCExecutionContext[] getAllContexts() {
        return allContexts.toArray(new DBCExecutionContext[0]);
    }

    @NotNull
    @Override
    public DBCExecutionContext openIsolatedContext(@NotNull DBRProgressMonitor monitor, @NotNull String purpose) throws DBException {
        RedisExecutionContext context = new RedisExecutionContext(this, purpose);
        context.connect(monitor);
        return context;
    }

    public void addExecutionContext(RedisExecutionContext context) {
        allContexts.add(context);
    }

    public void removeExecutionContext(RedisExecutionContext context) {
        allContexts.remove(context);
    }

    @NotNull
    @Override
    public DBSInstance getDefaultInstance() {
        return this;
    }

    @NotNull
    @Override
    public Collection<? extends DBSInstance> getAvailableInstances() {
        return Collections.singletonList(this);
    }

    @Override
    public void shutdown(DBRProgressMonitor monitor) {
        // Every tunnel is closed, and a failure is logged instead of thrown, so the remaining
        // tunnels and clients are still closed. The constructor also calls this when its connect
        // step fails.
        synchronized (this) {
            for (DBWTunnel tunnel : nodeTunnels) {
                try {
                    tunnel.closeTunnel(monitor);
                } catch (Exception e) {
                    log.error("Error closing node tunnel", e);
                }
            }
            nodeTunnels.clear();

            executionContext.close();
            if (jedisPool != null) {
                jedisPool.close();
            }
            if (jedisCluster != null) {
                jedisCluster.close();
            }
        }
    }

    @Override
    public String getDescription() {
        return null;
    }

    @Override
    public DBSObject getParentObject() {
        return container;
    }

    @NotNull
    @Override
    public DBPDataSource getDataSource() {
        return this;
    }

    @NotNull
    @Override
    public String getName() {
        return container.getName();
    }

    @Override
    public boolean isPersisted() {
        return true;
    }

    ///////////////////////////////////////////////////////////////
    // Databases

    @Association
    public List<RedisDatabase> getDatabases() {
        return databases;
    }

    @Override
    public Collection<? extends DBSObject> getChildren(@NotNull DBRProgressMonitor monitor) {
        return databases;
    }

    @Override
    public RedisDatabase getChild(@NotNull DBRProgressMonitor monitor, @NotNull String childName) {
        return DBUtils.findObject(databases, childName);
    }

    @Override
    public Class<? extends DBSObject> getChildType(@NotNull DBRProgressMonitor monitor) {
        return RedisDatabase.class;
    }

    @Override
    public void cacheStructure(@NotNull DBRProgressMonitor monitor, int scope) {

    }

    public String getKeyDivider() {
        // Falls back to ":" when the provider property is missing or empty.
        String delimiter = getContainer().getConnectionConfiguration().getProviderProperty("@dbeaver-redis.key.divider");
        if (!CommonUtils.isEmpty(delimiter)) {
            return delimiter;
        }
        return ":";
    }

    @Override
    public boolean supportsDefaultChange() {
        return true;
    }

    /**
     * Searches the database list linearly for the id equal to defaultDatabase; returns null when
     * no default is set or no database matches.
     */
    @Override
    public RedisDatabase getDefaultObject() {
        for (RedisDatabase db : getDatabases()) {
            if (defaultDatabase != null && db.getId() == defaultDatabase) {
                return db;
            }
        }
        return null;
    }

    /**
     * Issues SELECT on a borrowed command object and records the new id only if SELECT returns
     * without throwing; the finally block releases the connection either way. Afterwards a
     * deselect event is fired for the previous default, if there was one, then a select event for
     * the new one.
     */
    @Override
    public void setDefaultObject(@NotNull DBRProgressMonitor monitor, @NotNull DBSObject object) {
        RedisDatabase oldSelectedDB = getDefaultObject();
        RedisDatabase db = (RedisDatabase) object;
        BasicCommands commands = acquireCommands(BasicCommands.class);
        try {
            commands.select(db.getId());
            defaultDatabase = db.getId();
        } finally {
            releaseCommands(commands);
        }
        if (oldSelectedDB != null) {
            DBUtils.fireObjectSelect(oldSelectedDB, false);
        }
        DBUtils.fireObjectSelect(db, true);
    }

    @Override
    public boolean refreshDefaultObject(@NotNull DBCSession session) throws DBException {
        return false;
    }

    @Override
    public DBSObject refreshObject(@NotNull DBRProgressMonitor monitor) throws DBException {
        // Rereads the database list while keeping defaultDatabase as it was.
        readDatabases();
        return this;
    }

    /**
     * Synchronized because the shared rule manager keeps its scanning position between nextToken
     * calls. The texts of adjacent non-whitespace tokens are joined until whitespace or EOF ends a
     * part, and empty parts are never added. For example, "get   foo" yields ["get", "foo"]. A
     * token whose position can't be read is logged and left out.
     */
    public synchronized String[] parseCommand(String query) {
        Document document = new Document(query);
        commandRuleManager.setRange(document, 0, query.length());
        List<String> parts = new ArrayList<>();
        StringBuilder part = new StringBuilder();
        for (;;) {
            IToken token = commandRuleManager.nextToken();
            if (token.isEOF() || token.isWhitespace()) {
                if (part.length() > 0) {
                    parts.add(part.toString());
                    part.setLength(0);
                }
                if (token.isEOF()) {
                    break;
                }
            } else {
                try {
                    String tokenText = document.get(commandRuleManager.getTokenOffset(), commandRuleManager.getTokenLength());
                    part.append(tokenText);
                } catch (BadLocationException e) {
                    log.debug(e);
                }
            }
        }

        return parts.toArray(new String[0]);
    }

}
