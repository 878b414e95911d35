package com.renritor.cloud.gcp;

import com.renritor.net.auth.gcp.AuthModelGCPCredentials;

import lombok.Getter;
import lombok.Setter;

/**
 * A GCP cloud configuration: the cloud's id and its credentials.
 */
@Getter
@Setter
public class GCPCloudConfiguration {

    private String cloudId;

    private AuthModelGCPCredentials credentials;
}
