/*
 * Chooses one operating-system scheduler backend when constructed and forwards every DBTScheduler
 * call to it unchanged. On Windows, the system property dbeaver.scheduler.windows.legacy selects
 * WinSystemScheduler when it converts to true; otherwise the COM-based scheduler is used. All
 * other systems get the cron-based scheduler. The backend is fixed for the object's lifetime, so
 * names, features and task lists all come from that one implementation.
 */
package com.renritor.ee.sched.system;

import com.renritor.ee.sched.system.cron.CronSystemScheduler;
import com.renritor.ee.sched.system.win.COMSystemScheduler;
import com.renritor.ee.sched.system.win.WinSystemScheduler;

import java.util.List;

import org.jkiss.code.NotNull;
import org.jkiss.code.Nullable;
import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;
import org.jkiss.dbeaver.model.task.DBTScheduler;
import org.jkiss.dbeaver.model.task.DBTSchedulerExternalSettings;
import org.jkiss.dbeaver.model.task.DBTTask;
import org.jkiss.dbeaver.model.task.DBTTaskScheduleConfiguration;
import org.jkiss.dbeaver.model.task.DBTTaskScheduleInfo;
import org.jkiss.dbeaver.utils.RuntimeUtils;
import org.jkiss.utils.CommonUtils;

/**
 * Simple redirect proxy to the actual scheduler implementation
 *
 */
public class SystemScheduler implements DBTScheduler {

    /**
     * Read once when the class loads, so setting the property after that point does not change
     * which Windows backend new instances choose.
     */
    private final static String USE_LEGACY_WINDOWS_SCHEDULER = System.getProperty(
        "dbeaver.scheduler.windows.legacy"
    );

    /**
     * Assigned exactly once, in the constructor, and every method below delegates to it, so it is
     * never reassigned after construction.
     */
    private final BaseSystemScheduler impl;

    /**
     * If the chosen backend's constructor throws a DBException, it propagates from here and no
     * proxy instance is created.
     */
    public SystemScheduler() throws DBException {
        if (RuntimeUtils.isWindows()) {
            // The property string is converted with CommonUtils.toBoolean.
            if (CommonUtils.toBoolean(USE_LEGACY_WINDOWS_SCHEDULER)) {
                this.impl = new WinSystemScheduler();
            } else {
                this.impl = new COMSystemScheduler(); // default scheduler
            }
        } else {
            this.impl = new CronSystemScheduler();
        }
    }

    @NotNull
    @Override
    public String getSchedulerName() {
        return impl.getSchedulerName();
    }

    @Override
    public boolean supportsFeature(String feature) {
        return impl.supportsFeature(feature);
    }

    @Override
    public RecurrenceType getRecurrenceType() {
        return impl.getRecurrenceType();
    }

    @NotNull
    @Override
    public List<DBTTaskScheduleInfo> getAllScheduledTasks() {
        return impl.getAllScheduledTasks();
    }

    @Nullable
    @Override
    public DBTTaskScheduleInfo getScheduledTaskInfo(@NotNull DBTTask dbtTask) {
        return impl.getScheduledTaskInfo(dbtTask);
    }

    @Nullable
    @Override
    public DBTTaskScheduleConfiguration getScheduledTaskConfiguration(@NotNull DBTTask dbtTask) throws DBException {
        return impl.getScheduledTaskConfiguration(dbtTask);
    }

    @Override
    public boolean setTaskSchedule(
        @NotNull DBTTask dbtTask,
        @NotNull DBTTaskScheduleConfiguration dbtTaskScheduleConfiguration
    ) throws DBException {
        return impl.setTaskSchedule(dbtTask, dbtTaskScheduleConfiguration);
    }

    /**
     * The schedule info is forwarded as given, including when it is null.
     */
    @Override
    public void removeTaskSchedule(@NotNull DBTTask dbtTask, DBTTaskScheduleInfo dbtTaskScheduleInfo)
        throws DBException {
        impl.removeTaskSchedule(dbtTask, dbtTaskScheduleInfo);
    }

    @Override
    public void refreshScheduledTasks(@NotNull DBRProgressMonitor monitor) throws DBException {
        impl.refreshScheduledTasks(monitor);
    }

    /**
     * Whatever settings object the backend returns is passed straight back; the proxy adds no
     * settings of its own.
     */
    @Override
    public DBTSchedulerExternalSettings openSchedulerSettings() throws DBException {
        return impl.openSchedulerSettings();
    }

}
