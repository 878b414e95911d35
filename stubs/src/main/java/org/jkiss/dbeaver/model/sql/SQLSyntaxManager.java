/* Stand-in for the host's syntax manager: the dialect a data source's text is read with. */
package org.jkiss.dbeaver.model.sql;

public class SQLSyntaxManager {

    private SQLDialect dialect;

    public void init(SQLDataSource dataSource) {
        this.dialect = dataSource.getSQLDialect();
    }

    public SQLDialect getDialect() {
        return dialect;
    }
}
