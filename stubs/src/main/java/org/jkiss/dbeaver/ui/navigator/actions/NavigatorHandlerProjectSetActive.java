/* Stand-in for the host's "set active project" command handler. */
package org.jkiss.dbeaver.ui.navigator.actions;

import org.jkiss.dbeaver.model.app.DBPProject;
import org.jkiss.dbeaver.runtime.DBWorkbench;

public class NavigatorHandlerProjectSetActive {

    public static void setActiveProject(DBPProject project) {
        DBWorkbench.getPlatform().getWorkspace().setActiveProject(project);
    }
}
