/* Stand-in for the host's database driver description: the part a connection page reads. */
package org.jkiss.dbeaver.model.connection;

public interface DBPDriver {

    /**
     * The port the driver's server listens on unless a connection names another, or null.
     */
    String getDefaultPort();
}
