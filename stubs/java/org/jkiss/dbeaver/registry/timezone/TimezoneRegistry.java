/*
 * Stand-in for the host application's API: only what this plug-in calls, written from its callers.
 */
package org.jkiss.dbeaver.registry.timezone;

import java.time.ZoneId;

public class TimezoneRegistry {
    /**
     * The JVM's default zone id.
     */
    public static String getUserDefaultTimezone() {
        return ZoneId.systemDefault().getId();
    }
}
