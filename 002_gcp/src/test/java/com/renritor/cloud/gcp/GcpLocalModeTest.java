/*
 * Runs the local GCP configuration and session providers against a workspace whose folder is a
 * temporary directory, and checks the JSON file kept under its metadata folder. Each test starts
 * with neither the file nor its backup. The tests cover change notifications and the backup of the
 * earlier file, keeping the service-account key out of the file when secure storage is on,
 * tolerance of a missing or broken file, the map form used for export and import, and a session
 * opened under the workspace's auth context.
 */
package com.renritor.cloud.gcp;

import com.renritor.cloud.gcp.auth.GcpLocalSessionProvider;
import com.renritor.cloud.gcp.config.GcpLocalConfigurationProvider;
import com.renritor.cloud.registry.CPCloudConfigurationRegistry;
import com.renritor.net.auth.gcp.AuthModelGCPCredentials;

import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.eclipse.equinox.security.storage.ISecurePreferences;
import org.jkiss.dbeaver.model.DBPExternalConfiguration;
import org.jkiss.dbeaver.model.app.DBASecureStorage;
import org.jkiss.dbeaver.model.app.DBPApplication;
import org.jkiss.dbeaver.model.app.DBPWorkspace;
import org.jkiss.dbeaver.model.runtime.VoidProgressMonitor;
import org.jkiss.dbeaver.runtime.DBWorkbench;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

class GcpLocalModeTest {

    /**
     * Being static, this is created by JUnit once for the whole class, and it serves as the
     * workspace folder.
     */
    @TempDir
    static Path workspaceFolder;
    private static Path file;

    @BeforeAll
    static void setWorkspace() {
        // Set before getPlatform is called on the next line, so the property is in place when the
        // workspace is first resolved.
        System.setProperty("workspace.folder", workspaceFolder.toString());
        // Both providers keep their data in this file, and every test deletes it first.
        file = DBWorkbench.getPlatform().getWorkspace().getMetadataFolder().resolve(".cloud-data/gcp-clouds.json");
    }

    @BeforeEach
    void clean() throws Exception {
        // Removing the file and its backup keeps the clouds saved by one test out of the next.
        Files.deleteIfExists(file);
        Files.deleteIfExists(file.resolveSibling("gcp-clouds.json.bak"));
    }

    private static GCPCloudConfiguration config(String id, String project, String key) {
        // Starts from the provider's own blank configuration, then fills in the id, project and
        // key.
        GCPCloudConfiguration cfg = new GcpLocalConfigurationProvider().createConfiguration();
        cfg.setCloudId(id);
        AuthModelGCPCredentials credentials = new AuthModelGCPCredentials();
        credentials.setProjectId(project);
        credentials.setServiceAccountKey(key);
        cfg.setCredentials(credentials);
        return cfg;
    }

    @Test
    void savedConfigurationsAreListedWithSecureFieldsAndOldFileBackedUp() throws Exception {
        AtomicInteger heard = new AtomicInteger();
        Runnable listener = heard::incrementAndGet;
        // Counts change notifications; the registry is a shared singleton, so the listener is
        // removed in finally to keep later tests from counting into it.
        CPCloudConfigurationRegistry.getInstance().addListener(listener);
        try {
            GcpLocalConfigurationProvider provider = new GcpLocalConfigurationProvider();
            provider.saveConfigurations(List.of(config("a", "pa", "key-a")));
            String first = Files.readString(file);
            // On the second save, one notification per save brings the count to 2, and the text of
            // the first file moves to the .bak sibling.
            provider.saveConfigurations(List.of(config("a", "pa", "key-a"), config("b", "pb", "key-b")));
            assertEquals(2, heard.get());
            assertEquals(first, Files.readString(file.resolveSibling("gcp-clouds.json.bak")));
        } finally {
            CPCloudConfigurationRegistry.getInstance().removeListener(listener);
        }
        // A fresh provider reads the file back in saved order, and without secure storage the key
        // comes back from the file itself.
        GCPCloudConfiguration[] read = new GcpLocalConfigurationProvider().getCloudConfigurations();
        assertEquals(2, read.length);
        assertEquals("b", read[1].getCloudId());
        assertEquals("pb", read[1].getCredentials().getProjectId());
        assertEquals("key-b", read[1].getCredentials().getServiceAccountKey());
    }

    @Test
    void withSecureStorageTheKeyStaysOutOfTheFile() throws Exception {
        DBPApplication host = DBWorkbench.getPlatform().getApplication();
        // Map-backed secure preferences rooted at the empty path.
        ISecurePreferences storage = securePreferences(new HashMap<>(), "");
        // Swaps in an application that reports secure preferences as in use and hands out the map
        // storage; the real application is restored in finally.
        DBWorkbench.setApplication(() -> new DBASecureStorage() {
            public boolean useSecurePreferences() {
                return true;
            }

            public ISecurePreferences getSecurePreferences() {
                return storage;
            }
        });
        try {
            new GcpLocalConfigurationProvider().saveConfigurations(List.of(config("a", "pa", "key-a")));
            // The key is left out of the file yet still read back, so it has to come from the map.
            assertFalse(Files.readString(file).contains("key-a"));
            GCPCloudConfiguration read = new GcpLocalConfigurationProvider().getCloudConfigurations()[0];
            assertEquals("pa", read.getCredentials().getProjectId());
            assertEquals("key-a", read.getCredentials().getServiceAccountKey());
        } finally {
            DBWorkbench.setApplication(host);
        }
    }

    /** Secure preferences held in a map by node path: node, put, get and flush. */
    private static ISecurePreferences securePreferences(Map<String, String> values, String path) {
        // A dynamic proxy implements the interface: node returns a child at path + "/" + name over
        // the same map, put and get key values by their full path, get falls back to the supplied
        // default, and every other call returns null. Example: from the root "",
        // node("a").put("k", "v") stores the value under "/a/k".
        return (ISecurePreferences) Proxy.newProxyInstance(ISecurePreferences.class.getClassLoader(), new Class<?>[] {ISecurePreferences.class},
            (proxy, method, args) -> switch (method.getName()) {
                case "node" -> securePreferences(values, path + "/" + args[0]);
                case "put" -> values.put(path + "/" + args[0], (String) args[1]);
                case "get" -> values.getOrDefault(path + "/" + args[0], (String) args[1]);
                default -> null;
            });
    }

    @Test
    void missingOrBrokenFileGivesNone() throws Exception {
        // With no file, the result is an empty array.
        assertEquals(0, new GcpLocalConfigurationProvider().getCloudConfigurations().length);
        Files.createDirectories(file.getParent());
        // Truncated JSON also yields an empty array rather than an exception.
        Files.writeString(file, "[{\"cloudId\": ");
        assertEquals(0, new GcpLocalConfigurationProvider().getCloudConfigurations().length);
    }

    @Test
    void serializedConfigurationLeavesOutSecureFieldsAndImportIsSaved() throws Exception {
        new GcpLocalConfigurationProvider().saveConfigurations(List.of(config("a", "pa", "key-a")));
        // The map form keeps the cloud id and, of the credentials, only the non-secure projectId.
        Map<String, Object> map = new GcpLocalConfigurationProvider().serializeCloudConfiguration(config("b", "pb", "key-b"));
        assertEquals("b", map.get("cloudId"));
        assertEquals(Map.of("projectId", "pb"), map.get("credentials"));

        // Loading from that map returns the configuration and, as the read below shows, also adds
        // it to the stored list.
        GCPCloudConfiguration imported = new GcpLocalConfigurationProvider().loadCloudConfiguration(new DBPExternalConfiguration(map));
        assertEquals("pb", imported.getCredentials().getProjectId());
        GCPCloudConfiguration[] read = new GcpLocalConfigurationProvider().getCloudConfigurations();
        assertEquals(2, read.length);
        // The first stored cloud keeps its key, while the imported one has none because the map
        // never carried it.
        assertEquals("key-a", read[0].getCredentials().getServiceAccountKey());
        assertEquals("b", read[1].getCloudId());
        assertNull(read[1].getCredentials().getServiceAccountKey());
    }

    @Test
    void sessionIsTiedToWorkspaceSession() throws Exception {
        DBPWorkspace workspace = DBWorkbench.getPlatform().getWorkspace();
        GCPCloud cloud = new GCPCloud(config("a", "pa", "key-a"));
        // Opened under the workspace's auth context, with a monitor that ignores progress.
        GCPCloudSession session = (GCPCloudSession) new GcpLocalSessionProvider().openSession(
            VoidProgressMonitor.INSTANCE, workspace.getAuthContext(), cloud);
        // The parent is the workspace's existing space session, fetched with false, and the
        // session space comes through that parent.
        assertSame(workspace.getAuthContext().getSpaceSession(VoidProgressMonitor.INSTANCE, workspace, false), session.getParentSession());
        assertSame(workspace, session.getSessionSpace());
        assertSame(workspace.getAuthContext(), session.getSessionContext());
        assertSame(cloud, session.getCloud());
        // The credentials are the configuration's own object, and no ARN is set for this local
        // session.
        assertSame(cloud.getCloudConfiguration().getCredentials(), session.getCredentials());
        assertNull(session.getArn());
    }
}
