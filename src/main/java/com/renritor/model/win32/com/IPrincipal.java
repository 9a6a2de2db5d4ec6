/*
 * Late-bound wrapper over a principal object. It reads UserId and reads or writes LogonType and
 * RunLevel, turning codes into enums through COMUtils.getEnum and back through value(). close
 * releases the COM reference.
 */
package com.renritor.model.win32.com;

import com.sun.jna.platform.win32.COM.COMLateBindingObject;
import com.sun.jna.platform.win32.COM.IDispatch;

import java.io.Closeable;

public class IPrincipal extends COMLateBindingObject implements Closeable {
    public IPrincipal(IDispatch pUnk) {
        super(pUnk);
    }

    public String getUserId() {
        return getStringProperty("UserId");
    }

    public TaskLogon getLogonType() {
        // An unlisted code throws IllegalArgumentException.
        return COMUtils.getEnum(TaskLogon.class, getIntProperty("LogonType"));
    }

    public void setLogonType(TaskLogon logonType) {
        setProperty("LogonType", logonType.value());
    }

    public TaskRunLevel getRunLevel() {
        return COMUtils.getEnum(TaskRunLevel.class, getIntProperty("RunLevel"));
    }

    public void setRunLevel(TaskRunLevel runLevel) {
        setProperty("RunLevel", runLevel.value());
    }

    @Override
    public void close() {
        release();
    }
}
