package com.renritor.ee.dc.client.model.user;

import org.jkiss.code.NotNull;
import org.jkiss.code.Nullable;

/**
 * An API token to create; the period is in days, null for a token that does not expire.
 */
public record DCCreateAPITokenRequest(@NotNull String tokenName, @Nullable Integer period) {
}
