/*
 * Holds one product licence. Identity, type, validity dates, flags, product fields and owner
 * fields are fixed at construction. The user count, server count and role list stay settable after
 * construction. The getters hand back the stored references, so the Date objects and the role list
 * a caller receives are the ones this licence holds.
 */
package com.renritor.lm.api;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A product licence: who owns it, what it admits and when it is valid.
 */
public class LMLicense {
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
    /**
     * Both counts are shorts that stay 0 until their setters are called, because the constructor
     * does not take them.
     */
    private short usersNumber;
    private short serversNumber;
    /**
     * Starts as an empty ArrayList, so getRoles returns a usable list until setRoles replaces it.
     */
    private List<LMLicenseRole> roles = new ArrayList<>();

    /**
     * Takes the twelve fixed values in the order the fields are declared. The counts and roles
     * have to be set afterwards through their setters.
     */
    public LMLicense(
        String licenseId,
        LMLicenseType licenseType,
        Date licenseIssueTime,
        Date licenseStartTime,
        Date licenseEndTime,
        long flags,
        String productId,
        String productVersion,
        String ownerId,
        String ownerCompany,
        String ownerName,
        String ownerEmail
    ) {
        this.licenseId = licenseId;
        this.licenseType = licenseType;
        this.licenseIssueTime = licenseIssueTime;
        this.licenseStartTime = licenseStartTime;
        this.licenseEndTime = licenseEndTime;
        this.flags = flags;
        this.productId = productId;
        this.productVersion = productVersion;
        this.ownerId = ownerId;
        this.ownerCompany = ownerCompany;
        this.ownerName = ownerName;
        this.ownerEmail = ownerEmail;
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

    public void setUsersNumber(short usersNumber) {
        this.usersNumber = usersNumber;
    }

    public short getServersNumber() {
        return serversNumber;
    }

    public void setServersNumber(short serversNumber) {
        this.serversNumber = serversNumber;
    }

    /**
     * Returns the live list, not a copy, so adding a role to the result changes the roles of this
     * licence.
     */
    public List<LMLicenseRole> getRoles() {
        return roles;
    }

    /**
     * Keeps the given list by reference and replaces the default empty one. If this is passed
     * null, getRoles then returns null.
     */
    public void setRoles(List<LMLicenseRole> roles) {
        this.roles = roles;
    }
}
