/* Stand-in for the maker's licence library: a licence read from a validated licence text. */
package org.jkiss.lm;

import java.util.Date;

public interface LMLicense {

    String getLicenseId();

    boolean isTrial();

    Date getLicenseIssueTime();

    Date getLicenseStartTime();

    Date getLicenseEndTime();

    long getFlags();

    String getProductId();

    String getProductVersion();

    String getOwnerId();

    String getOwnerCompany();

    String getOwnerName();

    String getOwnerEmail();

    String getEncoded();
}
