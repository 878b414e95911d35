/*
 * Plays the host's part for a local-mode GCP configuration store. It points the platform at a
 * workspace folder, adds one configuration per project id to those already saved, and writes them
 * all back. A separate provider then reads them back. The last configuration read back is exported
 * to a map, renamed and loaded again as an external configuration, and the first one opens a local
 * session whose ids and credentials are printed.
 */
package examples;

import com.renritor.cloud.gcp.GCPCloud;
import com.renritor.cloud.gcp.GCPCloudConfiguration;
import com.renritor.cloud.gcp.GCPCloudSession;
import com.renritor.cloud.gcp.auth.GcpLocalSessionProvider;
import com.renritor.cloud.gcp.config.GcpLocalConfigurationProvider;
import com.renritor.cloud.registry.CPCloudConfigurationRegistry;
import com.renritor.net.auth.gcp.AuthModelGCPCredentials;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jkiss.dbeaver.model.DBPExternalConfiguration;
import org.jkiss.dbeaver.model.app.DBPWorkspace;
import org.jkiss.dbeaver.model.runtime.VoidProgressMonitor;
import org.jkiss.dbeaver.runtime.DBWorkbench;

/**
 * Part 002: does the host's part for GCP local mode.
 * Arguments: the workspace folder, then the GCP project ids to configure (default: one "demo-project").
 */
public class GcpExample {

    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            System.err.println("Usage: GcpExample <workspace folder> [project id ...]");
            System.exit(1);
        }
        // The folder property is set before the workspace is fetched on the next line, so that the
        // workspace can see it.
        System.setProperty("workspace.folder", Path.of(args[0]).toAbsolutePath().toString());
        DBPWorkspace workspace = DBWorkbench.getPlatform().getWorkspace();
        // The listener prints a line whenever the registry reports a change, so the output shows
        // which later steps (saving, importing) trigger a notification.
        CPCloudConfigurationRegistry.getInstance().addListener(() -> System.out.println("Registry: cloud configurations changed"));

        // Create, save, re-read
        GcpLocalConfigurationProvider provider = new GcpLocalConfigurationProvider();
        // Copying into an ArrayList keeps the configurations already saved, so the save below
        // writes old and new together; the list from List.of is immutable, and the add calls would
        // throw on it.
        List<GCPCloudConfiguration> configurations = new ArrayList<>(List.of(provider.getCloudConfigurations()));
        System.out.println("Configurations already saved: " + configurations.size());
        // Project ids are the arguments after the folder, so args [ws, a, b] give [a, b]; with
        // only the folder given, the single id "demo-project" is used.
        List<String> projects = args.length > 1 ? List.of(args).subList(1, args.length) : List.of("demo-project");
        for (String project : projects) {
            GCPCloudConfiguration cfg = provider.createConfiguration();
            // The suffix counts from the list size, which grows each pass: with 2 configurations
            // already saved and projects a and b, the ids become gcp-a-3 and gcp-b-4.
            cfg.setCloudId("gcp-" + project + "-" + (configurations.size() + 1));
            AuthModelGCPCredentials credentials = new AuthModelGCPCredentials();
            credentials.setProjectId(project);
            // The key is minimal JSON text carrying only a type and the project id.
            credentials.setServiceAccountKey("{\"type\":\"service_account\",\"project_id\":\"" + project + "\"}");
            cfg.setCredentials(credentials);
            configurations.add(cfg);
        }
        provider.saveConfigurations(configurations);
        // The path is rebuilt here from the workspace metadata folder, and Files.size throws if
        // nothing was written there; the .bak sibling is only checked for existence.
        Path file = workspace.getMetadataFolder().resolve(".cloud-data").resolve("gcp-clouds.json");
        System.out.println("Saved to " + file + " (" + Files.size(file) + " bytes, backup present: "
            + Files.exists(file.resolveSibling("gcp-clouds.json.bak")) + ")");

        // A separate provider instance does the reading, so the printed values come from what it
        // loads, not from the objects built above.
        GcpLocalConfigurationProvider reader = new GcpLocalConfigurationProvider();
        GCPCloudConfiguration[] read = reader.getCloudConfigurations();
        for (GCPCloudConfiguration cfg : read) {
            // The key itself is never printed, only its length, or "none" when it is null.
            System.out.println("Read back: " + cfg.getCloudId() + " project=" + cfg.getCredentials().getProjectId()
                + " key=" + (cfg.getCredentials().getServiceAccountKey() == null
                ? "none" : cfg.getCredentials().getServiceAccountKey().length() + " chars"));
        }

        // Export without secure fields, import as an external configuration
        Map<String, Object> exported = reader.serializeCloudConfiguration(read[read.length - 1]);
        System.out.println("Exported: " + exported);
        // The map must be mutable for this put; the suffix gives the copy a distinct id, e.g.
        // "gcp-demo-project-1" becomes "gcp-demo-project-1-imported".
        exported.put("cloudId", exported.get("cloudId") + "-imported");
        // The printed key shows whether the secure field, left out of the export, is present after
        // loading.
        GCPCloudConfiguration imported = new GcpLocalConfigurationProvider().loadCloudConfiguration(new DBPExternalConfiguration(exported));
        System.out.println("Imported: " + imported.getCloudId() + " project=" + imported.getCredentials().getProjectId()
            + " key=" + imported.getCredentials().getServiceAccountKey());
        // A count from yet another provider shows whether loading the external configuration
        // changed what is in the file.
        System.out.println("Configurations in the file now: " + new GcpLocalConfigurationProvider().getCloudConfigurations().length);

        // Open a local session for the first cloud
        GCPCloud cloud = new GCPCloud(read[0]);
        // The session gets a no-op progress monitor and the workspace's auth context; read[0]
        // exists whenever the file reads back, because at least one project is always added.
        GCPCloudSession session = new GcpLocalSessionProvider().openSession(
            VoidProgressMonitor.INSTANCE, workspace.getAuthContext(), cloud);
        System.out.println("Session " + session.getSessionId() + " for " + session.getCloud().getCloudConfiguration().getCloudId()
            + ": parent=" + session.getParentSession().getSessionId() + " arn=" + session.getArn()
            + " project=" + session.getCredentials().getProjectId());
    }
}
