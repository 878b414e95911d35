/*
 * Opens a local GCP session by taking the workspace's space session and the credentials held in
 * the cloud's configuration. It then wraps both, with the session context and the cloud, in a new
 * GCPCloudSession.
 */
package com.renritor.cloud.gcp.auth;

import com.renritor.cloud.gcp.GCPCloud;
import com.renritor.cloud.gcp.GCPCloudConfiguration;
import com.renritor.cloud.gcp.GCPCloudSession;
import com.renritor.cloud.registry.CPCloudSessionProvider;
import com.renritor.net.auth.gcp.AuthModelGCPCredentials;

import org.jkiss.code.NotNull;
import org.jkiss.code.Nullable;
import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.model.auth.SMSession;
import org.jkiss.dbeaver.model.auth.SMSessionContext;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;
import org.jkiss.dbeaver.runtime.DBWorkbench;

/**
 * GCP session provider in LOCAL mode
 */
public class GcpLocalSessionProvider implements CPCloudSessionProvider<GCPCloud> {
    @Override
    public @Nullable GCPCloudSession openSession(@NotNull DBRProgressMonitor monitor, @NotNull SMSessionContext context, @NotNull GCPCloud cloud) throws DBException {
        // No value is ever assigned, so every session is built with a null arn.
        String arn = null;
		// The workspace session becomes the main session that the GCP session is built around.
		SMSession mainSession = DBWorkbench.getPlatform().getWorkspace().getAuthContext().getSpaceSession(
            monitor,
            DBWorkbench.getPlatform().getWorkspace(),
            true);
        GCPCloudConfiguration configuration = cloud.getCloudConfiguration();
        // The credentials come straight from the configuration, so the session uses whatever
        // getCloudConfigurations loaded, from the file or from secure storage.
        AuthModelGCPCredentials iamCredentials = configuration.getCredentials();
        return new GCPCloudSession(
				context,
				mainSession,
				cloud,
				arn,
				iamCredentials
			);

    }
}
