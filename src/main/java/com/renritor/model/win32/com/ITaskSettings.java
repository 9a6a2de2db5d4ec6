/*
 * Late-bound wrapper that reads and writes the MultipleInstances setting as a TaskInstancesPolicy
 * code; an unlisted code read back throws IllegalArgumentException.
 */
package com.renritor.model.win32.com;

import com.sun.jna.platform.win32.COM.COMLateBindingObject;
import com.sun.jna.platform.win32.COM.IDispatch;

import java.io.Closeable;

public class ITaskSettings extends COMLateBindingObject implements Closeable {
    public ITaskSettings(IDispatch pUnk) {
        super(pUnk);
    }

    public TaskInstancesPolicy getMultipleInstances() {
        return COMUtils.getEnum(TaskInstancesPolicy.class, getIntProperty("MultipleInstances"));
    }

    public void setMultipleInstances(TaskInstancesPolicy policy) {
        setProperty("MultipleInstances", policy.value());
    }

    @Override
    public void close() {
        release();
    }
}
