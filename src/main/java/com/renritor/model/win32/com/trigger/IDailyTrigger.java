/*
 * Daily trigger whose day interval the COM property holds as a short.
 */
package com.renritor.model.win32.com.trigger;

import com.sun.jna.platform.win32.COM.IDispatch;

public class IDailyTrigger extends ITrigger {
    public IDailyTrigger(IDispatch idispatch) {
        super(idispatch);
    }

    public int getDaysInterval() {
        return this.getShortProperty("DaysInterval");
    }

    public void setDaysInterval(int daysInterval) {
        // The int is narrowed to short, so 32768 becomes -32768.
        this.setProperty("DaysInterval", (short) daysInterval);
    }

}
