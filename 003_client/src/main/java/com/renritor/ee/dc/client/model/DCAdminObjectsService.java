package com.renritor.ee.dc.client.model;

import java.util.List;
import java.util.Set;

import org.jkiss.code.NotNull;
import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.model.security.SMObjectPermissionsGrant;
import org.jkiss.dbeaver.model.security.SMObjectType;

/**
 * Admin calls that read and change object permission grants, either per subject or for sets of
 * objects and subjects. All arguments are declared non-null.
 */
public interface DCAdminObjectsService {

     /**
      * Interface fields are implicitly public static final. These paths are relative and have no
      * leading or trailing slash, so combined paths join their parts with "/".
      */
     String ADMIN_OBJECT_ENDPOINT_URL = "admin/objects";
     /**
      * This is the same "grants" value as DCObjectsService.GRANTS_SEGMENT_URL, but it is a
      * separate constant.
      */
     String ADMIN_OBJECT_GRANTS_ENDPOINT_URL = "grants";
     /**
      * Resolves to "admin/objects/grants".
      */
     String ADMIN_OBJECTS_GRANTS_ENDPOINTS = ADMIN_OBJECT_ENDPOINT_URL + "/" + ADMIN_OBJECT_GRANTS_ENDPOINT_URL;

    /**
     * Removes all object permissions for a given subject.
     *
     * @param subjectId       the subject identifier
     * @param subjectObjectType the object type
     * @throws DBException if the deletion process fails
     */
    void deleteAllSubjectObjectPermissions(@NotNull String subjectId, @NotNull SMObjectType subjectObjectType) throws DBException;

    /**
     * Retrieves a list of permission grants for a given subject.
     *
     * @param subjectId       the subject identifier
     * @param subjectObjectType the object type
     * @return a list of object permission grants
     * @throws DBException if the fetching process fails
     */
    List<SMObjectPermissionsGrant> getSubjectObjectPermissionGrants(
        @NotNull String subjectId,
        @NotNull SMObjectType subjectObjectType
    ) throws DBException;

    /**
     * Deletes specified permissions for a group of objects.
     *
     * @param objectIds         the object identifiers
     * @param objectType        the object type
     * @param subjectIds        the subject identifiers
     * @param permissions       the permissions to be deleted
     * @throws DBException if the deletion process fails
     */
    void deleteObjectPermissions(
        @NotNull Set<String> objectIds,
        @NotNull SMObjectType objectType,
        @NotNull Set<String> subjectIds,
        @NotNull Set<String> permissions
    ) throws DBException;

    /**
     * Adds specified permissions for a group of objects.
     *
     * @param objectIds         the object identifiers
     * @param objectType        the object type
     * @param subjectIds        the subject identifiers
     * @param permissions       the permissions to be added
     * @throws DBException if the addition process fails
     */
    void addObjectPermissions(
        @NotNull Set<String> objectIds,
        @NotNull SMObjectType objectType,
        @NotNull Set<String> subjectIds,
        @NotNull Set<String> permissions
    ) throws DBException;

}
