/* Stand-in for the host's plug-in application: the application of the running desktop tool. */
package org.jkiss.dbeaver.registry;

import org.jkiss.dbeaver.model.app.DBASecureStorage;
import org.jkiss.dbeaver.model.app.DBPApplication;
import org.jkiss.dbeaver.model.impl.app.DefaultSecureStorage;

public class EclipsePluginApplicationImpl implements DBPApplication {

    private final DBASecureStorage secureStorage = new DefaultSecureStorage();

    @Override
    public DBASecureStorage getSecureStorage() {
        return secureStorage;
    }
}
