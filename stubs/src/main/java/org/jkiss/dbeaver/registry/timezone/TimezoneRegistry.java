/* Stand-in for the host's time zone registry: the user's zone is the JVM's default zone. */
package org.jkiss.dbeaver.registry.timezone;

import java.util.TimeZone;

public class TimezoneRegistry {

    public static String getUserDefaultTimezone() {
        return TimeZone.getDefault().getID();
    }
}
