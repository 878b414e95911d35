/* Stand-in for the host's entity type (table, view, key ...). */
package org.jkiss.dbeaver.model.struct;

public class DBSEntityType {

    private final String id;
    private final String name;

    public DBSEntityType(String id, String name) {
        this.id = id;
        this.name = name;
    }
}
