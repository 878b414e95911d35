package com.renritor.remote.client;

/**
 * Services of the DC server that keep their own configuration.
 */
public enum MSServiceType {
    SM,
    QM
}
