package com.renritor.net.auth.gcp;

import lombok.Getter;
import lombok.Setter;
import org.jkiss.dbeaver.model.meta.SecureProperty;

/**
 * GCP credentials: the project and its service-account key.
 */
@Getter
@Setter
public class AuthModelGCPCredentials {

    private String projectId;

    @SecureProperty
    private String serviceAccountKey;
}
