/* Stand-in for the host platform's preference store. */
package org.jkiss.dbeaver.model.preferences;

public interface DBPPreferenceStore {

    String getString(String name);

    boolean getBoolean(String name);

    void setDefault(String name, String value);

    void setValue(String name, String value);

    void setValue(String name, boolean value);
}
