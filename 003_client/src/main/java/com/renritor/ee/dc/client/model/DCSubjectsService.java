package com.renritor.ee.dc.client.model;

import java.util.Set;

import org.jkiss.code.NotNull;
import org.jkiss.dbeaver.DBException;

/**
 * Common API for subjects with some common permissions
 */
public interface DCSubjectsService {

     /**
      * "subjects" without the "admin/" prefix, distinct from
      * DCAdminSubjectsService.ADMIN_SUBJECTS_ENDPOINT_URL.
      */
     String SUBJECTS_ENDPOINT_URL = "subjects";
     String PERMISSIONS_SEGMENT_URL = "permissions";

    /**
     * Gets the permissions for a given subject.
     *
     * @param subjectId the ID of the subject
     * @return a set of permissions for the subject
     * @throws DBException if an error occurs during the retrieval process
     */
    @NotNull
    Set<String> getSubjectPermissions(String subjectId) throws DBException;
}
