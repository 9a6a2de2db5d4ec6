/*
 * Tests WinSystemScheduler against a task folder named by the SCHTASKS_DIR environment variable,
 * emptied before each test, with a fresh workspace holding project p1. One test walks a weekly
 * task through scheduling, refresh, rescheduling, read-back and removal. The other schedules one
 * task per frequency shape and checks that each configuration is read back field by field. Refresh
 * is called before any read from the task list, while getScheduledTaskConfiguration is read
 * without one.
 */
package com.renritor.ee.sched.system.win;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.Date;
import java.util.List;
import java.util.stream.Stream;

import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.model.app.DBPPlatform;
import org.jkiss.dbeaver.model.app.DBPProject;
import org.jkiss.dbeaver.model.app.DBPWorkspace;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;
import org.jkiss.dbeaver.model.task.DBTTask;
import org.jkiss.dbeaver.model.task.DBTTaskScheduleConfiguration;
import org.jkiss.dbeaver.model.task.DBTTaskScheduleConfiguration.Frequency;
import org.jkiss.dbeaver.model.task.DBTTaskScheduleInfo;
import org.jkiss.dbeaver.runtime.DBWorkbench;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs on stubs/bin/cmd.exe, which surefire puts first on PATH and points at the folder SCHTASKS_DIR.
 */
class WinSystemSchedulerTest {
    private static final DBRProgressMonitor MONITOR = new DBRProgressMonitor() { };

    @TempDir
    Path workspaceFolder;
    private DBPProject project;
    private final WinSystemScheduler scheduler = new WinSystemScheduler();

    @BeforeEach
    void emptyTaskFolder() throws IOException {
        // The folder may not exist on the first run, so it is emptied only when present;
        // Files.delete fails on a non-empty directory, so only plain files are expected in it.
        Path tasks = Path.of(System.getenv("SCHTASKS_DIR"));
        if (Files.isDirectory(tasks)) {
            try (Stream<Path> files = Files.list(tasks)) {
                // The listing is gathered with toList before any file is deleted, and
                // try-with-resources closes the directory stream.
                for (Path file : files.toList()) {
                    Files.delete(file);
                }
            }
        }
        // @TempDir gives each test a new workspace folder, so p1 is created and the platform
        // registered again every time.
        Files.createDirectory(workspaceFolder.resolve("p1"));
        DBPWorkspace workspace = new DBPWorkspace(workspaceFolder);
        DBWorkbench.setPlatform(new DBPPlatform(workspace));
        project = workspace.getProject("p1");
    }

    private static DBTTaskScheduleConfiguration cfg(Frequency frequency, int recurrence, String start, List<Short> days, List<Short> months) {
        DBTTaskScheduleConfiguration cfg = new DBTTaskScheduleConfiguration();
        cfg.frequency = frequency;
        cfg.recurrence = recurrence;
        cfg.startTime = at(start);
        cfg.days = days;
        cfg.months = months;
        return cfg;
    }

    private static Date at(String time) {
        return Date.from(LocalDate.now().atTime(LocalTime.parse(time)).atZone(ZoneId.systemDefault()).toInstant());
    }

    @Test
    void weeklyTaskIsFoundAfterRefreshRescheduledReadBackAndRemoved() throws DBException {
        DBTTask task = new DBTTask(project, "backup", "id-backup");
        // Days 2 and 6 (Monday and Friday in this numbering), every week, from 09:30.
        assertTrue(scheduler.setTaskSchedule(task, cfg(Frequency.WEEKLY, 1, "09:30", List.of((short) 2, (short) 6), null)));
        scheduler.refreshScheduledTasks(MONITOR);
        DBTTaskScheduleInfo info = scheduler.getScheduledTaskInfo(task);
        assertEquals("p1", info.getProjectId());
        assertEquals("backup", info.getTaskId());
        // Only the end of the next-run text is fixed, as the time in HH:mm:ss form, whatever date
        // format precedes it.
        assertTrue(info.getNextRunInfo().endsWith(" 09:30:00"), info.getNextRunInfo());

        // Rescheduling the same task must replace it, so a single task is listed afterwards, with
        // recurrence 2 and day 4.
        assertTrue(scheduler.setTaskSchedule(task, cfg(Frequency.WEEKLY, 2, "10:15", List.of((short) 4), null)));
        scheduler.refreshScheduledTasks(MONITOR);
        assertEquals(1, scheduler.getAllScheduledTasks().size());
        DBTTaskScheduleConfiguration read = scheduler.getScheduledTaskConfiguration(task);
        assertEquals(Frequency.WEEKLY, read.frequency);
        assertEquals(2, read.recurrence);
        assertEquals(List.of((short) 4), read.days);
        // Date.equals compares milliseconds, so the read-back start must match to the millisecond,
        // date included; both sides are built for today.
        assertEquals(at("10:15"), read.startTime);

        // The info taken after the first schedule is reused for removal, and after a refresh the
        // task is no longer found.
        scheduler.removeTaskSchedule(task, info);
        scheduler.refreshScheduledTasks(MONITOR);
        assertNull(scheduler.getScheduledTaskInfo(task));
    }

    @Test
    void otherTriggerShapesReadBack() throws DBException {
        // Minutely 90 checks that a step longer than an hour still reads back as minutely 90, and
        // the monthly shape checks day 15 in months 0 and 5.
        DBTTaskScheduleConfiguration[] shapes = {
            cfg(Frequency.MINUTELY, 5, "08:00", null, null),
            cfg(Frequency.MINUTELY, 90, "08:00", null, null),
            cfg(Frequency.HOURLY, 2, "08:00", null, null),
            cfg(Frequency.DAILY, 3, "08:00", null, null),
            cfg(Frequency.MONTHLY, 0, "08:00", List.of((short) 15), List.of((short) 0, (short) 5)),
        };
        for (DBTTaskScheduleConfiguration shape : shapes) {
            // Both the name and the id are built from frequency and recurrence, so each shape gets
            // a task of its own.
            DBTTask task = new DBTTask(project, shape.frequency.name() + shape.recurrence, shape.frequency.name() + shape.recurrence);
            scheduler.setTaskSchedule(task, shape);
            // Read straight after scheduling, with no refresh, and compared field by field,
            // including days and months that are null.
            DBTTaskScheduleConfiguration read = scheduler.getScheduledTaskConfiguration(task);
            assertEquals(shape.frequency, read.frequency);
            assertEquals(shape.recurrence, read.recurrence);
            assertEquals(shape.days, read.days);
            assertEquals(shape.months, read.months);
            assertEquals(shape.startTime, read.startTime);
        }
    }
}
