package com.renritor.lm.api;

import org.jkiss.code.NotNull;

/**
 * A role of a licence and the number of users it admits.
 */
public class LMLicenseRole {
    @NotNull
    private final String roleId;
    private final int usersNumber;

    public LMLicenseRole(@NotNull String roleId, int usersNumber) {
        this.roleId = roleId;
        this.usersNumber = usersNumber;
    }

    @NotNull
    public String getRoleId() {
        return roleId;
    }

    public int getUsersNumber() {
        return usersNumber;
    }
}
