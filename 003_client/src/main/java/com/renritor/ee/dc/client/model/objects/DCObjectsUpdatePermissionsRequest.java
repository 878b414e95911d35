/*
 * Immutable request describing a permission update: which objects of one SMObjectType are
 * affected, for which subjects, and with which permissions. The object type is fixed when
 * builder(SMObjectType) creates the Builder, the other three sets are filled through chained
 * setters, and build passes all four to the private constructor.
 */
package com.renritor.ee.dc.client.model.objects;

import java.util.Set;

import org.jkiss.code.NotNull;
import org.jkiss.dbeaver.model.security.SMObjectType;

public class DCObjectsUpdatePermissionsRequest {

    @NotNull
    private final Set<String> objectIds;
    @NotNull
    private final SMObjectType objectType;
    @NotNull
    private final Set<String> subjectIds;
    @NotNull
    private final Set<String> permissions;

    private DCObjectsUpdatePermissionsRequest(
        @NotNull Set<String> objectIds,
        @NotNull SMObjectType objectType,
        @NotNull Set<String> subjectIds,
        @NotNull Set<String> permissions
    ) {
        this.objectIds = objectIds;
        this.objectType = objectType;
        this.subjectIds = subjectIds;
        this.permissions = permissions;
    }

    public static Builder builder(SMObjectType objectType) {
        return new Builder(objectType);
    }

    @NotNull
    public Set<String> getObjectIds() {
        return objectIds;
    }

    @NotNull
    public SMObjectType getObjectType() {
        return objectType;
    }

    @NotNull
    public Set<String> getSubjectIds() {
        return subjectIds;
    }

    @NotNull
    public Set<String> getPermissions() {
        return permissions;
    }

    public static final class Builder {

        /**
         * Unset sets default to the empty, unmodifiable Set.of(), so a request built without them
         * carries empty sets rather than null.
         */
        @NotNull
        private Set<String> objectIds = Set.of();
        @NotNull
        private SMObjectType objectType;
        @NotNull
        private Set<String> subjectIds = Set.of();
        @NotNull
        private Set<String> permissions = Set.of();

        private Builder(@NotNull SMObjectType objectType) {
            this.objectType = objectType;
        }

        /**
         * Stores the caller's set reference as given, so that set is what the built request
         * returns.
         */
        public Builder setObjectIds(@NotNull Set<String> objectIds) {
            this.objectIds = objectIds;
            return this;
        }

        /**
         * Replaces the type given to builder; the last value set wins.
         */
        public Builder setObjectType(@NotNull SMObjectType objectType) {
            this.objectType = objectType;
            return this;
        }

        public Builder setSubjectIds(@NotNull Set<String> subjectIds) {
            this.subjectIds = subjectIds;
            return this;
        }

        public Builder setPermissions(@NotNull Set<String> permissions) {
            this.permissions = permissions;
            return this;
        }

        /**
         * Performs no validation, and since the builder fields stay mutable the same Builder can
         * produce further requests after more setter calls.
         */
        public DCObjectsUpdatePermissionsRequest build() {
            return new DCObjectsUpdatePermissionsRequest(objectIds, objectType, subjectIds, permissions);
        }
    }
}
