/*
 * Stand-in for the host application's API: only what this plug-in calls, written from its callers.
 */
package org.jkiss.dbeaver.runtime;

import java.nio.file.Path;

import org.jkiss.dbeaver.model.app.DBPPlatform;
import org.jkiss.dbeaver.model.app.DBPPlatformUI;
import org.jkiss.dbeaver.model.app.DBPWorkspace;

/**
 * The host sets its platform when it starts; until then the workspace is the current folder.
 */
public class DBWorkbench {
    private static DBPPlatform platform = new DBPPlatform(new DBPWorkspace(Path.of("")));
    private static final DBPPlatformUI platformUI = new DBPPlatformUI();

    public static DBPPlatform getPlatform() {
        return platform;
    }

    public static void setPlatform(DBPPlatform platform) {
        DBWorkbench.platform = platform;
    }

    public static DBPPlatformUI getPlatformUI() {
        return platformUI;
    }
}
