/*
 * Stand-in for the host application's API: only what this plug-in calls, written from its callers.
 */
package org.jkiss.dbeaver.model.app;

/**
 * The running host: its workspace, and an application that is always standalone.
 */
public class DBPPlatform {
    private final DBPWorkspace workspace;

    public DBPPlatform(DBPWorkspace workspace) {
        this.workspace = workspace;
    }

    public DBPWorkspace getWorkspace() {
        return workspace;
    }

    public DBPApplication getApplication() {
        return () -> true;
    }
}
