/*
 * Forwards secret reads, writes, discovery, listing, deletion and flush calls to a
 * DCSecretControllerClient held in one mutable field. That client is either built at construction
 * from a known configuration, or built, or rebuilt, by authorize from the running application's
 * base configuration plus a credentials provider. With the no-argument constructor the field stays
 * null until authorize runs, so any secret method called earlier throws NullPointerException. Each
 * authorize call replaces the client, so later calls use the newest credentials.
 */
package com.renritor.ee.dc.client;

import com.renritor.ee.dc.client.internal.DCSecretControllerClient;

import java.util.List;

import org.jkiss.code.NotNull;
import org.jkiss.code.Nullable;
import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.Log;
import org.jkiss.dbeaver.model.app.DBPApplication;
import org.jkiss.dbeaver.model.auth.SMCredentialsProvider;
import org.jkiss.dbeaver.model.auth.SMSessionContext;
import org.jkiss.dbeaver.model.secret.DBSSecretController;
import org.jkiss.dbeaver.model.secret.DBSSecretControllerAuthorized;
import org.jkiss.dbeaver.model.secret.DBSSecretObject;
import org.jkiss.dbeaver.model.secret.DBSSecretValue;
import org.jkiss.dbeaver.runtime.DBWorkbench;

public class DCSecretControllerRemote implements DBSSecretController, DBSSecretControllerAuthorized {
    public static final String SECRET_CONTROLLER_ID = "dc-remote";
    private static final Log log = Log.getLog(DCSecretControllerRemote.class);
    /**
     * Not final: null after the no-argument constructor and replaced on each successful authorize
     * call.
     */
    private DCSecretControllerClient dcSecretControllerClient;

    /**
     * creates a secret controller with an unknown configuration.
     * must be configured with {@link #authorize(SMCredentialsProvider, SMSessionContext)} later
     */
    public DCSecretControllerRemote() {}

    /**
     * creates a secret controller with a known configuration
     * you can preemptively call {@link #authorize(SMCredentialsProvider, SMSessionContext)}.
     * the more "correct" way is to call {@link #authorize} later
     */
    public DCSecretControllerRemote(DCClientConfiguration dcClientConfig) {
        this.dcSecretControllerClient = new DCSecretControllerClient(dcClientConfig);
    }

    @Nullable
    @Override
    public String getPrivateSecretValue(@NotNull String secretId) throws DBException {
        return dcSecretControllerClient.getPrivateSecretValue(secretId);
    }

    @Override
    public void setPrivateSecretValue(@NotNull String secretId, @Nullable String secretValue) throws DBException {
        dcSecretControllerClient.setPrivateSecretValue(secretId, secretValue);
    }

    @Override
    public void setPrivateSecretValue(@NotNull DBSSecretObject secretObject, @NotNull DBSSecretValue secretValue) throws DBException {
        dcSecretControllerClient.setPrivateSecretValue(secretObject, secretValue);
    }

    @NotNull
    @Override
    public List<DBSSecretValue> discoverCurrentUserSecrets(@NotNull DBSSecretObject secretObject) throws DBException {
        return dcSecretControllerClient.discoverCurrentUserSecrets(secretObject);
    }

    @NotNull
    @Override
    public List<DBSSecretValue> listAllSharedSecrets(@NotNull DBSSecretObject secretObject) throws DBException {
        return dcSecretControllerClient.listAllSharedSecrets(secretObject);
    }

    @Override
    public void setSubjectSecretValue(
        @NotNull String subjectId,
        @NotNull DBSSecretObject secretObject,
        @NotNull DBSSecretValue secretValue) throws DBException {
        dcSecretControllerClient.setSubjectSecretValue(subjectId, secretObject, secretValue);
    }

    @Override
    public void flushChanges() throws DBException {
        dcSecretControllerClient.flushChanges();
    }

    @Override
    public void deleteSubjectSecrets(@NotNull String subjectId) throws DBException {
        dcSecretControllerClient.deleteSubjectSecrets(subjectId);
    }

    @Override
    public void deleteProjectSecrets(@NotNull String projectId) throws DBException {
        dcSecretControllerClient.deleteProjectSecrets(projectId);
    }

    @Override
    public void deleteObjectSecrets(@NotNull DBSSecretObject secretObject) throws DBException {
        dcSecretControllerClient.deleteObjectSecrets(secretObject);
    }

    @Override
    public void authorize(@Nullable SMCredentialsProvider credentialsProvider, @Nullable SMSessionContext smSessionContext) throws DBException {
        // The platform application must act as a DCConfigurationProvider; the pattern match binds
        // it for reading the base configuration below.
        DBPApplication application = DBWorkbench.getPlatform().getApplication();
        if (!(application instanceof DCConfigurationProvider dcConfigurationProvider)) {
            throw new DBException("Internal error: application doesn't support remote configuration. You cannot authorize");
        }

        // Checked after the application check, so a null provider under an unsupported application
        // reports the application error instead.
        if (credentialsProvider == null) {
            throw new DBException("Internal error: credentials provider is null");
        }

        DCClientConfiguration baseConfig = dcConfigurationProvider.getBaseDCConfiguration();
        // Starts from the base configuration, then sets the given credentials provider and a
        // session-refresh callback bound to that provider's refreshSMSession. The certificate flag
        // is copied explicitly from the base.
        DCClientConfiguration dcConfig = DCClientConfiguration.builder()
            .from(dcConfigurationProvider.getBaseDCConfiguration())
            .setCredentialsProvider(credentialsProvider)
            .setRefreshSMSessionFunction(credentialsProvider::refreshSMSession)
            .setUseCertificate(baseConfig.isUseCertificate())
            .build();
        // Replaces any earlier client; the previous one is simply dropped here, not closed.
        this.dcSecretControllerClient = new DCSecretControllerClient(dcConfig);
    }
}
