/* Stand-in for the host platform's description of a database connection (Gson-mappable). */
package org.jkiss.dbeaver.model;

public class DBPConnectionInformation {

    private String databaseProductName;
    private String databaseProductVersion;
    private String databaseUrl;

    public DBPConnectionInformation(String databaseProductName, String databaseProductVersion, String databaseUrl) {
        this.databaseProductName = databaseProductName;
        this.databaseProductVersion = databaseProductVersion;
        this.databaseUrl = databaseUrl;
    }

    public String getDatabaseProductName() {
        return databaseProductName;
    }

    public String getDatabaseProductVersion() {
        return databaseProductVersion;
    }
}
