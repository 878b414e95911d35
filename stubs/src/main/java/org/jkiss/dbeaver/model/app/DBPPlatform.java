/* Stand-in for the host platform. */
package org.jkiss.dbeaver.model.app;

public interface DBPPlatform {

    DBPWorkspace getWorkspace();

    DBPApplication getApplication();
}
