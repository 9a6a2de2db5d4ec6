/*
 * Shared helpers for operating-system schedulers: they encode a task as "@project:task" for the
 * launcher's -runTask argument, decode such references read back from the system, and give the
 * workspace path used as the data location.
 */
package com.renritor.ee.sched.system;

import org.jkiss.dbeaver.model.task.DBTScheduler;
import org.jkiss.dbeaver.model.task.DBTTask;
import org.jkiss.utils.Pair;

/**
 * Base class for schedulers backed by the operating system.
 */
public abstract class BaseSystemScheduler implements DBTScheduler {

    protected static String getRunTaskParameter(DBTTask task) {
        return encodeTaskReference(task.getProject().getName(), task.getName());
    }

    protected static String encodeTaskReference(String projectName, String taskName) {
        return "@" + projectName + ":" + taskName;
    }

    protected static Pair<String, String> decodeTaskReference(String taskRef) {
        if (taskRef.startsWith("@") && taskRef.contains(":")) {
            // The split limit of 2 cuts at the first colon only, so "@p:a:b" decodes to ("p",
            // "a:b"), and "@:x" gives an empty project name rather than an error.
            String[] parts = taskRef.substring(1).split(":", 2);
            if (parts.length != 2) {
                throw new IllegalArgumentException("Malformed task reference: " + taskRef);
            }
            return Pair.of(parts[0], parts[1]);
        } else {
            throw new IllegalArgumentException("Invalid task reference: " + taskRef);
        }
    }

    protected static String getDataParameter(DBTTask task) {
        return task.getProject().getWorkspace().getAbsolutePath().toString();
    }

}
