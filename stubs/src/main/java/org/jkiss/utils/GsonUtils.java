/* Stand-in for the host's Gson helpers. */
package org.jkiss.utils;

import com.google.gson.GsonBuilder;

public class GsonUtils {

    public static GsonBuilder gsonBuilder() {
        return new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX");
    }
}
