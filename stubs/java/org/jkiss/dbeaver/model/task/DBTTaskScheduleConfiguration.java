/*
 * Stand-in for the host application's API: only what this plug-in calls, written from its callers.
 */
package org.jkiss.dbeaver.model.task;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A task's schedule. Days are 1..31 (32 the last day, 33 every day) for monthly schedules and
 * 1..7 from Sunday for weekly ones; months are 0..11.
 */
public class DBTTaskScheduleConfiguration {
    public enum Frequency {
        ONE_TIME,
        MINUTELY,
        HOURLY,
        DAILY,
        WEEKLY,
        MONTHLY
    }

    public Frequency frequency;
    public int recurrence;
    public int executionMinute;
    public Date startTime;
    public List<Short> days;
    public List<Short> months;
    public int repetitionInterval;
    public final Map<String, Object> properties = new HashMap<>();
}
