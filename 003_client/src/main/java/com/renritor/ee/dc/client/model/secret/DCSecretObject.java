/*
 * Mutable DBSSecretObject implementation identified by a project id, a secret object type and a
 * secret object id. It can be copied from another DBSSecretObject, constructed from the three
 * strings, or created empty and filled through setters.
 */
package com.renritor.ee.dc.client.model.secret;

import org.jkiss.code.NotNull;
import org.jkiss.dbeaver.model.secret.DBSSecretObject;

public class DCSecretObject implements DBSSecretObject {

    @NotNull
    private String projectId;
    @NotNull
    private String secretObjectType;
    @NotNull
    private String secretObjectId;

    /**
     * Copies the three values once; later changes to the source are not reflected here.
     */
    public DCSecretObject(@NotNull DBSSecretObject dbsSecretObject) {
        this.projectId = dbsSecretObject.getProjectId();
        this.secretObjectType = dbsSecretObject.getSecretObjectType();
        this.secretObjectId = dbsSecretObject.getSecretObjectId();
    }

    /**
     * Note the argument order: the object id comes before the object type.
     */
    public DCSecretObject(@NotNull String projectId, @NotNull String secretObjectId, @NotNull String secretObjectType) {
        this.projectId = projectId;
        this.secretObjectId = secretObjectId;
        this.secretObjectType = secretObjectType;
    }

    /**
     * Leaves all three fields null until the setters are called.
     */
    public DCSecretObject() {
    }

    @NotNull
    @Override
    public String getProjectId() {
        return projectId;
    }

    @NotNull
    @Override
    public String getSecretObjectType() {
        return secretObjectType;
    }

    @NotNull
    @Override
    public String getSecretObjectId() {
        return secretObjectId;
    }

    public void setProjectId(@NotNull String projectId) {
        this.projectId = projectId;
    }

    public void setSecretObjectType(@NotNull String secretObjectType) {
        this.secretObjectType = secretObjectType;
    }

    public void setSecretObjectId(@NotNull String secretObjectId) {
        this.secretObjectId = secretObjectId;
    }
}
