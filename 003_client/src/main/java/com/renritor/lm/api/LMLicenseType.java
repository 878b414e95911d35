package com.renritor.lm.api;

/**
 * Kinds of licence.
 */
public enum LMLicenseType {
    STANDARD,
    TRIAL
}
