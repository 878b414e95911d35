package com.renritor.lm.core;

import org.jkiss.lm.LMLicenseValidator;

/**
 * The validator that licence managers of public (client) installations are built with.
 */
public class PublicLicenseValidator implements LMLicenseValidator {

    public static final PublicLicenseValidator PUBLIC_LICENSE_VALIDATOR = new PublicLicenseValidator();

    private PublicLicenseValidator() {
    }
}
