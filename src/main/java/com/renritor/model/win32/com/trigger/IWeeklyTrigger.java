/*
 * Weekly trigger that converts the integer DaysOfWeek property to and from a TaskDayOfWeek EnumSet
 * through COMUtils, and exposes a week interval that the COM property holds as a short.
 */
package com.renritor.model.win32.com.trigger;

import com.renritor.model.win32.com.COMUtils;
import com.renritor.model.win32.com.TaskDayOfWeek;
import com.sun.jna.platform.win32.COM.IDispatch;

import java.util.EnumSet;

public class IWeeklyTrigger extends ITrigger {
    public IWeeklyTrigger(IDispatch idispatch) {
        super(idispatch);
    }

    public EnumSet<TaskDayOfWeek> getDaysOfWeek() {
        return COMUtils.getEnumSet(TaskDayOfWeek.class, this.getIntProperty("DaysOfWeek"));
    }

    public void setDaysOfWeek(EnumSet<TaskDayOfWeek> days) {
        this.setProperty("DaysOfWeek", COMUtils.makeVariant(days));
    }

    public int getWeeksInterval() {
        return this.getShortProperty("WeeksInterval");
    }

    public void setWeeksInterval(int weeksInterval) {
        // Narrowing to short wraps values above 32767, so 32768 becomes -32768.
        this.setProperty("WeeksInterval", (short) weeksInterval);
    }

}
