/*
 * Stand-in for the host application's API: only what this plug-in calls, written from its callers.
 */
package org.jkiss.dbeaver.utils;

public class GeneralUtils {
    public static String getProductName() {
        return "Host application";
    }

    public static String getProductVersion() {
        return "1.0.0";
    }
}
