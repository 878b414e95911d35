package com.renritor.model.auth;

import org.jkiss.code.NotNull;
import org.jkiss.code.Nullable;
import org.jkiss.dbeaver.model.auth.SMCredentialsProvider;

/**
 * A security session held by a remote DC server.
 */
public interface SMSessionRemote {

    @NotNull
    SMCredentialsProvider getRemoteCredentialsProvider();

    @Nullable
    SMServerAPI getServerApi();

    @NotNull
    String getRemoteServiceURL();
}
