/*
 * Records one cloud session opened under a parent session. Every field is fixed at construction,
 * and Lombok generates a getter for each. The session space is not stored but is read from the
 * parent each time it is requested.
 */
package com.renritor.cloud.gcp;

import com.renritor.net.auth.gcp.AuthModelGCPCredentials;

import java.util.UUID;

import lombok.Getter;
import org.jkiss.code.NotNull;
import org.jkiss.code.Nullable;
import org.jkiss.dbeaver.model.auth.SMAuthSpace;
import org.jkiss.dbeaver.model.auth.SMSession;
import org.jkiss.dbeaver.model.auth.SMSessionContext;

/**
 * The session opened for a GCP cloud, within a parent space session.
 */
@Getter
public class GCPCloudSession implements SMSession {

    /**
     * A new random UUID per instance, so each session gets its own id, even for the same cloud.
     */
    private final String sessionId = UUID.randomUUID().toString();
    @NotNull
    private final SMSessionContext sessionContext;
    @Nullable
    private final SMSession parentSession;
    @NotNull
    private final GCPCloud cloud;
    @Nullable
    private final String arn;
    @Nullable
    private final AuthModelGCPCredentials credentials;

    public GCPCloudSession(
        @NotNull SMSessionContext sessionContext,
        @Nullable SMSession parentSession,
        @NotNull GCPCloud cloud,
        @Nullable String arn,
        @Nullable AuthModelGCPCredentials credentials
    ) {
        this.sessionContext = sessionContext;
        this.parentSession = parentSession;
        this.cloud = cloud;
        this.arn = arn;
        this.credentials = credentials;
    }

    @Override
    public SMAuthSpace getSessionSpace() {
        // With no parent there is no space; with the workspace's space session as the parent, the
        // space is the workspace.
        return parentSession == null ? null : parentSession.getSessionSpace();
    }
}
