/*
 * Schedules tasks by writing crontab lines that relaunch the application with the task's workspace
 * and its "@project:task" reference. Every operation loads the crontab afresh through
 * CrontabEditor, where lines are keyed by that reference; writes change the keyed line and then
 * call flush. Stored lines are turned back into schedule info or configurations by taking the text
 * before the fifth space as the cron expression and passing it to ConfigurationConverter.
 */
package com.renritor.ee.sched.system.cron;

import com.renritor.ee.sched.system.BaseSystemScheduler;
import com.renritor.ee.sched.system.GenericTaskScheduleInfo;
import com.renritor.ee.sched.system.SystemSchedulerMessages;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.Log;
import org.jkiss.dbeaver.model.app.DBPProject;
import org.jkiss.dbeaver.model.app.DBPWorkspace;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;
import org.jkiss.dbeaver.model.task.DBTScheduler;
import org.jkiss.dbeaver.model.task.DBTSchedulerExternalSettings;
import org.jkiss.dbeaver.model.task.DBTTask;
import org.jkiss.dbeaver.model.task.DBTTaskScheduleConfiguration;
import org.jkiss.dbeaver.model.task.DBTTaskScheduleInfo;
import org.jkiss.dbeaver.runtime.DBWorkbench;
import org.jkiss.utils.CommonUtils;
import org.jkiss.utils.Pair;

/**
 * Scheduler backed by the user's crontab.
 */
public class CronSystemScheduler extends BaseSystemScheduler {

    private static final Log log = Log.getLog(CronSystemScheduler.class);

    @Override
    public String getSchedulerName() {
        return SystemSchedulerMessages.local_cron_scheduler_name;
    }

    @Override
    public boolean supportsFeature(String feature) {
        // Reports the five frequencies ConfigurationConverter can build, the hourly
        // execution-minute option and external settings; any other feature string is unsupported.
        switch (feature) {
            case "frequency.minutely":
            case "frequency.daily":
            case "frequency.hourly":
            case "frequency.weekly":
            case "frequency.monthly":
            case "frequency.hourly.executionMinute":
            case "openExternalSettings":
                return true;
        }
        return false;
    }

    @Override
    public DBTScheduler.RecurrenceType getRecurrenceType() {
        return DBTScheduler.RecurrenceType.Cron;
    }

    @Override
    public List<DBTTaskScheduleInfo> getAllScheduledTasks() {
        CrontabEditor editor;
        try {
            // A crontab that cannot be read yields an empty list rather than an error.
            editor = CrontabEditor.loadCrontab();
        } catch (IOException e) {
            log.warn("Failed to load crontab", e);
            return Collections.emptyList();
        }
        DBPWorkspace workspace = DBWorkbench.getPlatform().getWorkspace();
        List<GenericTaskScheduleInfo> info = new ArrayList<>();
        for (Map.Entry<String, String> task : editor.getTasks().entrySet()) {
            String ref = task.getKey();
            String cronExpr = task.getValue();
            String projectId = null;
            String taskId = ref;
            // A line whose key is not a valid reference is still listed, with a null project id
            // and the raw key as task id; a project name not found in the workspace also leaves
            // projectId null.
            try {
                Pair<String, String> pair = decodeTaskReference(ref);
                String projectName = pair.getFirst();
                taskId = pair.getSecond();
                projectId = Optional.ofNullable(workspace.getProject(projectName)).map(DBPProject::getId).orElse(null);
            } catch (IllegalArgumentException e) {
                log.warn("Invalid task reference: " + ref, e);
            }
            // The next run is computed from the cron fields at the start of the stored line, and
            // status is passed as null.
            info.add(new GenericTaskScheduleInfo(projectId, taskId, ConfigurationConverter.nextRunInfo(extractCronExpression(cronExpr)), null));
        }
        return Collections.unmodifiableList(info);
    }

    @Override
    public DBTTaskScheduleInfo getScheduledTaskInfo(DBTTask task) {
        CrontabEditor editor;
        try {
            editor = CrontabEditor.loadCrontab();
        } catch (IOException e) {
            // Unlike getScheduledTaskConfiguration, a load failure here is reported as no schedule
            // by returning null.
            return null;
        }
        String cronEntry = editor.get(getRunTaskParameter(task));
        if (cronEntry == null) {
            return null;
        }
        return new GenericTaskScheduleInfo(
            task.getProject().getId(),
            task.getId(),
            ConfigurationConverter.nextRunInfo(extractCronExpression(cronEntry)), null
        );
    }

    @Override
    public DBTTaskScheduleConfiguration getScheduledTaskConfiguration(DBTTask task) throws DBException {
        CrontabEditor editor;
        try {
            editor = CrontabEditor.loadCrontab();
        } catch (IOException e) {
            throw new DBException("Unable to load crontab", e);
        }
        String entry = editor.get(getRunTaskParameter(task));
        if (entry == null) {
            return null;
        }
        String cronExpression = extractCronExpression(entry);
        // Null when the line has fewer than five spaces; a cron expression the converter does not
        // recognise also ends in null.
        if (cronExpression == null) {
            return null;
        }
        return ConfigurationConverter.toDBTTaskScheduleConfiguration(cronExpression);
    }

    @Override
    public boolean setTaskSchedule(DBTTask task, DBTTaskScheduleConfiguration scheduleConfiguration) throws DBException {
        // The line is built and checked before the crontab is loaded, so an unsupported
        // configuration or an argument with a line break throws DBException and leaves the crontab
        // untouched.
        String crontabEntry = generateCrontabEntry(task, scheduleConfiguration);
        try {
            CrontabEditor editor = CrontabEditor.loadCrontab();
            editor.upsert(getRunTaskParameter(task), crontabEntry);
            editor.flush();
            return true;
        } catch (IOException e) {
            throw new DBException("Unable to read or write to crontab", e);
        }
    }

    @Override
    public void removeTaskSchedule(DBTTask task, DBTTaskScheduleInfo scheduleInfo) throws DBException {
        try {
            CrontabEditor editor = CrontabEditor.loadCrontab();
            // The scheduleInfo argument is not used; the line is found by the task reference
            // alone.
            editor.remove(getRunTaskParameter(task));
            editor.flush();
        } catch (IOException e) {
            throw new DBException("Unable to read or write to crontab", e);
        }
    }

    @Override
    public void refreshScheduledTasks(DBRProgressMonitor monitor) {
        // do nothing
    }

    @Override
    public DBTSchedulerExternalSettings openSchedulerSettings() throws DBException {
        try {
            DBTSchedulerExternalSettings settings = new DBTSchedulerExternalSettings();
            // The text from readCrontab is handed to the settings as plain details.
            settings.setPlaintextDetails(CrontabEditor.readCrontab());
            return settings;
        } catch (IOException e) {
            throw new DBException("Error reading crontab", e);
        }
    }

    private String generateCrontabEntry(DBTTask task, DBTTaskScheduleConfiguration scheduleConfiguration) throws DBException {
        String cronExpr = ConfigurationConverter.toCronExpression(scheduleConfiguration);
        // The line is the cron expression followed by a PATH assignment copied from the current
        // environment, the launcher from the eclipse.launcher property, the workspace after -data
        // and the task reference after -runTask, each argument escaped; before escaping it reads
        // like "0 2 * * * PATH=<path> <launcher> -data <workspace> -runTask @proj:task -nosplash".
        return cronExpr +
            " PATH=" + escapeCrontabArgument(System.getenv("PATH")) +
            " " + escapeCrontabArgument(System.getProperty("eclipse.launcher")) +
            " -data " + escapeCrontabArgument(getDataParameter(task)) +
            " -runTask " + escapeCrontabArgument(getRunTaskParameter(task)) +
            " -nosplash";
    }

    protected static String escapeCrontabArgument(String argument) throws DBException {
        if (argument.indexOf('\n') >= 0 || argument.indexOf('\r') >= 0) {
            // A crontab entry must fit on a single line
            throw new DBException("Crontab arguments cannot contain line breaks");
        }
        // Bourne shell escaping keeps spaces and quotes inside paths from splitting the command
        // line that cron runs.
        return CommonUtils.escapeBourneShellString(argument);
    }

    private String extractCronExpression(String cronEntry) {
        // Returns the text before the fifth space, which holds the five cron fields, so "0 2 * * *
        // PATH=..." gives "0 2 * * *"; null when there are fewer than five spaces.
        int countOfSpaces = 0;
        for (int i = 0; i < cronEntry.length(); ++i) {
            if (cronEntry.charAt(i) == ' ') {
                countOfSpaces++;
            }
            if (countOfSpaces == 5) {
                return cronEntry.substring(0, i);
            }
        }
        return null;
    }
}
