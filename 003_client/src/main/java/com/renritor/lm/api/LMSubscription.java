/*
 * Pairs a licence id with the end time of its subscription. The end time may be null, so callers
 * must check it before comparing dates.
 */
package com.renritor.lm.api;

import java.util.Date;

import org.jkiss.code.NotNull;
import org.jkiss.code.Nullable;

/**
 * The subscription behind a licence and when it ends.
 */
public class LMSubscription {
    @NotNull
    private final String licenseId;
    @Nullable
    private final Date endTime;

    public LMSubscription(@NotNull String licenseId, @Nullable Date endTime) {
        this.licenseId = licenseId;
        this.endTime = endTime;
    }

    @NotNull
    public String getLicenseId() {
        return licenseId;
    }

    @Nullable
    public Date getEndTime() {
        return endTime;
    }
}
