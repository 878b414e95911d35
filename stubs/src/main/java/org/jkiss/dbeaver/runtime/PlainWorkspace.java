/*
 * Stand-in for the host's workspace: a folder with a ".metadata" folder holding the workspace id,
 * its projects, the active project and the sessions opened in it.
 */
package org.jkiss.dbeaver.runtime;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.jkiss.dbeaver.model.app.DBPProject;
import org.jkiss.dbeaver.model.app.DBPWorkspace;
import org.jkiss.dbeaver.model.auth.SMAuthSpace;
import org.jkiss.dbeaver.model.auth.SMSession;
import org.jkiss.dbeaver.model.auth.SMSessionContext;

public class PlainWorkspace implements DBPWorkspace, SMSessionContext {

    private final Path folder;
    private final List<DBPProject> projects = new ArrayList<>();
    private DBPProject activeProject;
    private SMSession workspaceSession;

    public PlainWorkspace(Path folder) {
        this.folder = folder;
    }

    @Override
    public String getWorkspaceId() {
        Path idFile = getMetadataFolder().resolve("workspace-id");
        try {
            if (!Files.exists(idFile)) {
                Files.createDirectories(idFile.getParent());
                Files.writeString(idFile, UUID.randomUUID().toString(), StandardCharsets.UTF_8);
            }
            return Files.readString(idFile, StandardCharsets.UTF_8).trim();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public Path getMetadataFolder() {
        return folder.resolve(".metadata");
    }

    @Override
    public List<DBPProject> getProjects() {
        return projects;
    }

    @Override
    public DBPProject getActiveProject() {
        return activeProject;
    }

    public void setActiveProject(DBPProject project) {
        this.activeProject = project;
    }

    @Override
    public DBPProject getProjectById(String projectId) {
        return projects.stream().filter(p -> p.getId().equals(projectId)).findFirst().orElse(null);
    }

    @Override
    public SMSessionContext getAuthContext() {
        return this;
    }

    @Override
    public synchronized SMSession getSpaceSession(org.jkiss.dbeaver.model.runtime.DBRProgressMonitor monitor, SMAuthSpace space, boolean open) {
        if (space != this) {
            return null;
        }
        if (workspaceSession == null && open) {
            String sessionId = "workspace-" + getWorkspaceId();
            workspaceSession = new SMSession() {
                @Override
                public String getSessionId() {
                    return sessionId;
                }

                @Override
                public SMAuthSpace getSessionSpace() {
                    return PlainWorkspace.this;
                }

                @Override
                public SMSessionContext getSessionContext() {
                    return PlainWorkspace.this;
                }
            };
        }
        return workspaceSession;
    }
}
