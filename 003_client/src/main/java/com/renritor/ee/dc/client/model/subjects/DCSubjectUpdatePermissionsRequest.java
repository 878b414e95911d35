/*
 * Immutable request holding the list of permission ids to apply to a subject, created through
 * builder() and an optional setPermissionIds call.
 */
package com.renritor.ee.dc.client.model.subjects;

import java.util.Collections;
import java.util.List;

import org.jkiss.code.NotNull;

public class DCSubjectUpdatePermissionsRequest {

    @NotNull
    private final List<String> permissionIds;

    private DCSubjectUpdatePermissionsRequest(
        @NotNull List<String> permissionIds
    ) {
        this.permissionIds = permissionIds;
    }

    @NotNull
    public List<String> getPermissionIds() {
        return permissionIds;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        /**
         * Defaults to the unmodifiable Collections.emptyList(), so a request built without
         * setPermissionIds carries an empty list, not null.
         */
        private List<String> permissionIds = Collections.emptyList();

        private Builder() {
        }

        public Builder setPermissionIds(@NotNull List<String> permissionIds) {
            this.permissionIds = permissionIds;
            return this;
        }

        public DCSubjectUpdatePermissionsRequest build() {
            return new DCSubjectUpdatePermissionsRequest(permissionIds);
        }
    }
}
