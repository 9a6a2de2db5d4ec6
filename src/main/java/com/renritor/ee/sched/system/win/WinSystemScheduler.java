/*
 * Bridges task schedules to the Windows Task Scheduler by running schtasks.exe through cmd.exe and
 * reading its text, CSV or XML output. refreshScheduledTasks lists the tasks in the scheduler's
 * prefixed folder into detailsMap, which getAllScheduledTasks, getScheduledTaskInfo and
 * setTaskSchedule then read, so those answers only reflect the scheduler as of the last refresh.
 * setTaskSchedule turns a DBTTaskScheduleConfiguration into /Create arguments, deleting any cached
 * existing schedule first. getScheduledTaskConfiguration goes the other way, querying a task's XML
 * definition and mapping its trigger back into a configuration.
 */
package com.renritor.ee.sched.system.win;

import com.renritor.ee.sched.system.BaseSystemScheduler;
import com.renritor.ee.sched.system.GenericTaskScheduleInfo;
import com.renritor.ee.sched.system.SystemSchedulerMessages;

import java.io.IOException;
import java.io.StringReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.Log;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;
import org.jkiss.dbeaver.model.task.DBTScheduler;
import org.jkiss.dbeaver.model.task.DBTSchedulerExternalSettings;
import org.jkiss.dbeaver.model.task.DBTTask;
import org.jkiss.dbeaver.model.task.DBTTaskScheduleConfiguration;
import org.jkiss.dbeaver.model.task.DBTTaskScheduleInfo;
import org.jkiss.dbeaver.registry.timezone.TimezoneRegistry;
import org.jkiss.dbeaver.runtime.DBWorkbench;
import org.jkiss.dbeaver.utils.RuntimeUtils;
import org.jkiss.utils.CommonUtils;
import org.jkiss.utils.Pair;
import org.jkiss.utils.csv.CSVReader;
import org.jkiss.utils.xml.XMLException;
import org.jkiss.utils.xml.XMLUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Holds one piece of mutable state, detailsMap, which is replaced on each refresh and read by the
 * lookup methods; nothing here synchronizes access to it.
 */
public class WinSystemScheduler extends BaseSystemScheduler {
    private static final Log log = Log.getLog(WinSystemScheduler.class);

    /**
     * Folder prefix used when creating, querying or deleting a task; it has no leading backslash,
     * unlike the form the CSV listing reports.
     */
    public static final String DEFAULT_TASK_PREFIX = "DBeaver\\";
    /**
     * Form of the same folder prefix that appears at the start of task names in the /Query CSV
     * output; refresh matches on it and strips it.
     */
    public static final String SEARCH_TASK_PREFIX = "\\DBeaver\\";
    /**
     * Read once at class load; when set, it replaces the date pattern that getDatePattern would
     * otherwise detect from cmd.exe.
     */
    private final static String USER_DEFINED_DATE_FORMAT = System.getProperty("dbeaver.scheduler.windows.dateFormat");
    private static final boolean USE_JAVA_FORMAT = false;

    /**
     * Keyed by the task name decoded after the prefix is stripped. Insertion order follows the
     * schtasks output.
     */
    private final Map<String, GenericTaskScheduleInfo> detailsMap = new LinkedHashMap<>();

    @Override
    public String getSchedulerName() {
        return SystemSchedulerMessages.local_windows_scheduler_name;
    }

    /**
     * Declares the schedule options the UI may offer for this scheduler; any feature name not
     * listed here is reported as unsupported.
     */
    @Override
    public boolean supportsFeature(String featureName) {
        switch (featureName) {
            case "frequency.minutely":
            case "frequency.minutely.startDatetime":
            case "frequency.daily":
            case "frequency.daily.startDate":
            case "frequency.hourly":
            case "frequency.hourly.startDatetime":
            case "frequency.weekly":
            case "frequency.weekly.startDate":
            case "frequency.monthly":
            case "frequency.monthly.startDate":
            case "frequency.onetime":
            case "frequency.onetime.startDatetime":

            case "frequency.weekly.recurrence":
            case "frequency.monthly.last_day":

            case "frequency.hourly.recurrence.greaterThan23":
            case "frequency.minutely.recurrence.greaterThan59":
            case "frequency.daily.recurrence.greaterThan31":

            case "frequency.daily.recurrence":
            case "openExternalSettings":
                return true;
        }
        return false;
    }

    @Override
    public DBTScheduler.RecurrenceType getRecurrenceType() {
        return DBTScheduler.RecurrenceType.Interval;
    }

    /**
     * Returns a new list, so callers can modify it without touching the cache; it is empty until
     * refreshScheduledTasks has succeeded.
     */
    @Override
    public List<DBTTaskScheduleInfo> getAllScheduledTasks() {
        return new ArrayList<>(detailsMap.values());
    }

    /**
     * Looks up the cache populated by refreshScheduledTasks using the task's name, and gives null
     * if that task was not in the last listing.
     */
    @Override
    public DBTTaskScheduleInfo getScheduledTaskInfo(DBTTask task) {
        return detailsMap.get(task.getName());
    }

    @Override
    public DBTTaskScheduleConfiguration getScheduledTaskConfiguration(DBTTask task) throws DBException {
        // Asks schtasks for the task's full XML definition; a failing command returns its error
        // text, which then fails XML parsing and surfaces as a DBException.
        String xml = executeSchTasks("/Query", "/XML", "/TN", makeTaskName(task));
        try {
            Document taskInfoDoc = XMLUtils.parseDocument(new StringReader(xml));
            return parseWTSConfiguration(task, taskInfoDoc);
        } catch (XMLException e) {
            throw new DBException("Error parsing task info XML", e);
        }

    }

    /**
     * Maps the first matching trigger back to a configuration; a TimeTrigger is checked before a
     * CalendarTrigger, and within a CalendarTrigger daily, weekly and monthly are tried in that
     * order.
     */
    private DBTTaskScheduleConfiguration parseWTSConfiguration(DBTTask task, Document document) {
        DBTTaskScheduleConfiguration cfg = new DBTTaskScheduleConfiguration();
        // Default used when the definition has no recognised trigger or no usable interval, in
        // which case recurrence keeps the configuration's initial value.
        cfg.frequency = DBTTaskScheduleConfiguration.Frequency.MINUTELY;

        Element triggersNode = XMLUtils.getChildElement(document.getDocumentElement(), "Triggers");
        Element timeTriggerNode = triggersNode == null ? null : XMLUtils.getChildElement(triggersNode, "TimeTrigger");
        if (timeTriggerNode != null) {
            // Minutely or Hourly
            parseStartBoundary(cfg, timeTriggerNode);
            Element repetitionNode = XMLUtils.getChildElement(timeTriggerNode, "Repetition");
            String interval = repetitionNode == null ? null : XMLUtils.getChildElementBody(repetitionNode, "Interval");
            if (!CommonUtils.isEmpty(interval)) {
                try {
                    Duration duration = Duration.parse(interval);
                    // Only whole hours give HOURLY, so PT2H becomes HOURLY with 2 and PT90M
                    // MINUTELY with 90. An interval under a minute, such as PT30S, leaves MINUTELY
                    // with no recurrence.
                    if (duration.toHours() > 0 && duration.toMinutesPart() == 0){
                        cfg.frequency = DBTTaskScheduleConfiguration.Frequency.HOURLY;
                        cfg.recurrence = (int) duration.toHours();
                    } else if (duration.toMinutes() > 0) {
                        cfg.frequency = DBTTaskScheduleConfiguration.Frequency.MINUTELY;
                        cfg.recurrence = (int) duration.toMinutes();
                    }
                } catch (Exception e) {
                    log.error("Error parsing interval (" + interval + ")", e);
                }
            }
        } else {
            // CalendarTrigger covers the day, week and month schedules; a definition with neither
            // trigger type returns the MINUTELY default with no start time.
            Element calTriggerNode = triggersNode == null ? null : XMLUtils.getChildElement(triggersNode, "CalendarTrigger");
            if (calTriggerNode != null) {
                parseStartBoundary(cfg, calTriggerNode);

                Element sbdNode = XMLUtils.getChildElement(calTriggerNode, "ScheduleByDay");
                if (sbdNode != null) {
                    // Daily
                    cfg.frequency = DBTTaskScheduleConfiguration.Frequency.DAILY;
                    cfg.recurrence = CommonUtils.toInt(XMLUtils.getChildElementBody(sbdNode, "DaysInterval"));
                } else {
                    Element sbwNode = XMLUtils.getChildElement(calTriggerNode, "ScheduleByWeek");
                    if (sbwNode != null) {
                        // Weekly
                        cfg.frequency = DBTTaskScheduleConfiguration.Frequency.WEEKLY;
                        cfg.recurrence = CommonUtils.toInt(XMLUtils.getChildElementBody(sbwNode, "WeeksInterval"));

                        Element dowNode = XMLUtils.getChildElement(sbwNode, "DaysOfWeek");
                        if (dowNode != null) {
                            cfg.days = new ArrayList<>();
                            // Each child element's tag names a weekday, such as Monday, and is
                            // compared in lower case.
                            for (Element dNode : XMLUtils.getChildElementList(dowNode)) {
                                String dayName = dNode.getTagName();
                                if (dayName != null) {
                                    dayName = dayName.toLowerCase(Locale.ENGLISH);
                                    // Sunday-first numbering 1 to 7, the same numbering
                                    // getWTSWeekDay reverses when writing; unknown tags give -1
                                    // and are skipped.
                                    int dayNum = switch (dayName) {
                                        case "sunday" -> 1;
                                        case "monday" -> 2;
                                        case "tuesday" -> 3;
                                        case "wednesday" -> 4;
                                        case "thursday" -> 5;
                                        case "friday" -> 6;
                                        case "saturday" -> 7;
                                        default -> -1;
                                    };
                                    if (dayNum >= 0) {
                                        cfg.days.add((short) dayNum);
                                    }
                                }
                            }
                        }
                    } else {
                        Element sbmNode = XMLUtils.getChildElement(calTriggerNode, "ScheduleByMonth");
                        if (sbmNode != null) {
                            // Monthly
                            cfg.frequency = DBTTaskScheduleConfiguration.Frequency.MONTHLY;

                            Element monNode = XMLUtils.getChildElement(sbmNode, "Months");
                            if (monNode != null) {
                                cfg.months = new ArrayList<>();
                                for (Element mNode : XMLUtils.getChildElementList(monNode)) {
                                    String monthName = mNode.getTagName();
                                    if (monthName != null) {
                                        monthName = monthName.toLowerCase(Locale.ENGLISH);
                                        // Zero-based months, January 0 to December 11, matching
                                        // getWTSScheduleMonth when writing; unknown tags give -1
                                        // and are skipped.
                                        int monthNum = switch (monthName) {
                                            case "january" -> 0;
                                            case "february" -> 1;
                                            case "march" -> 2;
                                            case "april" -> 3;
                                            case "may" -> 4;
                                            case "june" -> 5;
                                            case "july" -> 6;
                                            case "august" -> 7;
                                            case "september" -> 8;
                                            case "october" -> 9;
                                            case "november" -> 10;
                                            case "december" -> 11;
                                            default -> -1;
                                        };

                                        if (monthNum >= 0) {
                                            cfg.months.add((short) monthNum);
                                        }
                                    }
                                }
                            }

                            Element domNode = XMLUtils.getChildElement(sbmNode, "DaysOfMonth");
                            if (domNode != null) {
                                cfg.days = new ArrayList<>();
                                for (Element dNode : XMLUtils.getChildElementList(domNode)) {
                                    // Days of the month are read from element bodies rather than
                                    // tag names, so a DaysOfMonth element containing Day 15 adds
                                    // 15.
                                    String dayNum = XMLUtils.getElementBody(dNode);
                                    if (dayNum != null) {
                                        cfg.days.add((short) CommonUtils.toInt(dayNum));
                                    }
                                }
                            }
                        }
                    }
                }

            }

        }

        return cfg;
    }

    /**
     * Reads the trigger's StartBoundary into cfg.startTime, interpreting the local timestamp in
     * the user's default time zone; a missing or empty value leaves startTime unset and a parse
     * failure is only logged.
     */
    private void parseStartBoundary(DBTTaskScheduleConfiguration cfg, Element timeTriggerNode) {
        String startBoundary = XMLUtils.getChildElementBody(timeTriggerNode, "StartBoundary");
        if (!CommonUtils.isEmpty(startBoundary)) {
            try {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                format.setTimeZone(TimeZone.getTimeZone(TimezoneRegistry.getUserDefaultTimezone()));
                cfg.startTime = format.parse(startBoundary);
            } catch (ParseException e) {
                log.error("Error parsing StartBoundary (" + startBoundary + ")", e);
            }
        }
    }

    /**
     * Builds the schtasks /Create argument list from the configuration, removes a cached previous
     * schedule for the task, then runs the command and treats output beginning with ERROR as
     * failure.
     */
    @Override
    public boolean setTaskSchedule(DBTTask task, DBTTaskScheduleConfiguration configuration) throws DBException {
        // Refuses to schedule unless the application is running standalone, because the /TR
        // command line launches the application executable.
        if (!DBWorkbench.getPlatform().getApplication().isStandalone()) {
            throw new DBException("Cannot schedule tasks in Windows scheduler in plugin mode. Use standalone application.");
        }
        // Decided from the cached listing, so a task created since the last refresh is not seen as
        // an update.
        boolean isUpdate = getScheduledTaskInfo(task) != null;

        List<Short> days = null;
        boolean isLastDay = false, isAllDays = false;
        // Splits the special day codes from ordinary ones: 32 sets the last-day flag and 33 the
        // all-days flag, and neither is passed on as a day number.
        if (!CommonUtils.isEmpty(configuration.days)) {
            days = new ArrayList<>();
            for (Short dayNum : configuration.days) {
                if (dayNum == 32) {
                    // Last day of month
                    isLastDay = true;
                    continue;
                }
                if (dayNum == 33) {
                    // All days
                    isAllDays = true;
                    continue;
                }
                days.add(dayNum);
            }
        }

        List<String> params = new ArrayList<>();
        params.add("/Create");
        params.add("/SC");
        params.add(getWTSScheduleFrequency(configuration.frequency));
        // A recurrence of zero or less omits /MO and leaves schtasks with its own default
        // modifier.
        if (configuration.recurrence > 0) {
            params.add("/MO");
            params.add(String.valueOf(configuration.recurrence));
        }
        // The last-day flag takes precedence over any listed days, so days 32 and 15 together
        // produce /MO LASTDAY with no /D.
        if (isLastDay) {
            params.add("/MO");
            params.add("LASTDAY");
        } else if (!CommonUtils.isEmpty(days)) {
            params.add("/D");
            // Weekly days are sent as names, so days 2 and 6 become /D MON,FRI; other frequencies
            // send numbers.
            if (configuration.frequency == DBTTaskScheduleConfiguration.Frequency.WEEKLY) {
                List<String> wdList = new ArrayList<>();
                for (Short dayNum : days) {
                    wdList.add(getWTSWeekDay(dayNum));
                }
                params.add(String.join(",", wdList));
            } else {
                List<String> mdList = new ArrayList<>();
                for (Short dayNum : days) {
                    mdList.add(String.valueOf(dayNum));
                    break;
                }
                params.add(String.join(",", mdList));
            }
        }
        // Months are stored zero-based, so months 0 and 11 become /M JAN,DEC.
        if (!CommonUtils.isEmpty(configuration.months)) {
            params.add("/M");
            List<String> monthList = new ArrayList<>();
            for (Short monthNum : configuration.months) {
                monthList.add(getWTSScheduleMonth(monthNum));
            }
            params.add(String.join(",", monthList));
        }
        if (configuration.repetitionInterval > 0) {
            params.add("/RI");
            params.add(String.valueOf(configuration.repetitionInterval));
        }
        // Start date and time are sent for every frequency except a one-time schedule whose start
        // is already in the past; that case omits /SD and /ST.
        if (configuration.startTime != null && (configuration.frequency != DBTTaskScheduleConfiguration.Frequency.ONE_TIME || !configuration.startTime.before(new Date()))) {
            // The date must match the order Windows expects for the current locale, which
            // getDatePattern detects, whereas the time is always written as 24-hour HH:mm.
            String startDate = new SimpleDateFormat(getDatePattern()).format(configuration.startTime);
            params.add("/SD");
            params.add(startDate);

            String startTime = new SimpleDateFormat("HH:mm").format(configuration.startTime);
            params.add("/ST");
            params.add(startTime);
        }

        String taskName = makeTaskName(task);
        params.add("/TN");
        params.add(taskName);
        params.add("/TR");
        // Each value is wrapped in backslash-escaped quotes so that paths with spaces stay intact
        // inside the single /TR argument; the scheduled command reruns the launcher with the
        // task's workspace and reference.
        params.add("\\\"%s\\\" -data \\\"%s\\\" -runTask \\\"%s\\\" -nosplash".formatted(
            System.getProperty("eclipse.launcher"),
            getDataParameter(task),
            getRunTaskParameter(task)));

        // The previous schedule is deleted before creating the new one; a failed delete is only
        // logged, and the create still runs.
        if (isUpdate) {
            DBTTaskScheduleInfo taskInfo = getScheduledTaskInfo(task);
            if (taskInfo != null) {
                // Seems that we are updating some existing schedule. Remove it first
                try {
                    removeTaskSchedule(task, taskInfo);
                } catch (DBException e) {
                    log.debug("Error deleting previous task", e);
                }
            }
        }
        String resultStr = executeSchTasks(params.toArray(new String[0]));
        // schtasks output is checked as text, since executeSchTasks returns the output rather than
        // an exit code.
        if (resultStr.startsWith("ERROR")) {
            throw new DBException("Error scheduling task: " + resultStr);
        } else {
            log.debug("schtasks.exe: " + resultStr);
            return true;
        }
    }

    /**
     * Detects whether the Windows short date puts day or month first by comparing the first field
     * of echo %DATE% with today's day of month; it falls back to dd/MM/yyyy when the output is
     * missing, is not three slash-separated fields, or the command fails.
     */
    private String getDatePattern() {
        if (USER_DEFINED_DATE_FORMAT != null) {
            return USER_DEFINED_DATE_FORMAT;
        }
        try {
            String curDate = RuntimeUtils.executeProcess(
                "cmd.exe",
                new String[]{"/C", "echo %DATE%"});
            if (curDate == null) {
                return "dd/MM/yyyy";
            }
            // Something like: Date: 24/12/2021
            curDate = curDate.trim();
            // Drops any leading word before the first space, such as a weekday name, so Fri
            // 24/12/2021 becomes 24/12/2021.
            int divPos = curDate.indexOf(' ');
            if (divPos != -1) {
                curDate = curDate.substring(divPos + 1).trim();
            }

            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(System.currentTimeMillis());
            int dayOfMonth = cal.get(Calendar.DAY_OF_MONTH);
            String[] dateParts = curDate.split("/");
            if (dateParts.length != 3) {
                return "dd/MM/yyyy";
            }
            // On the 24th, output 12/24/2021 gives a first field of 12, not 24, so month-first is
            // chosen; when day and month are equal, both orders give the same date string.
            if (CommonUtils.toInt(dateParts[0]) != dayOfMonth) {
                // First date is month number, must be month/day/year
                return "MM/dd/yyyy";
            }

            return "dd/MM/yyyy";
        } catch (DBException e) {
            log.debug(e);
            return "dd/MM/yyyy";
        }
    }



    /**
     * Full scheduler name is the folder prefix followed by the encoded project and task reference,
     * which refresh decodes after stripping SEARCH_TASK_PREFIX.
     */
    private String makeTaskName(DBTTask task) {
        return DEFAULT_TASK_PREFIX + encodeTaskReference(task.getProject().getName(), task.getName());
    }

    /**
     * Inverse of the weekday parsing in parseWTSConfiguration, Sunday being 1; any other number
     * becomes *.
     */
    private String getWTSWeekDay(Short dayNum) {
        return switch (dayNum) {
            case 1 -> "SUN";
            case 2 -> "MON";
            case 3 -> "TUE";
            case 4 -> "WED";
            case 5 -> "THU";
            case 6 -> "FRI";
            case 7 -> "SAT";
            default -> "*";
        };
    }

    private String getWTSScheduleMonth(int monthNum) {
        return switch (monthNum) {
            case 0 -> "JAN";
            case 1 -> "FEB";
            case 2 -> "MAR";
            case 3 -> "APR";
            case 4 -> "MAY";
            case 5 -> "JUN";
            case 6 -> "JUL";
            case 7 -> "AUG";
            case 8 -> "SEP";
            case 9 -> "OCT";
            case 10 -> "NOV";
            case 11 -> "DEC";
            default -> null;
        };
    }

    /**
     * Every frequency not listed, including ONE_TIME, maps to ONCE.
     */
    private static String getWTSScheduleFrequency(DBTTaskScheduleConfiguration.Frequency frequency) {
        return switch (frequency) {
            case MINUTELY -> "MINUTE";
            case HOURLY -> "HOURLY";
            case DAILY -> "DAILY";
            case WEEKLY -> "WEEKLY";
            case MONTHLY -> "MONTHLY";
            default -> "ONCE";
        };
    }

    /**
     * Deletes by the name derived from the task, not from scheduleInfo; /F suppresses the
     * confirmation prompt so the command does not wait for input.
     */
    @Override
    public void removeTaskSchedule(DBTTask task, DBTTaskScheduleInfo scheduleInfo) throws DBException {
        List<String> params = new ArrayList<>();
        params.add("/Delete");
        String taskName = makeTaskName(task);
        params.add("/TN");
        params.add(taskName);
        params.add("/F");

        String resultStr = executeSchTasks(params.toArray(new String[0]));
        if (resultStr.startsWith("ERROR")) {
            throw new DBException("Error removing scheduled task: " + resultStr);
        }
    }

    @Override
    public void refreshScheduledTasks(DBRProgressMonitor monitor) throws DBException {
        // Lists every scheduled task as CSV; only the rows in the prefixed folder are kept below.
        String csv = executeSchTasks("/Query", "/FO", "CSV");
        //TaskName,Next Run Time,Status
        //"Adobe Flash Player Updater","1/5/2021 4:05:00 PM","Ready"
        List<GenericTaskScheduleInfo> details = new ArrayList<>();
        // Row 0 is the header and is skipped. Rows without exactly three columns are ignored, and
        // so are repeated header rows, which have no \DBeaver\ prefix.
        try (CSVReader csvReader = new CSVReader(new StringReader(csv), ",", "\"", "|")) {
            List<String[]> strings = csvReader.readAll();
            for (int i = 1; i < strings.size(); i++) {
                String[] line = strings.get(i);
                // Keep only tasks from the DBeaver folder, and strip the folder prefix before
                // decoding
                if (line.length == 3 && !CommonUtils.isEmpty(line[0]) && line[0].startsWith(SEARCH_TASK_PREFIX)) {
                    String taskId = line[0].substring(SEARCH_TASK_PREFIX.length());
                    String projectId = null;
                    // If the reference cannot be decoded, the name without the prefix is kept with
                    // a null project.
                    try {
                        Pair<String, String> pair = decodeTaskReference(taskId);
                        projectId = pair.getFirst();
                        taskId = pair.getSecond();
                    } catch (IllegalArgumentException e) {
                        log.warn("Invalid task reference: " + taskId, e);
                    }
                    String nextRunTime = line[1];
                    String status = line[2];
                    details.add(new GenericTaskScheduleInfo(projectId, taskId, nextRunTime, status));
                }
            }

        } catch (IOException e) {
            throw new DBException("IO error", e);
        }
        // The cache is only replaced after the whole output has been read, so an IO error leaves
        // the previous listing in place; entries with the same decoded task id keep the later row.
        detailsMap.clear();
        for (GenericTaskScheduleInfo info : details) {
            detailsMap.put(info.getTaskId(), info);
        }
    }

    @Override
    public DBTSchedulerExternalSettings openSchedulerSettings() throws DBException {
        // Opens the Windows Task Scheduler console through start and returns no settings object.
        RuntimeUtils.executeProcess("cmd.exe", new String[]{"/C", "start", "taskschd.msc"});
        return null;
    }


    /**
     * Runs schtasks.exe through cmd.exe /C with the given arguments and returns its output, which
     * callers check for an ERROR prefix or parse as CSV or XML.
     */
    private String executeSchTasks(String ... parameters) throws DBException {
        List<String> args = new ArrayList<>();
        args.add("/C");
        args.add("schtasks.exe");
        Collections.addAll(args, parameters);

        log.debug("Run Windows scheduler with parameters [" + String.join(" ", parameters) + "]");
        return RuntimeUtils.executeProcess("cmd.exe", args.toArray(new String[0]));
    }
}
