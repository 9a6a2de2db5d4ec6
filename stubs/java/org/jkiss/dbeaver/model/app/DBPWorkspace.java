/*
 * Stand-in for the host application's API: only what this plug-in calls, written from its callers.
 */
package org.jkiss.dbeaver.model.app;

import java.nio.file.Files;
import java.nio.file.Path;

/**
 * A workspace folder; its projects are its sub-folders.
 */
public class DBPWorkspace {
    private final Path folder;

    public DBPWorkspace(Path folder) {
        this.folder = folder.toAbsolutePath().normalize();
    }

    public DBPProject getProject(String name) {
        return Files.isDirectory(folder.resolve(name)) ? new DBPProject(this, name) : null;
    }

    public Path getAbsolutePath() {
        return folder;
    }
}
