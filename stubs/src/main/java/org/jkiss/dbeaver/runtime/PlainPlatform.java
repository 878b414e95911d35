/*
 * Stand-in for the host platform: a workspace in a folder (system property "workspace.folder",
 * by default "security-workspace" in the temporary folder) and the running application.
 */
package org.jkiss.dbeaver.runtime;

import java.nio.file.Path;

import org.jkiss.dbeaver.model.app.DBASecureStorage;
import org.jkiss.dbeaver.model.app.DBPApplication;
import org.jkiss.dbeaver.model.app.DBPPlatform;
import org.jkiss.dbeaver.model.app.DBPWorkspace;
import org.jkiss.dbeaver.model.impl.app.DefaultSecureStorage;

public class PlainPlatform implements DBPPlatform {

    private PlainWorkspace workspace;

    DBPApplication application = new DBPApplication() {
        private final DBASecureStorage secureStorage = new DefaultSecureStorage();

        @Override
        public DBASecureStorage getSecureStorage() {
            return secureStorage;
        }
    };

    @Override
    public synchronized DBPWorkspace getWorkspace() {
        if (workspace == null) {
            workspace = new PlainWorkspace(Path.of(System.getProperty("workspace.folder",
                Path.of(System.getProperty("java.io.tmpdir"), "security-workspace").toString())));
        }
        return workspace;
    }

    @Override
    public DBPApplication getApplication() {
        return application;
    }
}
