package com.renritor.model.auth;

import org.jkiss.code.Nullable;

/**
 * What the DC server reports about its API: its version.
 */
public class SMServerAPI {
    @Nullable
    private final String serverVersion;

    public SMServerAPI(@Nullable String serverVersion) {
        this.serverVersion = serverVersion;
    }

    @Nullable
    public String getServerVersion() {
        return serverVersion;
    }
}
