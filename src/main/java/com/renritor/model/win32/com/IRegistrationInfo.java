/*
 * Late-bound wrapper that writes a task's Description and Version strings. Each setter frees its
 * string variant in finally, even if setProperty throws.
 */
package com.renritor.model.win32.com;

import com.sun.jna.platform.win32.COM.COMLateBindingObject;
import com.sun.jna.platform.win32.COM.IDispatch;
import com.sun.jna.platform.win32.Variant;

import java.io.Closeable;

public class IRegistrationInfo extends COMLateBindingObject implements Closeable {
    public IRegistrationInfo(IDispatch pUnk) {
        super(pUnk);
    }

    public void setDescription(String value) {
        // A null value is sent as VARIANT_MISSING, which freeVariant leaves alone.
        Variant.VARIANT arg = COMUtils.makeVariant(value);
        try {
            setProperty("Description", arg);
        } finally {
            COMUtils.freeVariant(arg);
        }
    }

    public void setVersion(String value) {
        Variant.VARIANT arg = COMUtils.makeVariant(value);
        try {
            setProperty("Version", arg);
        } finally {
            COMUtils.freeVariant(arg);
        }
    }

    @Override
    public void close() {
        release();
    }
}
