/*
 * COM codes for a task's State; an unlisted code makes getEnum throw.
 */
package com.renritor.model.win32.com;

public enum TaskState implements IEnumValue {
    UNKNOWN(0),
    DISABLED(1),
    QUEUED(2),
    READY(3),
    RUNNING(4);

    private final int value;

    TaskState(int value) {
        this.value = value;
    }

    @Override
    public int value() {
        return value;
    }
}
