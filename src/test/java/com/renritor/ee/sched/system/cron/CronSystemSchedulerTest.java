/*
 * Drives SystemScheduler against the user's real crontab through the crontab command. The existing
 * crontab is read once before all tests and restored after them. Each test starts from a crontab
 * that holds a single user line, so assertions can check both the task lines written and that text
 * outside them is kept. The tests share two tasks in project p1 of a temporary workspace, and the
 * platform is registered with DBWorkbench before the scheduler is created.
 */
package com.renritor.ee.sched.system.cron;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renritor.ee.sched.system.SystemScheduler;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.model.app.DBPPlatform;
import org.jkiss.dbeaver.model.app.DBPProject;
import org.jkiss.dbeaver.model.app.DBPWorkspace;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;
import org.jkiss.dbeaver.model.task.DBTScheduler;
import org.jkiss.dbeaver.model.task.DBTTask;
import org.jkiss.dbeaver.model.task.DBTTaskScheduleConfiguration;
import org.jkiss.dbeaver.model.task.DBTTaskScheduleConfiguration.Frequency;
import org.jkiss.dbeaver.model.task.DBTTaskScheduleInfo;
import org.jkiss.dbeaver.runtime.DBWorkbench;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Scheduling on cron through SystemScheduler, on the real crontab, which is saved first and put back after.
 */
class CronSystemSchedulerTest {
    private static final String USER_LINE = "# a line of the user's own";

    @TempDir
    static Path workspaceFolder;
    /**
     * Read before any test changes the crontab; restoreCrontab treats an empty value as having had
     * no crontab.
     */
    private static String savedCrontab;
    private static DBTScheduler scheduler;
    private static DBTTask backup;
    private static DBTTask report;

    @BeforeAll
    static void saveCrontab() throws Exception {
        savedCrontab = CrontabEditor.readCrontab();
        Files.createDirectory(workspaceFolder.resolve("p1"));
        DBPWorkspace workspace = new DBPWorkspace(workspaceFolder);
        DBWorkbench.setPlatform(new DBPPlatform(workspace));
        DBPProject project = workspace.getProject("p1");
        backup = new DBTTask(project, "backup", "id-backup");
        report = new DBTTask(project, "report", "id-report");
        scheduler = new SystemScheduler();
    }

    @AfterAll
    static void restoreCrontab() throws Exception {
        // An empty saved crontab is restored with crontab -r, since writing empty text would leave
        // an empty crontab rather than none.
        if (savedCrontab.isEmpty()) {
            new ProcessBuilder("crontab", "-r").start().waitFor();
        } else {
            writeCrontab(savedCrontab);
        }
    }

    @BeforeEach
    void startFromUserLine() throws Exception {
        // Each test starts from this single line, so no test sees another's task lines, and each
        // can check that the line stays on top.
        writeCrontab(USER_LINE + "\n");
    }

    private static void writeCrontab(String text) throws IOException, InterruptedException {
        // "crontab -" reads the new crontab from standard input; the stream is closed before
        // waitFor so that crontab sees the end of its input, and exit code 0 confirms it accepted
        // the text.
        Process process = new ProcessBuilder("crontab", "-").start();
        try (OutputStream in = process.getOutputStream()) {
            in.write(text.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(0, process.waitFor());
    }

    /**
     * Days use the configuration's numbering, where 2 is Monday and 6 is Friday, as
     * infoGivesTheNextRun expects.
     */
    private static DBTTaskScheduleConfiguration weekly(String start, Short... days) {
        DBTTaskScheduleConfiguration cfg = new DBTTaskScheduleConfiguration();
        cfg.frequency = Frequency.WEEKLY;
        cfg.startTime = today(start);
        cfg.days = List.of(days);
        return cfg;
    }

    private static DBTTaskScheduleConfiguration monthly() {
        DBTTaskScheduleConfiguration cfg = new DBTTaskScheduleConfiguration();
        cfg.frequency = Frequency.MONTHLY;
        cfg.startTime = today("06:15");
        // Days 1 and 15 of months 0 and 5, which cron writes as January and June.
        cfg.days = List.of((short) 1, (short) 15);
        cfg.months = List.of((short) 0, (short) 5);
        return cfg;
    }

    private static Date today(String time) {
        // Today at the given local time; the cron line carries only the minute and hour of it.
        return Date.from(LocalDate.now().atTime(LocalTime.parse(time)).atZone(ZoneId.systemDefault()).toInstant());
    }

    private static List<String> taskLines() throws IOException {
        // Task lines are picked out by their -runTask argument, so the user line and the block's
        // marker comments are not counted.
        return CrontabEditor.readCrontab().lines().filter(l -> l.contains("-runTask")).collect(Collectors.toList());
    }

    @Test
    void describesItself() {
        assertEquals("Local cron scheduler (crontab)", scheduler.getSchedulerName());
        assertEquals(DBTScheduler.RecurrenceType.Cron, scheduler.getRecurrenceType());
        // Feature names take the form "frequency." followed by the frequency name in lower case,
        // the form HostExample builds from a Frequency.
        assertTrue(scheduler.supportsFeature("frequency.weekly"));
        assertFalse(scheduler.supportsFeature("frequency.onetime"));
    }

    @Test
    void scheduleWritesOneLineATaskAndReschedulingReplacesIt() throws Exception {
        assertTrue(scheduler.setTaskSchedule(backup, weekly("09:30", (short) 2, (short) 6)));
        // Scheduling the same task again must replace its line, so only the second schedule
        // remains: 10:00 on day 3, which cron writes as 2.
        assertTrue(scheduler.setTaskSchedule(backup, weekly("10:00", (short) 3)));
        List<String> lines = taskLines();
        assertEquals(1, lines.size());
        // The line begins with the cron fields and a PATH assignment, and ends with the quoted
        // launcher, -data with the absolute workspace path, -runTask with '@p1:backup', and
        // -nosplash.
        assertTrue(lines.get(0).startsWith("0 10 * * 2 PATH="), lines.get(0));
        assertTrue(lines.get(0).endsWith(" '/opt/host/launcher' -data '" + workspaceFolder.toAbsolutePath()
            + "' -runTask '@p1:backup' -nosplash"), lines.get(0));
        // The user's line stays first, ahead of the scheduler's block.
        assertTrue(CrontabEditor.readCrontab().startsWith(USER_LINE + "\n"));
    }

    @Test
    void scheduleRefusesBadInputAndLeavesTheCrontab() throws Exception {
        DBTTaskScheduleConfiguration cfg = new DBTTaskScheduleConfiguration();
        cfg.frequency = Frequency.MINUTELY;
        cfg.recurrence = 7;
        // Recurrence 7 does not divide 60; the converter's message reaches the caller unchanged,
        // and the crontab is not rewritten.
        DBException e = assertThrows(DBException.class, () -> scheduler.setTaskSchedule(backup, cfg));
        assertEquals("Unsupported recurrence for minutely task. Recurrence must be a divisor of 60", e.getMessage());
        assertEquals(USER_LINE + "\n", CrontabEditor.readCrontab());
    }

    @Test
    void infoGivesTheNextRun() throws Exception {
        // A task with no line gives null rather than an info object.
        assertNull(scheduler.getScheduledTaskInfo(backup));
        scheduler.setTaskSchedule(backup, weekly("09:30", (short) 2, (short) 6));
        DBTTaskScheduleInfo info = scheduler.getScheduledTaskInfo(backup);
        assertEquals("id-backup", info.getTaskId());
        // The next-run text is an ISO zoned date-time; it must fall at 09:30 on a Monday or a
        // Friday, and in the future.
        ZonedDateTime next = ZonedDateTime.parse(info.getNextRunInfo());
        assertEquals(LocalTime.of(9, 30), next.toLocalTime());
        assertTrue(next.getDayOfWeek() == DayOfWeek.MONDAY || next.getDayOfWeek() == DayOfWeek.FRIDAY);
        assertTrue(next.isAfter(ZonedDateTime.now()));
    }

    @Test
    void configReadsTheScheduleBack() throws Exception {
        // As with info, the configuration is null for a task that has no line.
        assertNull(scheduler.getScheduledTaskConfiguration(report));
        scheduler.setTaskSchedule(report, monthly());
        DBTTaskScheduleConfiguration cfg = scheduler.getScheduledTaskConfiguration(report);
        assertEquals(Frequency.MONTHLY, cfg.frequency);
        assertEquals(List.of((short) 1, (short) 15), cfg.days);
        assertEquals(List.of((short) 0, (short) 5), cfg.months);
        // Only the hour and minute of the read-back start time are compared, here 06:15 in the
        // local zone.
        Calendar start = Calendar.getInstance();
        start.setTime(cfg.startTime);
        assertEquals(6, start.get(Calendar.HOUR_OF_DAY));
        assertEquals(15, start.get(Calendar.MINUTE));
    }

    @Test
    void listShowsEveryScheduledTask() throws Exception {
        scheduler.setTaskSchedule(backup, weekly("09:30", (short) 2));
        scheduler.setTaskSchedule(report, monthly());
        // The list is read after an explicit refresh with an empty monitor.
        scheduler.refreshScheduledTasks(new DBRProgressMonitor() { });
        Map<String, DBTTaskScheduleInfo> tasks = scheduler.getAllScheduledTasks().stream()
            .collect(Collectors.toMap(DBTTaskScheduleInfo::getTaskId, info -> info));
        assertEquals(2, tasks.size());
        assertEquals("p1", tasks.get("backup").getProjectId());
        // The monthly task runs on day 1 or day 15, so its next run must fall on one of them.
        int day = ZonedDateTime.parse(tasks.get("report").getNextRunInfo()).getDayOfMonth();
        assertTrue(day == 1 || day == 15);
    }

    @Test
    void removeTakesOnlyThatLineOut() throws Exception {
        scheduler.setTaskSchedule(backup, weekly("09:30", (short) 2));
        scheduler.setTaskSchedule(report, monthly());
        // removeTaskSchedule is given the info of the task it removes; afterwards the report line
        // is gone and the backup line is untouched.
        scheduler.removeTaskSchedule(report, scheduler.getScheduledTaskInfo(report));
        assertNull(scheduler.getScheduledTaskInfo(report));
        List<String> lines = taskLines();
        assertEquals(1, lines.size());
        assertTrue(lines.get(0).contains("-runTask '@p1:backup'"));
    }

    @Test
    void settingsShowTheCrontab() throws Exception {
        scheduler.setTaskSchedule(backup, weekly("09:30", (short) 2));
        String details = scheduler.openSchedulerSettings().getPlaintextDetails();
        // The settings details are the crontab text itself, with the block's marker line directly
        // after the user line.
        assertEquals(CrontabEditor.readCrontab(), details);
        assertTrue(details.startsWith(USER_LINE + "\n##### DBEAVER CRON JOBS"), details);
    }

    @Test
    void aCrontabBiggerThanThePipeBufferIsReadWhole() throws Exception {
        // 3000 copies of a 27-byte line make about 81,000 bytes, more than the 64 KiB pipe buffer
        // Linux uses by default.
        String lines = (USER_LINE + "\n").repeat(3000);
        writeCrontab(lines);
        // The timeout turns a hang into a failure; a crontab process blocked on a full output pipe
        // would otherwise stall the test instead of failing it.
        assertTimeoutPreemptively(Duration.ofSeconds(30), () -> {
            scheduler.setTaskSchedule(backup, weekly("09:30", (short) 2));
            assertTrue(scheduler.openSchedulerSettings().getPlaintextDetails().startsWith(lines));
            assertEquals(1, taskLines().size());
        });
    }
}
