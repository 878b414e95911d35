/*
 * Immutable record of one API token of a user: its name, creation time, optional expiry and
 * optional token text.
 */
package com.renritor.model.auth;

import java.util.Date;

import org.jkiss.code.NotNull;
import org.jkiss.code.Nullable;

/**
 * An API token of a user. The token text is only known in the answer that creates it.
 */
public class SMAPIToken {
    @NotNull
    private final String tokenName;
    /**
     * May be null, so callers must check it before using it as a credential. The tests expect
     * createAPIToken to return it filled.
     */
    @Nullable
    private final String token;
    @NotNull
    private final Date createTime;
    /**
     * Null means the token does not expire. The tests expect a null period to give null here, and
     * a period of 30 to give 30 whole days after createTime.
     */
    @Nullable
    private final Date expirationTime;

    public SMAPIToken(@NotNull String tokenName, @Nullable String token, @NotNull Date createTime, @Nullable Date expirationTime) {
        this.tokenName = tokenName;
        this.token = token;
        this.createTime = createTime;
        this.expirationTime = expirationTime;
    }

    @NotNull
    public String getTokenName() {
        return tokenName;
    }

    @Nullable
    public String getToken() {
        return token;
    }

    @NotNull
    public Date getCreateTime() {
        return createTime;
    }

    @Nullable
    public Date getExpirationTime() {
        return expirationTime;
    }
}
