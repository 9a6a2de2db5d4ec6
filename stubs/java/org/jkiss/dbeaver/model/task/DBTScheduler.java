/*
 * Stand-in for the host application's API: only what this plug-in calls, written from its callers.
 */
package org.jkiss.dbeaver.model.task;

import java.util.List;

import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;

/**
 * A scheduler that the host hands its saved tasks to.
 */
public interface DBTScheduler {
    enum RecurrenceType {
        Cron,
        Interval
    }

    String getSchedulerName();

    /**
     * Asked before a feature, such as "frequency.weekly", is offered.
     */
    boolean supportsFeature(String feature);

    RecurrenceType getRecurrenceType();

    List<DBTTaskScheduleInfo> getAllScheduledTasks();

    /**
     * Null when the task is not scheduled.
     */
    DBTTaskScheduleInfo getScheduledTaskInfo(DBTTask task);

    DBTTaskScheduleConfiguration getScheduledTaskConfiguration(DBTTask task) throws DBException;

    /**
     * False when the user cancelled.
     */
    boolean setTaskSchedule(DBTTask task, DBTTaskScheduleConfiguration configuration) throws DBException;

    void removeTaskSchedule(DBTTask task, DBTTaskScheduleInfo scheduleInfo) throws DBException;

    void refreshScheduledTasks(DBRProgressMonitor monitor) throws DBException;

    DBTSchedulerExternalSettings openSchedulerSettings() throws DBException;
}
