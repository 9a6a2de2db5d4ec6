/*
 * Stand-in for the host application's API: only what this plug-in calls, written from its callers.
 */
package org.jkiss.dbeaver.model.app;

/**
 * A project is identified by its name.
 */
public class DBPProject {
    private final DBPWorkspace workspace;
    private final String name;

    DBPProject(DBPWorkspace workspace, String name) {
        this.workspace = workspace;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return name;
    }

    public DBPWorkspace getWorkspace() {
        return workspace;
    }
}
