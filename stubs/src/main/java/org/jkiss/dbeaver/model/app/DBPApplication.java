/* Stand-in for the host platform's running application. */
package org.jkiss.dbeaver.model.app;

public interface DBPApplication {

    DBASecureStorage getSecureStorage();
}
