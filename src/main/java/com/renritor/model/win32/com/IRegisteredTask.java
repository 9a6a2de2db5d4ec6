/*
 * Late-bound wrapper over a registered task. It reads the name and state, reads the next run time
 * as a COM DATE, and opens the task's definition. close releases the COM reference.
 */
package com.renritor.model.win32.com;

import com.sun.jna.platform.win32.COM.COMLateBindingObject;
import com.sun.jna.platform.win32.COM.IDispatch;
import com.sun.jna.platform.win32.OaIdl;
import com.sun.jna.platform.win32.OleAuto;
import com.sun.jna.platform.win32.Variant;

import java.io.Closeable;
import java.time.LocalDateTime;

public class IRegisteredTask extends COMLateBindingObject implements Closeable {
    public IRegisteredTask(IDispatch pUnk) {
        super(pUnk);
    }

    public String getName() {
        return getStringProperty("Name");
    }

    public TaskState getState() {
        return COMUtils.getEnum(TaskState.class, getIntProperty("State"));
    }

    public LocalDateTime getNextRunTime() {
        // Reads the raw VARIANT because the property holds a DATE, which the cast then hands to
        // COMUtils for conversion.
        Variant.VARIANT.ByReference var = new Variant.VARIANT.ByReference();
        oleMethod(OleAuto.DISPATCH_PROPERTYGET, var, "NextRunTime");
        // Gives null when the DATE is 0.0 or cannot be converted.
        return COMUtils.getLocalDateTime((OaIdl.DATE) var.getValue());
    }

    public ITaskDefinition getDefinition() {
        // Each call wraps a new ITaskDefinition that has its own close.
        return new ITaskDefinition(getAutomationProperty("Definition"));
    }

    @Override
    public void close() {
        release();
    }
}
