/* Stand-in for the host's network handler settings (proxy, SSL, tunnel) of a connection. */
package org.jkiss.dbeaver.model.net;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jkiss.dbeaver.DBException;
import org.jkiss.utils.CommonUtils;

public class DBWHandlerConfiguration {

    private final String id;
    private boolean enabled;
    private final Map<String, Object> properties = new LinkedHashMap<>();

    public DBWHandlerConfiguration(String id, boolean enabled) {
        this.id = id;
        this.enabled = enabled;
    }

    public String getId() {
        return id;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public Map<String, Object> getProperties() {
        return properties;
    }

    public Object getProperty(String name) {
        return properties.get(name);
    }

    public void setProperty(String name, Object value) {
        properties.put(name, value);
    }

    public String getStringProperty(String name) {
        Object value = properties.get(name);
        return value == null ? null : value.toString();
    }

    public boolean getBooleanProperty(String name) {
        return CommonUtils.toBoolean(properties.get(name));
    }

    /**
     * The host takes a handler's type and implementation from its registered descriptor. This
     * stand-in has no handler descriptors: no type is known and creating a handler fails.
     */
    public DBWHandlerType getType() {
        return null;
    }

    public <T> T createHandler(Class<T> impl) throws DBException {
        throw new DBException("No implementation of network handler '" + id + "' is available");
    }
}
