/*
 * Stand-in for the host application's API: only what this plug-in calls, written from its callers.
 */
package org.jkiss.dbeaver.model.task;

import org.jkiss.dbeaver.model.app.DBPProject;

/**
 * A saved task of a project.
 */
public class DBTTask {
    private final DBPProject project;
    private final String name;
    private final String id;

    public DBTTask(DBPProject project, String name, String id) {
        this.project = project;
        this.name = name;
        this.id = id;
    }

    public DBPProject getProject() {
        return project;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }
}
