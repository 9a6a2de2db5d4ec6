/*
 * Stand-in for the host application's API: only what this plug-in calls, written from its callers.
 */
package org.jkiss.dbeaver;

/**
 * Writes every message to standard error.
 */
public class Log {
    private final String name;

    private Log(String name) {
        this.name = name;
    }

    public static Log getLog(Class<?> forClass) {
        return new Log(forClass.getSimpleName());
    }

    public void debug(Object message) {
        write("DEBUG", String.valueOf(message), null);
    }

    public void debug(String message, Throwable error) {
        write("DEBUG", message, error);
    }

    public void warn(String message, Throwable error) {
        write("WARN", message, error);
    }

    public void error(String message) {
        write("ERROR", message, null);
    }

    public void error(String message, Throwable error) {
        write("ERROR", message, error);
    }

    private void write(String level, String message, Throwable error) {
        System.err.println(level + " " + name + ": " + message + (error == null ? "" : " (" + error + ")"));
    }
}
