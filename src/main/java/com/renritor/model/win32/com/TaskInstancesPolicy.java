/*
 * COM codes for the MultipleInstances setting, mapped by ITaskSettings.
 */
package com.renritor.model.win32.com;

public enum TaskInstancesPolicy implements IEnumValue {
    PARALLEL(0),
    QUEUE(1),
    IGNORE_NEW(2),
    STOP_EXISTING(3);

    private final int value;

    TaskInstancesPolicy(int value) {
        this.value = value;
    }

    @Override
    public int value() {
        return value;
    }
}
