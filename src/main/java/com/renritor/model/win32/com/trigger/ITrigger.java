/*
 * Late-bound wrapper for a COM trigger that reads its type, repetition pattern and start boundary,
 * and narrows itself to a time, daily, weekly or monthly wrapper by interface query. Triggers come
 * from collections in this generic form, and the caller picks the as method that matches getType.
 * Narrowing releases this wrapper, so after an as call only the returned object is usable, and
 * close must not be called on this one again.
 */
package com.renritor.model.win32.com.trigger;

import com.renritor.model.win32.com.COMUtils;
import com.renritor.model.win32.com.IEnumValue;
import com.renritor.model.win32.com.IRepetitionPattern;
import com.sun.jna.platform.win32.COM.COMLateBindingObject;
import com.sun.jna.platform.win32.COM.IDispatch;
import com.sun.jna.platform.win32.Variant;

import java.io.Closeable;
import java.time.LocalDateTime;

public class ITrigger extends COMLateBindingObject implements Closeable {
    public ITrigger(IDispatch idispatch) {
        super(idispatch);
    }

    public Type getType() {
        // Looks up the constant for the integer Type property through COMUtils.getEnum; by the
        // table below, 3 is WEEKLY.
        return COMUtils.getEnum(Type.class, this.getIntProperty("Type"));
    }

    public IRepetitionPattern getRepetition() {
        return new IRepetitionPattern(this.getAutomationProperty("Repetition"));
    }

    public LocalDateTime getStartBoundary() {
        // A missing boundary gives null instead of reaching the parser.
        String s = this.getStringProperty("StartBoundary");
        return s == null ? null : COMUtils.getLocalDateTime(s);
    }

    public void setStartBoundary(LocalDateTime startBoundary) {
        // Freed in finally so the native variant is released even when setProperty throws.
        Variant.VARIANT v = COMUtils.makeVariant(startBoundary);
        try {
            this.setProperty("StartBoundary", v);
        } finally {
            COMUtils.freeVariant(v);
        }
    }

    /**
     * Each as method queries a different interface id and releases this wrapper in finally, even
     * when the query fails.
     */
    public ITimeTrigger asTimeTrigger() {
        try {
            return new ITimeTrigger(COMUtils.query(this.getIDispatch(), COMUtils.IID_ITimeTrigger));
        } finally {
            this.release();
        }
    }

    public IDailyTrigger asDailyTrigger() {
        try {
            return new IDailyTrigger(COMUtils.query(this.getIDispatch(), COMUtils.IID_IDailyTrigger));
        } finally {
            this.release();
        }
    }

    public IWeeklyTrigger asWeeklyTrigger() {
        try {
            return new IWeeklyTrigger(COMUtils.query(this.getIDispatch(), COMUtils.IID_IWeeklyTrigger));
        } finally {
            this.release();
        }
    }

    public IMonthlyTrigger asMonthlyTrigger() {
        try {
            return new IMonthlyTrigger(COMUtils.query(this.getIDispatch(), COMUtils.IID_IMonthlyTrigger));
        } finally {
            this.release();
        }
    }

    @Override
    public void close() {
        this.release();
    }

    public enum Type implements IEnumValue {
        TIME(1),
        DAILY(2),
        WEEKLY(3),
        MONTHLY(4);
        private final int value;

        Type(int value) {
            this.value = value;
        }

        @Override
        public int value() {
            return value;
        }
    }
}
