/*
 * Carries the user name, optional password and AuthInfo list passed to
 * finishSecurityServiceConfiguration.
 */
package com.renritor.ee.dc.client.model;

import java.util.List;

import org.jkiss.code.NotNull;
import org.jkiss.code.Nullable;
import org.jkiss.dbeaver.model.auth.AuthInfo;

public record DCFinishEasyConfigRequest(
        @NotNull String user,
        @Nullable String password,
        @NotNull List<AuthInfo> authInfos) {
}
