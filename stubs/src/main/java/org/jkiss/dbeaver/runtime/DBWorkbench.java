/* Stand-in for the host's workbench entry point: gives the plain platform of stubs/. */
package org.jkiss.dbeaver.runtime;

import org.jkiss.dbeaver.model.app.DBPApplication;
import org.jkiss.dbeaver.model.app.DBPPlatform;

public class DBWorkbench {

    private static final PlainPlatform PLATFORM = new PlainPlatform();

    public static DBPPlatform getPlatform() {
        return PLATFORM;
    }

    /**
     * The host creates the running application; an example doing the host's part sets it here.
     */
    public static void setApplication(DBPApplication application) {
        PLATFORM.application = application;
    }
}
