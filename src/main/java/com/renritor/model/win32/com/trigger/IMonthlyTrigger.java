/*
 * Monthly trigger that converts the integer DaysOfMonth and MonthsOfYear properties to and from
 * EnumSets through COMUtils, and exposes the last-day flag as a boolean.
 */
package com.renritor.model.win32.com.trigger;

import com.renritor.model.win32.com.COMUtils;
import com.renritor.model.win32.com.TaskDayOfMonth;
import com.renritor.model.win32.com.TaskMonthOfYear;
import com.sun.jna.platform.win32.COM.IDispatch;

import java.util.EnumSet;

public class IMonthlyTrigger extends ITrigger {
    public IMonthlyTrigger(IDispatch idispatch) {
        super(idispatch);
    }

    public EnumSet<TaskDayOfMonth> getDaysOfMonth() {
        // COMUtils.getEnumSet builds the set of TaskDayOfMonth constants from the single integer
        // the property returns.
        return COMUtils.getEnumSet(TaskDayOfMonth.class, this.getIntProperty("DaysOfMonth"));
    }

    public void setDaysOfMonth(EnumSet<TaskDayOfMonth> days) {
        // The whole set is written as one variant built by COMUtils.makeVariant, the reverse of
        // getDaysOfMonth.
        this.setProperty("DaysOfMonth", COMUtils.makeVariant(days));
    }

    public EnumSet<TaskMonthOfYear> getMonthsOfYear() {
        return COMUtils.getEnumSet(TaskMonthOfYear.class, this.getIntProperty("MonthsOfYear"));
    }

    public void setMonthsOfYear(EnumSet<TaskMonthOfYear> months) {
        this.setProperty("MonthsOfYear", COMUtils.makeVariant(months));
    }

    public boolean isRunOnLastDayOfMonth() {
        return this.getBooleanProperty("RunOnLastDayOfMonth");
    }

    public void setRunOnLastDayOfMonth(boolean runOnLastDayOfMonth) {
        this.setProperty("RunOnLastDayOfMonth", runOnLastDayOfMonth);
    }

}
