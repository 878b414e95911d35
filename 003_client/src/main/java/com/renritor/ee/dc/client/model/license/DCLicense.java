/*
 * Wraps a license-manager LMLicense as a read-only client model and converts it back.
 * fromLMLicense hands the source license to a Builder, and build lets the private constructor copy
 * each attribute into final fields; toLMLicense reverses this by passing twelve of the values to
 * the LMLicense constructor and applying roles, users and servers afterwards. The users count is
 * not carried back as stored: it is recomputed from the roles.
 */
package com.renritor.ee.dc.client.model.license;

import com.renritor.lm.api.LMLicense;
import com.renritor.lm.api.LMLicenseRole;
import com.renritor.lm.api.LMLicenseType;

import java.util.Date;
import java.util.List;

public class DCLicense {
    private final String licenseId;
    private final LMLicenseType licenseType;
    private final Date licenseIssueTime;
    private final Date licenseStartTime;
    private final Date licenseEndTime;
    private final long flags;
    private final String productId;
    private final String productVersion;
    private final String ownerId;
    private final String ownerCompany;
    private final String ownerName;
    private final String ownerEmail;
    private final short usersNumber;
    private final short serversNumber;
    private final List<LMLicenseRole> roles;

    /**
     * Reads every field once from the builder's license; a null license makes the first getter
     * call throw NullPointerException.
     */
    private DCLicense(Builder builder) {
        LMLicense lmLicense = builder.license;
        this.licenseId = lmLicense.getLicenseId();
        this.licenseType = lmLicense.getLicenseType();
        this.licenseIssueTime = lmLicense.getLicenseIssueTime();
        this.licenseStartTime = lmLicense.getLicenseStartTime();
        this.licenseEndTime = lmLicense.getLicenseEndTime();
        this.flags = lmLicense.getFlags();
        this.productId = lmLicense.getProductId();
        this.productVersion = lmLicense.getProductVersion();
        this.ownerId = lmLicense.getOwnerId();
        this.ownerCompany = lmLicense.getOwnerCompany();
        this.ownerName = lmLicense.getOwnerName();
        this.ownerEmail = lmLicense.getOwnerEmail();
        this.usersNumber = lmLicense.getUsersNumber();
        this.serversNumber = lmLicense.getServersNumber();
        this.roles = lmLicense.getRoles();
    }

    public String getLicenseId() {
        return licenseId;
    }

    public LMLicenseType getLicenseType() {
        return licenseType;
    }

    public Date getLicenseIssueTime() {
        return licenseIssueTime;
    }

    public Date getLicenseStartTime() {
        return licenseStartTime;
    }

    public Date getLicenseEndTime() {
        return licenseEndTime;
    }

    public long getFlags() {
        return flags;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductVersion() {
        return productVersion;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public String getOwnerCompany() {
        return ownerCompany;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public String getOwnerEmail() {
        return ownerEmail;
    }

    public short getUsersNumber() {
        return usersNumber;
    }

    /**
     * Private, so within this class the servers count is read only by toLMLicense.
     */
    private short getServersNumber() {
        return serversNumber;
    }

    public List<LMLicenseRole> getRoles() {
        return roles;
    }

    /**
     * Exists only to carry the source license into the private constructor; it has no setters, so
     * build always mirrors that license.
     */
    public static final class Builder {
        private final LMLicense license;

        public Builder(LMLicense license) {
            this.license = license;
        }

        public DCLicense build() {
            return new DCLicense(this);
        }
    }

    /**
     * Shortcut for new Builder(lmLicense).build().
     */
    public static DCLicense fromLMLicense(LMLicense lmLicense) {
        return new DCLicense.Builder(lmLicense).build();
    }

    public static LMLicense toLMLicense(DCLicense dcLicense) {
        // The constructor takes the identity, dates, flags, product and owner values; roles, users
        // and servers are applied through setters below.
        LMLicense lmLicense = new LMLicense(
            dcLicense.getLicenseId(),
            dcLicense.getLicenseType(),
            dcLicense.getLicenseIssueTime(),
            dcLicense.getLicenseStartTime(),
            dcLicense.getLicenseEndTime(),
            dcLicense.getFlags(),
            dcLicense.getProductId(),
            dcLicense.getProductVersion(),
            dcLicense.getOwnerId(),
            dcLicense.getOwnerCompany(),
            dcLicense.getOwnerName(),
            dcLicense.getOwnerEmail()
        );
        // Roles must be non-null, since they are streamed next; the stored usersNumber is ignored
        // and replaced by the sum of each role's users, e.g. roles with 5 and 3 users give 8, and
        // a sum above 32767 wraps when narrowed to short.
        lmLicense.setRoles(dcLicense.getRoles());
        // Users number is the total of the users of all roles
        lmLicense.setUsersNumber((short) dcLicense.getRoles().stream().mapToInt(LMLicenseRole::getUsersNumber).sum());
        lmLicense.setServersNumber(dcLicense.getServersNumber());
        return lmLicense;
    }
}
