/*
 * Execute-action wrapper that writes its path and arguments through temporary variants and reads
 * the arguments back as a string.
 */
package com.renritor.model.win32.com.action;

import com.renritor.model.win32.com.COMUtils;
import com.sun.jna.platform.win32.COM.COMException;
import com.sun.jna.platform.win32.COM.IDispatch;
import com.sun.jna.platform.win32.Variant;

public class IActionExecute extends IAction {
    public IActionExecute(IDispatch iExecAction) {
        super(iExecAction);
    }

    public void setPath(String path) {
        // The variant is freed in finally, so its native memory is released even when setProperty
        // throws.
        Variant.VARIANT v = COMUtils.makeVariant(path);
        try {
            this.setProperty("Path", v);
        } finally {
            COMUtils.freeVariant(v);
        }
    }

    public void setArguments(String arguments) {
        Variant.VARIANT v = COMUtils.makeVariant(arguments);
        try {
            this.setProperty("Arguments", v);
        } finally {
            COMUtils.freeVariant(v);
        }
    }

    /**
     * A COMException while reading yields null instead of propagating to the caller.
     */
    public String getArguments() {
        try {
            return super.getStringProperty("Arguments");
        }
        catch (COMException e) {
            // ignore
            return null;
        }
    }

}
