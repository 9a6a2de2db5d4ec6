/*
 * Late-bound wrapper over a repetition pattern that reads and writes Interval as ISO-8601 duration
 * text such as PT15M, using java.time.Duration on the Java side.
 */
package com.renritor.model.win32.com;

import com.sun.jna.platform.win32.COM.COMLateBindingObject;
import com.sun.jna.platform.win32.COM.IDispatch;
import com.sun.jna.platform.win32.Variant;

import java.io.Closeable;
import java.time.Duration;

public class IRepetitionPattern extends COMLateBindingObject implements Closeable {
    public IRepetitionPattern(IDispatch pUnk) {
        super(pUnk);
    }

    public Duration getInterval() {
        String duration = getStringProperty("Interval");
        // A null property gives null; text that Duration.parse rejects throws
        // DateTimeParseException.
        return duration == null ? null : Duration.parse(duration);
    }

    public void setInterval(Duration value) {
        // The string variant is freed in finally even if setProperty fails.
        Variant.VARIANT arg = COMUtils.makeVariant(value);
        try {
            setProperty("Interval", arg);
        } finally {
            COMUtils.freeVariant(arg);
        }
    }

    @Override
    public void close() {
        release();
    }
}
