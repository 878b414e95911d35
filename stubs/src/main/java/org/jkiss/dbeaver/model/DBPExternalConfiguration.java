/* Stand-in for the host platform's configuration that comes from outside: its properties. */
package org.jkiss.dbeaver.model;

import java.util.Map;

public class DBPExternalConfiguration {

    private final Map<String, Object> properties;

    public DBPExternalConfiguration(Map<String, Object> properties) {
        this.properties = properties;
    }

    public Map<String, Object> getProperties() {
        return properties;
    }
}
