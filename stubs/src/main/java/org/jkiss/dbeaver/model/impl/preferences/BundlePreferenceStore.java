/*
 * Stand-in for the host's preference store of a bundle: every store of one bundle shares its
 * defaults and values, kept in memory for the run.
 */
package org.jkiss.dbeaver.model.impl.preferences;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jkiss.dbeaver.model.preferences.DBPPreferenceStore;
import org.osgi.framework.Bundle;

public class BundlePreferenceStore implements DBPPreferenceStore {

    private static final Map<String, Map<String, String>> DEFAULTS = new ConcurrentHashMap<>();
    private static final Map<String, Map<String, String>> VALUES = new ConcurrentHashMap<>();

    private final Map<String, String> defaults;
    private final Map<String, String> values;

    public BundlePreferenceStore(Bundle bundle) {
        String bundleName = bundle.getSymbolicName();
        this.defaults = DEFAULTS.computeIfAbsent(bundleName, n -> new ConcurrentHashMap<>());
        this.values = VALUES.computeIfAbsent(bundleName, n -> new ConcurrentHashMap<>());
    }

    @Override
    public String getString(String name) {
        String value = values.get(name);
        return value != null ? value : defaults.get(name);
    }

    @Override
    public boolean getBoolean(String name) {
        return Boolean.parseBoolean(getString(name));
    }

    @Override
    public void setDefault(String name, String value) {
        defaults.put(name, value);
    }

    @Override
    public void setValue(String name, String value) {
        // Only puts the value, while the host's store also fires a property change event to its
        // listeners.
        values.put(name, value);
    }

    @Override
    public void setValue(String name, boolean value) {
        setValue(name, String.valueOf(value));
    }
}
