/* Stand-in for the host platform's workspace. */
package org.jkiss.dbeaver.model.app;

import java.nio.file.Path;
import java.util.List;

import org.jkiss.dbeaver.model.auth.SMAuthSpace;
import org.jkiss.dbeaver.model.auth.SMSessionContext;

public interface DBPWorkspace extends SMAuthSpace {

    String getWorkspaceId();

    Path getMetadataFolder();

    List<DBPProject> getProjects();

    DBPProject getActiveProject();

    SMSessionContext getAuthContext();

    DBPProject getProjectById(String projectId);

    void setActiveProject(DBPProject project);
}
