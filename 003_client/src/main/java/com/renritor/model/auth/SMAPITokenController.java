package com.renritor.model.auth;

import java.util.List;

import org.jkiss.code.NotNull;
import org.jkiss.code.Nullable;
import org.jkiss.dbeaver.DBException;

/**
 * API tokens of the current user.
 */
public interface SMAPITokenController {

    @NotNull
    List<SMAPIToken> getCurrentUserAPITokens() throws DBException;

    /**
     * @param period days the token stays valid; null for a token that does not expire
     */
    @NotNull
    SMAPIToken createAPIToken(@NotNull String tokenName, @Nullable Integer period) throws DBException;

    void deleteAPIToken(@NotNull String tokenName) throws DBException;
}
