/* Stand-in for the host's data source that has an SQL dialect. */
package org.jkiss.dbeaver.model.sql;

public interface SQLDataSource {

    SQLDialect getSQLDialect();
}
