/*
 * Stand-in for the host application's API: only what this plug-in calls, written from its callers.
 */
package org.jkiss.utils;

import java.util.Collection;
import java.util.Objects;

public class CommonUtils {
    public static boolean equalObjects(Object o1, Object o2) {
        return Objects.equals(o1, o2);
    }

    /**
     * True for Boolean.TRUE and for the text "true" in any case.
     */
    public static boolean toBoolean(Object object) {
        return object != null && Boolean.parseBoolean(object.toString());
    }

    /**
     * 0 for null and for anything that is not a number.
     */
    public static int toInt(Object object) {
        if (object instanceof Number number) {
            return number.intValue();
        }
        try {
            return object == null ? 0 : Integer.parseInt(object.toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * An empty string for null.
     */
    public static String toString(Object object) {
        return object == null ? "" : object.toString();
    }

    public static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    public static boolean isEmpty(Collection<?> value) {
        return value == null || value.isEmpty();
    }

    /**
     * Quotes one argument for a POSIX shell: single quotes around it, each single quote inside
     * closed, escaped and reopened.
     */
    public static String escapeBourneShellString(String value) {
        return "'" + value.replace("'", "'\\''") + "'";
    }

    /**
     * The inverse: single-quoted text is taken as it stands, a backslash outside quotes takes the
     * next character as it stands.
     */
    public static String unescapeBourneShellString(String value) {
        StringBuilder result = new StringBuilder();
        boolean quoted = false;
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '\'') {
                quoted = !quoted;
            } else if (c == '\\' && !quoted && i + 1 < value.length()) {
                result.append(value.charAt(++i));
            } else {
                result.append(c);
            }
        }
        return result.toString();
    }
}
