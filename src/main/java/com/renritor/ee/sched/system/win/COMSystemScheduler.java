/*
 * Stores DBeaver task schedules in the Windows Task Scheduler through its COM interface, inside a
 * dedicated task folder, and reads them back into scheduler configurations. All COM work runs on
 * one shared ComThread: each public method wraps a private "...Com" method in runInComThread, and
 * the COM handles it opens are released in try-with-resources. Each task is registered under a
 * name built from the DBeaver task's name and id, and that id is parsed back out of the name to
 * match Windows tasks to DBeaver tasks. refreshScheduledTasks fills the registeredTasks cache, and
 * the lookup methods return from that cache without calling COM.
 */
package com.renritor.ee.sched.system.win;

import com.renritor.ee.sched.system.BaseSystemScheduler;
import com.renritor.ee.sched.system.GenericTaskScheduleInfo;
import com.renritor.ee.sched.system.SystemSchedulerMessages;
import com.renritor.model.win32.com.IRegisteredTask;
import com.renritor.model.win32.com.ITaskDefinition;
import com.renritor.model.win32.com.ITaskFolder;
import com.renritor.model.win32.com.ITaskService;
import com.renritor.model.win32.com.TaskCreationFlags;
import com.renritor.model.win32.com.TaskDayOfMonth;
import com.renritor.model.win32.com.TaskDayOfWeek;
import com.renritor.model.win32.com.TaskInstancesPolicy;
import com.renritor.model.win32.com.TaskLogon;
import com.renritor.model.win32.com.TaskMonthOfYear;
import com.renritor.model.win32.com.TaskRunLevel;
import com.renritor.model.win32.com.action.IAction;
import com.renritor.model.win32.com.trigger.ITrigger;
import com.renritor.model.win32.com.trigger.ITrigger.Type;
import com.sun.jna.platform.win32.Advapi32Util;
import com.sun.jna.platform.win32.COM.COMException;
import com.sun.jna.platform.win32.COM.util.ComThread;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.jkiss.code.NotNull;
import org.jkiss.code.Nullable;
import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.Log;
import org.jkiss.dbeaver.model.connection.DBPAuthInfo;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;
import org.jkiss.dbeaver.model.task.DBTScheduler;
import org.jkiss.dbeaver.model.task.DBTSchedulerExternalSettings;
import org.jkiss.dbeaver.model.task.DBTTask;
import org.jkiss.dbeaver.model.task.DBTTaskScheduleConfiguration;
import org.jkiss.dbeaver.model.task.DBTTaskScheduleConfiguration.Frequency;
import org.jkiss.dbeaver.model.task.DBTTaskScheduleInfo;
import org.jkiss.dbeaver.registry.timezone.TimezoneRegistry;
import org.jkiss.dbeaver.runtime.DBWorkbench;
import org.jkiss.dbeaver.utils.GeneralUtils;
import org.jkiss.dbeaver.utils.RuntimeUtils;
import org.jkiss.utils.CommonUtils;

// Interacts with Windows Task Scheduler via COM.
public class COMSystemScheduler extends BaseSystemScheduler {
    /**
     * Shared logger, also used by the COM thread's uncaught-exception handler.
     */
    private static final Log log = Log.getLog(COMSystemScheduler.class);
    /**
     * Formats a task's next run time for GenericTaskScheduleInfo, for example "2030-01-05
     * 14:30:00".
     */
    private static final DateTimeFormatter DATE_TIME_FORMATTER = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /**
     * Name of the Task Scheduler folder directly under the root where every task from this class
     * is created, looked up and deleted.
     */
    private static final String DEFAULT_FOLDER = "DBeaver";
    /**
     * Keys in DBTTaskScheduleConfiguration.properties. getScheduledTaskConfigurationCom fills them
     * from the task principal, and setTaskSchedule reads them back to choose the logon type and
     * run level.
     */
    private static final String PROP_USER_ID = "task.userId";
    private static final String PROP_REQUIRE_LOGON = "task.requireLogon";
    private static final String PROP_STORE_PASSWORD = "task.storePassword";
    private static final String PROP_ELEVATE_PRIVILEGES = "task.elevatePrivileges";
    /**
     * Matches names ending in a parenthesised 8-4-4-4-12 hex id, the form getUniqueTaskName
     * produces, and captures that id in group 1.
     */
    private static final Pattern TASK_NAME_PATTERN = Pattern.compile(
        "^.*\\(([0-9a-fA-F]{8}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{12})\\)$");

    /**
     * A single JNA COM thread shared by all instances, so all COM objects are created and used on
     * the same thread. Calls that do not finish within 60000 ms end with a TimeoutException, which
     * runInComThread turns into a RuntimeException.
     */
    private static final ComThread comThread = new ComThread("COM scheduler thread", 60_000L,
        (t, e) -> log.error("Uncaught exception on the COM thread", e));

    /**
     * Cache of the folder's tasks, keyed by the task id parsed from the name, or by the raw name
     * when it has no id suffix. It is rebuilt only by refreshScheduledTasksCom, so it stays empty
     * until the first refresh.
     */
    private final Map<String, GenericTaskScheduleInfo> registeredTasks = new LinkedHashMap<>();

    /**
     * Connects to the local Task Scheduler service with default credentials while the object is
     * constructed. A COMException becomes a DBException, which runInComThread passes through
     * unchanged.
     */
    private final ITaskService service = runInComThread(() -> {
        var service = new ITaskService();

        try {
            service.connect(null, null, null, null);
        } catch (COMException e) {
            throw new DBException("Error connecting to the task scheduler service", e);
        }

        return service;
    });

    /**
     * Declares DBException only because the service field's initializer can throw it.
     */
    public COMSystemScheduler() throws DBException {
    }

    @Override
    public String getSchedulerName() {
        return SystemSchedulerMessages.local_windows_scheduler_name;
    }

    @Override
    public boolean supportsFeature(@NotNull String feature) {
        // Feature keys this scheduler supports. Any key not listed here returns false.
        return switch (feature) {
            case "frequency.minutely",
                 "frequency.minutely.startDatetime",
                 "frequency.daily",
                 "frequency.daily.startDate",
                 "frequency.hourly",
                 "frequency.hourly.startDatetime",
                 "frequency.weekly",
                 "frequency.weekly.startDate",
                 "frequency.monthly",
                 "frequency.monthly.startDate",
                 "frequency.onetime",
                 "frequency.onetime.startDatetime",
                 "frequency.weekly.recurrence",
                 "frequency.monthly.last_day",
                 "frequency.hourly.recurrence.greaterThan23",
                 "frequency.minutely.recurrence.greaterThan59",
                 "frequency.daily.recurrence.greaterThan31",
                 "frequency.daily.recurrence",
                 "openExternalSettings" ->
                true;
            default -> false;
        };
    }

    @Override
    public DBTScheduler.RecurrenceType getRecurrenceType() {
        return DBTScheduler.RecurrenceType.Interval;
    }

    @Override
    public List<DBTTaskScheduleInfo> getAllScheduledTasks() {
        // Returns a copy, so callers never see the cache change during a later refresh.
        return new ArrayList<>(registeredTasks.values());
    }

    @Override
    public DBTTaskScheduleInfo getScheduledTaskInfo(@NotNull DBTTask task) {
        // A task found under its plain name is returned first. Tasks named by getUniqueTaskName
        // are cached under their id, so the second lookup finds them.
        var scheduledTask = registeredTasks.get(task.getName());

        if (scheduledTask != null) {
            return scheduledTask;
        }

        return registeredTasks.get(task.getId());
    }

    @Override
    public DBTTaskScheduleConfiguration getScheduledTaskConfiguration(DBTTask task) throws DBException {
        // Returns null when no matching task exists or its trigger can't be read.
        return runInComThread(() -> getScheduledTaskConfigurationCom(task));
    }

    /**
     * Reads only the first trigger and the principal of the matching registered task. Logon type
     * and run level become the task.* properties, and the trigger type selects the frequency.
     */
    private DBTTaskScheduleConfiguration getScheduledTaskConfigurationCom(@NotNull DBTTask task) {
        var configuration = new DBTTaskScheduleConfiguration();
        ITrigger trigger;

        // findRegisteredTaskCom hands over an unreleased task, and this try-with-resources
        // releases it, along with the folder.
        try (var folder = getTasksFolderCom(); var registeredTask = findRegisteredTaskCom(folder, task)) {
            if (registeredTask == null) {
                return null;
            }

            try (var definition = registeredTask.getDefinition()) {
                try (var triggers = definition.getTriggers()) {
                    if (triggers.getCount() < 1) {
                        log.error("Cannot find triggers for task '" + task.getName() + "'");
                        return null;
                    }

                    // The trigger is kept outside the try blocks because its type and details are
                    // read after the definition and trigger collection are closed.
                    trigger = triggers.getItem(0);
                    var startBoundary = trigger.getStartBoundary();

                    if (startBoundary == null) {
                        log.error("Missing start boundary of trigger for task '" + task.getName() + "'");
                        trigger.release();
                        return null;
                    }

                    // The start boundary is a local time in the user's default time zone.
                    configuration.startTime = Date.from(startBoundary.atZone(ZoneId.of(TimezoneRegistry.getUserDefaultTimezone())).toInstant());
                }

                // The principal is read back into the same property keys that setTaskSchedule uses
                // to choose a logon type, so a round trip keeps the choice.
                try (var principal = definition.getPrincipal()) {
                    var properties = configuration.properties;

                    // PASSWORD maps to requireLogon true and storePassword true, SERVICE_FOR_USER
                    // to true and false, INTERACTIVE_TOKEN to false and false. These are the
                    // inverse of the branches in setTaskSchedule.
                    switch (principal.getLogonType()) {
                        case PASSWORD -> {
                            properties.put(PROP_REQUIRE_LOGON, true);
                            properties.put(PROP_STORE_PASSWORD, true);
                        }
                        case SERVICE_FOR_USER -> {
                            properties.put(PROP_REQUIRE_LOGON, true);
                            properties.put(PROP_STORE_PASSWORD, false);
                        }
                        case INTERACTIVE_TOKEN -> {
                            properties.put(PROP_REQUIRE_LOGON, false);
                            properties.put(PROP_STORE_PASSWORD, false);
                        }
                        default -> {
                            // Nothing - unsupported logon type
                        }
                    }

                    // Only HIGHEST counts as elevated. setTaskScheduleCom writes either HIGHEST or
                    // LUA.
                    properties.put(PROP_ELEVATE_PRIVILEGES, principal.getRunLevel() == TaskRunLevel.HIGHEST);
                    properties.put(PROP_USER_ID, principal.getUserId());
                }
            }
        }

        var triggerType = trigger.getType();

        switch (triggerType) {
            case TIME -> {
                Duration interval;

                try (var timeTrigger = trigger.asTimeTrigger(); var repetition = timeTrigger.getRepetition()) {
                    interval = repetition.getInterval();
                }

                // A time trigger without a repetition interval is a one-time run. Otherwise whole
                // hours give hourly recurrence: a 2-hour interval gives HOURLY with 2, and a
                // 45-minute interval gives MINUTELY with 45.
                if (interval == null) {
                    configuration.frequency = Frequency.ONE_TIME;
                } else if (interval.toHours() > 0 && interval.toMinutesPart() == 0) {
                    configuration.frequency = Frequency.HOURLY;
                    configuration.recurrence = (int) interval.toHours();
                } else {
                    configuration.frequency = Frequency.MINUTELY;
                    configuration.recurrence = (int) interval.toMinutes();
                }
            }

            case DAILY -> {
                try (var dailyTrigger = trigger.asDailyTrigger()) {
                    configuration.frequency = Frequency.DAILY;
                    configuration.recurrence = dailyTrigger.getDaysInterval();
                }
            }

            case WEEKLY -> {
                try (var weeklyTrigger = trigger.asWeeklyTrigger()) {
                    configuration.frequency = Frequency.WEEKLY;
                    configuration.recurrence = weeklyTrigger.getWeeksInterval();
                    // Day-of-week ordinals become 1-based numbers, so the first TaskDayOfWeek
                    // constant is 1. setTaskScheduleCom reverses this with values()[x - 1].
                    configuration.days = weeklyTrigger.getDaysOfWeek().stream()
                        .map(x -> (short) (x.ordinal() + 1))
                        .collect(Collectors.toList());
                }
            }

            case MONTHLY -> {
                try (var monthlyTrigger = trigger.asMonthlyTrigger()) {
                    configuration.frequency = Frequency.MONTHLY;
                    // Days of month become 1-based numbers (ordinal + 1), but months keep their
                    // 0-based ordinal. setTaskScheduleCom mirrors both conventions.
                    configuration.days = monthlyTrigger.getDaysOfMonth().stream()
                        .map(x -> (short) (x.ordinal() + 1))
                        .collect(Collectors.toList());
                    configuration.months = monthlyTrigger.getMonthsOfYear().stream()
                        .map(x -> (short) x.ordinal())
                        .collect(Collectors.toList());

                    // 32 marks "last day of month" in the days list, the same marker
                    // setTaskScheduleCom looks for.
                    if (monthlyTrigger.isRunOnLastDayOfMonth()) {
                        configuration.days.add((short) 32);
                    }
                }
            }

            // Other trigger types have no matching frequency, so no configuration is returned.
            default -> {
                log.error("Unsupported trigger type: " + triggerType);
                trigger.release();
                return null;
            }
        }

        return configuration;
    }

    @Override
    public boolean setTaskSchedule(@NotNull DBTTask task, @NotNull DBTTaskScheduleConfiguration configuration)
        throws DBException {
        var properties = configuration.properties;
        // Missing properties are treated as false by CommonUtils.toBoolean, which gives the
        // INTERACTIVE_TOKEN logon.
        var requireLogon = CommonUtils.toBoolean(properties.get(PROP_REQUIRE_LOGON));
        var storePassword = CommonUtils.toBoolean(properties.get(PROP_STORE_PASSWORD));
        var elevatePrivileges = CommonUtils.toBoolean(properties.get(PROP_ELEVATE_PRIVILEGES));
        DBPAuthInfo credentials;
        TaskLogon logon;

        // Credentials are needed only when a logon is required and the password is to be stored.
        // That prompt runs here, on the calling thread, before any COM work starts.
        if (requireLogon) {
            if (storePassword) {
                String userId = CommonUtils.toString(properties.get(PROP_USER_ID));

                if (CommonUtils.isEmpty(userId)) {
                    // Falls back to the current Windows account name as the prefilled user in the
                    // prompt.
                    userId = Advapi32Util.getUserName();
                }

                credentials = DBWorkbench.getPlatformUI().promptUserCredentials(
                    "Task Scheduler",
                    "Enter user account information for running this task.",
                    userId,
                    null,
                    false,
                    false);

                // A cancelled prompt returns false and leaves any existing registration untouched.
                if (credentials == null) {
                    return false;
                }

                logon = TaskLogon.PASSWORD;
            } else {
                credentials = null;
                logon = TaskLogon.SERVICE_FOR_USER;
            }
        } else {
            credentials = null;
            logon = TaskLogon.INTERACTIVE_TOKEN;
        }

        // COM registration happens only after the logon choice and any credentials are settled.
        // DBExceptions raised inside reach the caller unchanged.
        runInComThread(() -> {
            setTaskScheduleCom(task, configuration, logon, credentials, elevatePrivileges, requireLogon, storePassword);
            return null;
        });

        return true;
    }

    private void setTaskScheduleCom(
        DBTTask task,
        DBTTaskScheduleConfiguration configuration,
        TaskLogon logon,
        DBPAuthInfo credentials,
        boolean elevatePrivileges,
        boolean requireLogon,
        boolean storePassword) throws DBException {
        // Builds a new task definition from scratch on every call. Registration info, principal,
        // settings, trigger and action are filled in before the old task is deleted and the new
        // one is registered.
        try (var definition = service.newTask()) {
            try (var registrationInfo = definition.getRegistrationInfo()) {
                registrationInfo.setDescription(GeneralUtils.getProductName());
                registrationInfo.setVersion(GeneralUtils.getProductVersion().toString());
            }

            try (var principal = definition.getPrincipal()) {
                // LUA is used for non-elevated runs. getScheduledTaskConfigurationCom treats
                // anything but HIGHEST as not elevated.
                principal.setRunLevel(elevatePrivileges ? TaskRunLevel.HIGHEST : TaskRunLevel.LUA);
                principal.setLogonType(logon);
            }

            try (var settings = definition.getSettings()) {
                // PARALLEL lets a new run start while an earlier instance is still running.
                settings.setMultipleInstances(TaskInstancesPolicy.PARALLEL);
            }

            try (var triggers = definition.getTriggers()) {
                // The start boundary is a local time in the user's default time zone.
                var startBoundary = configuration.startTime.toInstant()
                    .atZone(ZoneId.of(TimezoneRegistry.getUserDefaultTimezone()))
                    .toLocalDateTime();

                switch (configuration.frequency) {
                    case ONE_TIME -> {
                        try (var trigger = triggers.create(Type.TIME).asTimeTrigger()) {
                            trigger.setStartBoundary(startBoundary);
                        }
                    }

                    case MINUTELY -> {
                        try (var trigger = triggers.create(Type.TIME).asTimeTrigger(); var repetition = trigger.getRepetition()) {
                            trigger.setStartBoundary(startBoundary);
                            // recurrence is taken as minutes here and as hours in the HOURLY
                            // branch. Both are stored in the time trigger's repetition interval,
                            // which getScheduledTaskConfigurationCom splits the same way.
                            repetition.setInterval(Duration.ofMinutes(configuration.recurrence));
                        }
                    }

                    case HOURLY -> {
                        try (var trigger = triggers.create(Type.TIME).asTimeTrigger(); var repetition = trigger.getRepetition()) {
                            trigger.setStartBoundary(startBoundary);
                            repetition.setInterval(Duration.ofHours(configuration.recurrence));
                        }
                    }

                    case DAILY -> {
                        try (var trigger = triggers.create(Type.DAILY).asDailyTrigger()) {
                            trigger.setStartBoundary(startBoundary);
                            trigger.setDaysInterval(configuration.recurrence);
                        }
                    }

                    case WEEKLY -> {
                        // Days are 1-based, so 1 selects values()[0]. EnumSet.copyOf throws
                        // IllegalArgumentException on an empty list, so weekly schedules need at
                        // least one day.
                        var daysOfWeek = configuration.days.stream()
                            .map(x -> TaskDayOfWeek.values()[x - 1])
                            .collect(Collectors.toList());

                        try (var trigger = triggers.create(Type.WEEKLY).asWeeklyTrigger()) {
                            trigger.setStartBoundary(startBoundary);
                            trigger.setDaysOfWeek(EnumSet.copyOf(daysOfWeek));
                            trigger.setWeeksInterval(configuration.recurrence);
                        }
                    }

                    case MONTHLY -> {
                        // Days 1..31 select TaskDayOfMonth.values()[x - 1], and 32 is the last-day
                        // marker. For example, days [1, 15, 32] give ordinals 0 and 14 plus
                        // runOnLastDayOfMonth true.
                        var isLastDay = configuration.days.stream().anyMatch(x -> x == 32);
                        var daysOfMonths = configuration.days.stream()
                            .filter(x -> x != 32)
                            .map(x -> TaskDayOfMonth.values()[x - 1])
                            .collect(Collectors.toList());
                        var monthsOfYear = configuration.months.stream()
                            .map(x -> TaskMonthOfYear.values()[x])
                            .collect(Collectors.toList());

                        try (var trigger = triggers.create(Type.MONTHLY).asMonthlyTrigger()) {
                            trigger.setStartBoundary(startBoundary);
                            // When the last day is the only choice, the list is empty, and
                            // EnumSet.copyOf would throw IllegalArgumentException on an empty
                            // collection, so an empty set is built instead.
                            trigger.setDaysOfMonth(isLastDay && daysOfMonths.isEmpty() ?
                                EnumSet.noneOf(TaskDayOfMonth.class) : EnumSet.copyOf(daysOfMonths));
                            // Months are 0-based indexes into TaskMonthOfYear.values(), and at
                            // least one month must be present for EnumSet.copyOf.
                            trigger.setMonthsOfYear(EnumSet.copyOf(monthsOfYear));
                            trigger.setRunOnLastDayOfMonth(isLastDay);
                        }
                    }

                    // Any other frequency is only logged, and the task is still registered without
                    // a trigger.
                    default -> log.error("Unsupported schedule frequency: " + configuration.frequency);
                }
            }

            try (var actions = definition.getActions();
                 var executeAction = actions.create(IAction.Type.EXECUTE).asExecuteAction()) {
                // The action runs the launcher named by the eclipse.launcher system property, with
                // arguments from generateLaunchArguments.
                executeAction.setPath(System.getProperty("eclipse.launcher"));
                executeAction.setArguments(generateLaunchArguments(task));
            }

            // Any existing task matched by name or id is deleted before registration, so a renamed
            // DBeaver task does not leave its old entry behind. Only the first match is removed.
            try (var tasksFolder = getTasksFolderCom()) {
                try (var registeredTasks = tasksFolder.getTasks()) {
                    for (var registeredTask : registeredTasks) {
                        var nameOrId = getTaskNameOrId(registeredTask);

                        if (nameOrId.equals(task.getName()) || nameOrId.equals(task.getId())) {
                            tasksFolder.deleteTask(registeredTask.getName());
                            registeredTask.release();
                            break;
                        }

                        registeredTask.release();
                    }
                }

                // The path is relative to the tasks folder. CREATE together with UPDATE registers
                // a new task or replaces one with the same name, and the returned registered task
                // is released at once.
                try {
                    tasksFolder.registerTask(
                        "\\" + getUniqueTaskName(task),
                        definition,
                        EnumSet.of(TaskCreationFlags.CREATE, TaskCreationFlags.UPDATE),
                        credentials != null ? credentials.getUserName() : null,
                        credentials != null ? credentials.getUserPassword() : null,
                        logon,
                        "").release();
                } catch (COMException e) {
                    // Registration failures are mapped to messages by the options in use: missing
                    // elevation comes first, then stored-password credentials. Any other failure
                    // is rethrown and wrapped by the outer catch.
                    if (elevatePrivileges && !Advapi32Util.isCurrentProcessElevated()) {
                        throw new DBException("The user does not have sufficient privileges to save the task.\n" +
                            "Please restart DBeaver with administrator privileges.", e);
                    } else if (requireLogon && storePassword) {
                        throw new DBException("The user account is unknown, the password is incorrect, or the user " +
                            "account does not have permission to save the task.", e);
                    } else {
                        throw e;
                    }
                }
            } catch (COMException e) {
                // Also covers COM failures while listing or deleting the folder's tasks, and the
                // COMException rethrown by the inner catch.
                throw new DBException("Error registering task", e);
            }
        }
    }

    @Override
    public void removeTaskSchedule(DBTTask task, @Nullable DBTTaskScheduleInfo scheduleInfo) throws DBException {
        runInComThread(() -> {
            removeTaskScheduleCom(task);
            return null;
        });
    }

    private void removeTaskScheduleCom(DBTTask task) {
        // Nothing happens when no registered task matches the DBeaver task's name or id.
        try (var folder = getTasksFolderCom(); var registeredTask = findRegisteredTaskCom(folder, task)) {
            if (registeredTask != null) {
                folder.deleteTask(registeredTask.getName());
            }
        }
    }

    @Override
    public void refreshScheduledTasks(DBRProgressMonitor monitor) throws DBException {
        runInComThread(() -> {
            refreshScheduledTasksCom();
            return null;
        });
    }

    private void refreshScheduledTasksCom() {
        // Builds the new cache in a local map first, so a COM failure partway through leaves the
        // previous cache in place.
        try (var folder = getTasksFolderCom(); var registeredTasks = folder.getTasks()) {
            // With duplicate keys, a later task in the folder replaces an earlier one.
            var tasks = new LinkedHashMap<String, GenericTaskScheduleInfo>();

            for (var task : registeredTasks) {
                try (var definition = task.getDefinition()) {
                    var projectId = fetchProjectNameCom(definition);
                    var nameOrId = getTaskNameOrId(task);
                    var info = new GenericTaskScheduleInfo(
                        projectId,
                        nameOrId,
                        formatNextRunTime(task.getNextRunTime()),
                        task.getState().toString());

                    tasks.put(nameOrId, info);
                } finally {
                    // Each enumerated task is released here, whether or not building its info
                    // succeeds.
                    task.release();
                }
            }

            // The cache is replaced only after every task has been read.
            this.registeredTasks.clear();
            this.registeredTasks.putAll(tasks);
        }
    }

    private static @Nullable String fetchProjectNameCom(ITaskDefinition definition) {
        // Tasks with no execute-action arguments, or whose arguments decodeTaskReference rejects
        // with IllegalArgumentException, get a null project.
        var arguments = fetchRunTaskParameterCom(definition);

        if (arguments == null) {
            return null;
        }

        try {
            return decodeTaskReference(arguments).getFirst();
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static @Nullable String fetchRunTaskParameterCom(ITaskDefinition definition) {
        try (var actions = definition.getActions()) {
            // Returns the argument string of the first action whose arguments are not null, or
            // null when there is none.
            var count = actions.getCount();

            for (int i = 0; i < count; i++) {
                try (var action = actions.getItem(i)) {
                    // Every action is read as an execute action.
                    var arguments = action.asExecuteAction().getArguments();

                    if (arguments == null) {
                        continue;
                    }

                    return arguments;
                }
            }

            return null;
        }
    }

    @Override
    public DBTSchedulerExternalSettings openSchedulerSettings() throws DBException {
        // "start" lets cmd.exe return without waiting for the Task Scheduler console to close.
        RuntimeUtils.executeProcess("cmd.exe", new String[] {
            "/C", "start", "taskschd.msc" // Run asynchronously
        });

        // No settings object is produced, because the console is opened outside the application.
        return null;
    }

    private ITaskFolder getTasksFolderCom() {
        // The matching child is returned unreleased and the caller must close it. Non-matching
        // children are released during the scan, and the root and collection are closed on exit.
        try (var root = service.getFolder("\\");
             var folders = root.getFolders()) {
            for (var child : folders) {
                if (child.getName().equals(DEFAULT_FOLDER)) {
                    return child;
                }

                child.release();
            }

            // Creates the folder on first use, so every caller gets a folder handle.
            return root.createFolder(DEFAULT_FOLDER, "");
        }
    }

    private static @Nullable IRegisteredTask findRegisteredTaskCom(ITaskFolder folder, DBTTask task) {
        // Matches on the task name or id against getTaskNameOrId. The found task is returned
        // unreleased and the caller owns it, while every non-matching task is released.
        try (var tasks = folder.getTasks()) {
            for (var registeredTask : tasks) {
                var nameOrId = getTaskNameOrId(registeredTask);

                if (task.getName().equals(nameOrId) || task.getId().equals(nameOrId)) {
                    return registeredTask;
                }

                registeredTask.release();
            }

            return null;
        }
    }

    private static String formatNextRunTime(@Nullable LocalDateTime nextRunTime) {
        if (nextRunTime == null) {
            // A task without a scheduled next run shows "N/A".
            return "N/A";
        }

        return DATE_TIME_FORMATTER.format(nextRunTime);
    }

    private static String getUniqueTaskName(DBTTask task) {
        // Replace characters that are not allowed in Windows task names
        return String.format(
            "%s (%s)", task.getName().replaceAll("\\\\|/|:|\\*|\\?|\"|<|>|\\|", "\uFFFD"), task.getId());
    }

    /**
     * Returns the id captured from a "name (id)" task name, or the whole name when it doesn't
     * match, as for tasks created under other names in the folder.
     */
    private static String getTaskNameOrId(IRegisteredTask task) {
        var name = task.getName();
        var matcher = TASK_NAME_PATTERN.matcher(name);

        if (matcher.matches()) {
            return matcher.group(1);
        }

        return name;
    }

    private static String generateLaunchArguments(DBTTask task) {
        // Both values are wrapped in double quotes so that paths or references containing spaces
        // reach the launcher as single arguments.
        return "-data \"%s\" -runTask \"%s\" -nosplash".formatted(
            getDataParameter(task),
            getRunTaskParameter(task));
    }

    /**
     * Runs the callable on the shared COM thread and blocks until it ends.
     */
    private <T> T runInComThread(Callable<T> callable) throws DBException {
        try {
            return comThread.execute(callable);
        } catch (TimeoutException | InterruptedException ex) {
            // A timeout or interrupt is rethrown unchecked, so the caller gets no DBException in
            // that case.
            throw new RuntimeException(ex);
        } catch (ExecutionException ex) {
            var cause = ex.getCause();

            // DBExceptions thrown inside the callable are unwrapped so callers see the original
            // message, and any other failure is wrapped together with its ExecutionException.
            if (cause instanceof DBException db) {
                throw db;
            }

            throw new DBException("Error in COM thread", ex);
        }
    }
}
