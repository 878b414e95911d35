package com.renritor.ee.dc.client.model;

import com.renritor.ee.dc.client.model.objects.DCObjectsUpdatePermissionsRequest;

import java.util.List;

import org.jkiss.code.NotNull;
import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.model.security.SMObjectPermissionsGrant;
import org.jkiss.dbeaver.model.security.SMObjectType;
import org.jkiss.dbeaver.model.security.user.SMObjectPermissions;

/**
 * Object permission calls outside the admin path. They set permissions for many objects at once,
 * list the available permissions per object type, read grants per object or per object and
 * subject, and remove all of one object's permissions. Removing all of a subject's permissions is
 * in DCAdminObjectsService instead.
 */
public interface DCObjectsService {

     /**
      * "objects" without the "admin/" prefix that DCAdminObjectsService.ADMIN_OBJECT_ENDPOINT_URL
      * carries.
      */
     String OBJECTS_ENDPOINT_URL = "objects";
     /**
      * This is the same value as DCAdminObjectsService.ADMIN_OBJECT_GRANTS_ENDPOINT_URL. The two
      * are separate constants, so changing one leaves the other as it is.
      */
     String GRANTS_SEGMENT_URL = "grants";

    /**
     * Sets the permissions for a group of objects.
     *
     * @param request the permissions update request
     * @throws DBException if the permissions update process fails
     */
    void setObjectPermissions(@NotNull DCObjectsUpdatePermissionsRequest request) throws DBException;

    /**
     * Retrieves a list of all available objects permissions for all objects of a certain type.
     * The permission for an object contains privileges for the object.
     * @param objectType   the type of objects for which to retrieve the permissions
     * @return an list of object privileges
     * @throws DBException if the retrieval fails
     */
    List<SMObjectPermissions> getAllAvailableObjectsPermissions(@NotNull SMObjectType objectType) throws DBException;

    /**
     * Retrieves permission grants for a specified object.
     *
     * @param objectId       the unique identifier of the object to retrieve permission grants for
     * @param subjectObjectType  the object type
     * @return a list of object permission grants
     * @throws DBException if an error occurs while retrieving the permission grants
     */
    @NotNull
    List<SMObjectPermissionsGrant> getObjectPermissionGrants(
        @NotNull String objectId,
        @NotNull SMObjectType subjectObjectType
    ) throws DBException;

    /**
     * Retrieves the permissions for a specified object and subject.
     *
     * @param objectId          the unique identifier of the object
     * @param subjectId         the unique identifier of the subject
     * @param subjectObjectType the object type
     * @return the permissions for the specified object and subject
     * @throws DBException if an error occurs while retrieving the object permissions
     */
    @NotNull
    SMObjectPermissions getObjectPermissions(
        @NotNull String objectId,
        @NotNull String subjectId,
        @NotNull SMObjectType subjectObjectType
    ) throws DBException;

    /**
     * Removes all object permissions for a given object.
     *
     * @param objectId          the object identifier
     * @param subjectObjectType the object type
     * @throws DBException if the deletion process fails
     */
    void deleteAllObjectPermissions(@NotNull  String objectId, @NotNull SMObjectType subjectObjectType) throws DBException;

}
