package com.renritor.ee.dc.client.model;

import com.renritor.ee.dc.client.model.subjects.DCSubjectUpdatePermissionsRequest;

import org.jkiss.code.NotNull;
import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.model.security.SMPropertyDescriptor;
import org.jkiss.dbeaver.model.security.SMSubjectType;

/**
 * Admin calls on subjects: meta-parameter descriptors per subject type, and setting the
 * permissions of one subject.
 */
public interface DCAdminSubjectsService {

     /**
      * Base path. The two segment constants below are slash-free and have no combined constant
      * here.
      */
     String ADMIN_SUBJECTS_ENDPOINT_URL = "admin/subjects";
     String ADMIN_SUBJECTS_META_PARAMETERS_ENDPOINT_URL = "metaParameters";
     /**
      * This is the same "permissions" value as DCSubjectsService.PERMISSIONS_SEGMENT_URL.
      */
     String ADMIN_SUBJECTS_PERMISSIONS_SEGMENT_URL = "permissions";

    /**
     * Retrieves the meta parameters of a specific subject type.
     *
     * @param subjectType the type of the subject whose meta-parameters are to be retrieved
     * @return an array of {@link SMPropertyDescriptor} objects representing the meta-parameters
     * @throws DBException If an error occurs while retrieving the meta-parameters
     */
    @NotNull
    SMPropertyDescriptor[] getMetaParametersBySubjectType(@NotNull SMSubjectType subjectType) throws DBException;

    /**
     * Sets permissions for a specific subject.
     *
     * @param subjectId the identifier of the subject for which permissions are to be set
     * @param request   the request containing the permissions to be set
     * @throws DBException If an error occurs while setting the permissions
     */
    void setSubjectPermissions(@NotNull String subjectId, @NotNull DCSubjectUpdatePermissionsRequest request) throws DBException;
}
