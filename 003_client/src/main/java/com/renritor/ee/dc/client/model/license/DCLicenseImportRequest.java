/*
 * Immutable request carrying one license string for import, created through a Builder whose only
 * input is that string.
 */
package com.renritor.ee.dc.client.model.license;

import org.jkiss.code.NotNull;

public class DCLicenseImportRequest {

    private final String license;

    private DCLicenseImportRequest(
        String license
    ) {
        this.license = license;
    }

    @NotNull
    public String getLicense() {
        return license;
    }

    /**
     * The string is stored as given; neither the builder nor the constructor checks it for null.
     */
    public static Builder builder(String license) {
        return new Builder(license);
    }

    public static final class Builder {
        private final String license;

        private Builder(String license) {
            this.license = license;
        }

        public DCLicenseImportRequest build() {
            return new DCLicenseImportRequest(this.license);
        }
    }
}
