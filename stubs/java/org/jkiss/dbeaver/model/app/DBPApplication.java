/*
 * Stand-in for the host application's API: only what this plug-in calls, written from its callers.
 */
package org.jkiss.dbeaver.model.app;

public interface DBPApplication {
    boolean isStandalone();
}
