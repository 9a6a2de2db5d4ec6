/*
 * Stand-in for the host application's part, and the program's start: builds the host objects,
 * creates SystemScheduler as the host does and runs one command on it.
 *
 *   [-data DIR] schedule PROJECT TASK FREQUENCY [start=HH:mm] [recurrence=N] [minute=N] [days=N,N..] [months=N,N..]
 *   [-data DIR] info|config|remove PROJECT TASK
 *   [-data DIR] list|settings
 */
package host;

import com.renritor.ee.sched.system.SystemScheduler;

import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.model.app.DBPPlatform;
import org.jkiss.dbeaver.model.app.DBPProject;
import org.jkiss.dbeaver.model.app.DBPWorkspace;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;
import org.jkiss.dbeaver.model.task.DBTScheduler;
import org.jkiss.dbeaver.model.task.DBTSchedulerExternalSettings;
import org.jkiss.dbeaver.model.task.DBTTask;
import org.jkiss.dbeaver.model.task.DBTTaskScheduleConfiguration;
import org.jkiss.dbeaver.model.task.DBTTaskScheduleInfo;
import org.jkiss.dbeaver.runtime.DBWorkbench;

/**
 * Reads an optional "-data DIR" prefix as the workspace folder and installs a platform for it on
 * DBWorkbench before creating SystemScheduler. It then runs "list" or "settings" on the scheduler,
 * or a per-project task command. A task's id is a name-based UUID of "project/task", so the same
 * names give the same id on every run. "schedule" first asks supportsFeature for "frequency." plus
 * the frequency name, lower-cased and without underscores; ONE_TIME gives "frequency.onetime". A
 * DBException or IllegalArgumentException, which includes a bad number in an option, prints its
 * message and exits with status 1.
 */
public class HostExample {

    public static void main(String[] args) {
        try {
            run(List.of(args));
        } catch (DBException | IllegalArgumentException e) {
            System.err.println("Error: " + e.getMessage());
            System.exit(1);
        }
    }

    private static void run(List<String> args) throws DBException {
        Path folder = Path.of("");
        if (args.size() > 1 && args.get(0).equals("-data")) {
            folder = Path.of(args.get(1));
            args = args.subList(2, args.size());
        }
        if (args.isEmpty()) {
            throw new IllegalArgumentException("no command given");
        }
        DBPWorkspace workspace = new DBPWorkspace(folder);
        DBWorkbench.setPlatform(new DBPPlatform(workspace));

        DBTScheduler scheduler = new SystemScheduler();
        System.out.println("Scheduler: " + scheduler.getSchedulerName() + " (" + scheduler.getRecurrenceType() + ")");

        String command = args.get(0);
        switch (command) {
            case "list" -> {
                scheduler.refreshScheduledTasks(new DBRProgressMonitor() { });
                for (DBTTaskScheduleInfo info : scheduler.getAllScheduledTasks()) {
                    System.out.println(info.getProjectId() + "\t" + info.getTaskId() + "\t" + info.getNextRunInfo() + "\t" + info.getStatus());
                }
            }
            case "settings" -> {
                DBTSchedulerExternalSettings settings = scheduler.openSchedulerSettings();
                if (settings != null && settings.getPlaintextDetails() != null) {
                    System.out.print(settings.getPlaintextDetails());
                }
            }
            default -> {
                if (args.size() < 3) {
                    throw new IllegalArgumentException("usage: " + command + " PROJECT TASK ...");
                }
                DBPProject project = workspace.getProject(args.get(1));
                if (project == null) {
                    throw new IllegalArgumentException("no project " + args.get(1) + " in " + workspace.getAbsolutePath());
                }
                String taskName = args.get(2);
                DBTTask task = new DBTTask(project, taskName,
                    UUID.nameUUIDFromBytes((project.getName() + "/" + taskName).getBytes(StandardCharsets.UTF_8)).toString());
                runTaskCommand(scheduler, command, task, args.subList(3, args.size()));
            }
        }
    }

    private static void runTaskCommand(DBTScheduler scheduler, String command, DBTTask task, List<String> options) throws DBException {
        switch (command) {
            case "schedule" -> {
                DBTTaskScheduleConfiguration configuration = makeConfiguration(options);
                String feature = "frequency." + configuration.frequency.name().toLowerCase(Locale.ENGLISH).replace("_", "");
                if (!scheduler.supportsFeature(feature)) {
                    throw new DBException("The scheduler does not support " + feature);
                }
                System.out.println(scheduler.setTaskSchedule(task, configuration) ? "Scheduled " + task.getName() : "Cancelled");
            }
            case "info" -> {
                DBTTaskScheduleInfo info = scheduler.getScheduledTaskInfo(task);
                System.out.println(info == null ? task.getName() + " is not scheduled" : "Next run: " + info.getNextRunInfo());
            }
            case "config" -> {
                DBTTaskScheduleConfiguration cfg = scheduler.getScheduledTaskConfiguration(task);
                if (cfg == null) {
                    System.out.println(task.getName() + " is not scheduled");
                    return;
                }
                System.out.println("Frequency: " + cfg.frequency);
                System.out.println("Recurrence: " + cfg.recurrence);
                System.out.println("Execution minute: " + cfg.executionMinute);
                System.out.println("Start time: " + (cfg.startTime == null ? null : new SimpleDateFormat("yyyy-MM-dd HH:mm").format(cfg.startTime)));
                System.out.println("Days: " + cfg.days);
                System.out.println("Months: " + cfg.months);
            }
            case "remove" -> {
                scheduler.removeTaskSchedule(task, scheduler.getScheduledTaskInfo(task));
                System.out.println("Removed " + task.getName());
            }
            default -> throw new IllegalArgumentException("unknown command " + command);
        }
    }

    private static DBTTaskScheduleConfiguration makeConfiguration(List<String> options) {
        if (options.isEmpty()) {
            throw new IllegalArgumentException("no frequency given");
        }
        DBTTaskScheduleConfiguration cfg = new DBTTaskScheduleConfiguration();
        cfg.frequency = DBTTaskScheduleConfiguration.Frequency.valueOf(options.get(0).toUpperCase(Locale.ENGLISH));
        cfg.startTime = new Date();
        cfg.days = new ArrayList<>();
        cfg.months = new ArrayList<>();
        for (String option : options.subList(1, options.size())) {
            String[] pair = option.split("=", 2);
            String value = pair.length == 2 ? pair[1] : "";
            switch (pair[0]) {
                case "start" -> cfg.startTime = Date.from(
                    LocalDate.now().atTime(LocalTime.parse(value)).atZone(ZoneId.systemDefault()).toInstant());
                case "recurrence" -> cfg.recurrence = Integer.parseInt(value);
                case "minute" -> cfg.executionMinute = Integer.parseInt(value);
                case "days" -> cfg.days = parseNumbers(value);
                case "months" -> cfg.months = parseNumbers(value);
                default -> throw new IllegalArgumentException("unknown option " + option);
            }
        }
        return cfg;
    }

    private static List<Short> parseNumbers(String list) {
        List<Short> numbers = new ArrayList<>();
        for (String number : list.split(",")) {
            numbers.add(Short.parseShort(number.trim()));
        }
        return numbers;
    }
}
