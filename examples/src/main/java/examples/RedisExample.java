/*
 * Plays the host data-source provider's part for Redis. It connects with the host, port and
 * optional password, prints server and driver info and the default database, then walks each
 * database's key tree. printKeys recurses through folder keys, printing each key's type, TTL and
 * size and, through readRows, its rows as name=value pairs. readRows collects the rows through a
 * data receiver in a session on the default execution context. All calls share one no-op progress
 * monitor, and shutdown runs in a finally block, so the data source is shut down even when listing
 * fails.
 */
package examples;

import com.renritor.ee.redis.model.RedisDataSource;
import com.renritor.ee.redis.model.RedisDatabase;
import com.renritor.ee.redis.model.RedisKey;
import com.renritor.ee.redis.model.RedisKeyAttribute;
import com.renritor.ee.redis.model.RedisKeyType;

import java.util.ArrayList;
import java.util.List;

import org.jkiss.dbeaver.model.DBPDataSourceInfo;
import org.jkiss.dbeaver.model.DBPEvaluationContext;
import org.jkiss.dbeaver.model.data.DBDDataReceiver;
import org.jkiss.dbeaver.model.exec.DBCException;
import org.jkiss.dbeaver.model.exec.DBCExecutionContext;
import org.jkiss.dbeaver.model.exec.DBCExecutionPurpose;
import org.jkiss.dbeaver.model.exec.DBCResultSet;
import org.jkiss.dbeaver.model.exec.DBCSession;
import org.jkiss.dbeaver.model.impl.AbstractExecutionSource;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;
import org.jkiss.dbeaver.model.runtime.VoidProgressMonitor;
import org.jkiss.dbeaver.model.connection.DBPConnectionConfiguration;
import org.jkiss.dbeaver.registry.DataSourceDescriptor;

/**
 * Part 006: does the host's part for the Redis data source: connects to host:port [password],
 * lists the databases, the key tree and each key's type, TTL, size and rows.
 */
public class RedisExample {

    private static final DBRProgressMonitor MONITOR = new VoidProgressMonitor();

    public static void main(String[] args) throws Exception {
        // With fewer than two arguments, the program prints usage and exits with status 2.
        if (args.length < 2) {
            System.err.println("usage: RedisExample host port [password]");
            System.exit(2);
        }
        // The running product's id is sent as the client name (see README)
        if (System.getProperty("eclipse.product") == null) {
            // The property is set only when absent, so a value given at launch is kept.
            System.setProperty("eclipse.product", "security.examples");
        }
        DBPConnectionConfiguration cfg = new DBPConnectionConfiguration();
        cfg.setHostName(args[0]);
        cfg.setHostPort(args[1]);
        // The password is null when no third argument is given.
        cfg.setUserPassword(args.length > 2 ? args[2] : null);
        DataSourceDescriptor container = new DataSourceDescriptor(cfg);
        // The name is formed as, for example, "Redis localhost:6379".
        container.setName("Redis " + args[0] + ":" + args[1]);

        // As the host's data source provider does
        RedisDataSource dataSource = new RedisDataSource(MONITOR, container);
        try {
            // Initialization comes first; the info, default object and databases below are read
            // only after it.
            dataSource.initialize(MONITOR);
            DBPDataSourceInfo info = dataSource.getInfo();
            // The version text may span lines, so newlines become spaces to keep the output on one
            // line.
            System.out.println(info.getDatabaseProductName() + " " + info.getDatabaseProductVersion().replace('\n', ' ')
                + "; driver " + info.getDriverName() + " " + info.getDriverVersion());
            System.out.println("Default database: " + dataSource.getDefaultObject());
            for (RedisDatabase database : dataSource.getDatabases()) {
                System.out.println("Database " + database.getName() + " (id " + database.getId() + ")");
                printKeys(dataSource, database.getKeyTree(MONITOR), "  ");
            }
        } finally {
            dataSource.shutdown(MONITOR);
        }
    }

    private static void printKeys(RedisDataSource dataSource, List<RedisKey> keys, String indent) throws Exception {
        for (RedisKey key : keys) {
            RedisKeyType type = key.getKeyType(MONITOR);
            // A key of type none is printed as a bare name with a slash and no details; if it is a
            // folder, its children are still listed below.
            if (type == RedisKeyType.none) {
                System.out.println(indent + key.getName() + "/");
            } else {
                // A trailing slash also marks folder keys that have a type of their own.
                System.out.println(indent + key.getName() + (key.isFolder() ? "/" : "") + "  [" + key.getFullyQualifiedName(DBPEvaluationContext.DML)
                    + "] type=" + type + " ttl=" + key.getTTL(MONITOR) + " size=" + key.getKeySize(MONITOR));
                for (Object[] row : readRows(dataSource, key)) {
                    StringBuilder line = new StringBuilder();
                    // Attribute names are matched to values by position; each row holds exactly as
                    // many values as there were attributes when readRows ran.
                    List<RedisKeyAttribute> attributes = key.getAttributes(MONITOR);
                    for (int i = 0; i < row.length; i++) {
                        line.append(i == 0 ? "" : ", ").append(attributes.get(i).getName()).append('=').append(row[i]);
                    }
                    System.out.println(indent + "    " + line);
                }
            }
            if (key.isFolder()) {
                // Each level of folders indents its children by two more spaces.
                printKeys(dataSource, key.getKeys(MONITOR), indent + "  ");
            }
        }
    }

    private static List<Object[]> readRows(RedisDataSource dataSource, RedisKey key) throws DBCException {
        List<Object[]> rows = new ArrayList<>();
        // The column count is taken once before reading, and every row array has this length.
        int columns = key.getAttributes(MONITOR).size();
        DBCExecutionContext context = dataSource.getDefaultContext(MONITOR, false);
        // The session is closed by try-with-resources when readData returns.
        try (DBCSession session = context.openSession(MONITOR, DBCExecutionPurpose.USER, "Read key")) {
            key.readData(new AbstractExecutionSource(key, context, null), session, new DBDDataReceiver() {
                @Override
                public void fetchStart(DBCSession session, DBCResultSet resultSet, long offset, long maxRows) {
                }

                @Override
                public void fetchRow(DBCSession session, DBCResultSet resultSet) throws DBCException {
                    // A fresh array per row, filled by column index, keeps earlier rows intact.
                    Object[] row = new Object[columns];
                    for (int i = 0; i < columns; i++) {
                        row[i] = resultSet.getAttributeValue(i);
                    }
                    rows.add(row);
                }

                @Override
                public void fetchEnd(DBCSession session, DBCResultSet resultSet) {
                }

                @Override
                public void close() {
                }
            }, null, 0, 200, 0, 200);
        }
        return rows;
    }
}
