package com.renritor.ee.dc.client.model.user;

import org.jkiss.code.NotNull;

/**
 * The new auth role of a user.
 */
public record DCUserAuthRoleUpdateRequest(@NotNull String authRole) {
}
