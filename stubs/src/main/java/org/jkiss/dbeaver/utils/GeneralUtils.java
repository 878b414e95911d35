/* Stand-in for the host platform's GeneralUtils: the helpers the code calls. */
package org.jkiss.dbeaver.utils;

import java.util.Date;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class GeneralUtils {

    /**
     * The product's release date: system property "product.release.date" (milliseconds), else now.
     */
    public static Date getProductReleaseDate() {
        return new Date(Long.getLong("product.release.date", System.currentTimeMillis()));
    }

    public static IStatus makeExceptionStatus(Throwable e) {
        return new Status(IStatus.ERROR, "org.jkiss.dbeaver.core", e.getMessage(), e);
    }
}
