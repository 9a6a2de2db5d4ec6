package com.renritor.ee.sched.system.cron;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;

import org.jkiss.utils.CommonUtils;
import org.jkiss.utils.IOUtils;

/**
 * Reads, writes and manipulates UNIX crontab.
 */
public class CrontabEditor {
    private static final String TASKS_BLOCK_START = "##### DBEAVER CRON JOBS DO NOT MODIFY BY HAND";
    private static final String TASKS_BLOCK_END = "##### END OF DBEAVER CRON JOBS";

    private static final String ARG_RUN_TASK = "-runTask";
    private static final String ARG_NO_SPLASH = "-nosplash";

    private final String leading;
    private final String trailing;
    private final Map<String, String> tasks;

    private CrontabEditor(String leading, String trailing, Map<String, String> tasks) {
        this.leading = leading;
        this.trailing = trailing;
        this.tasks = tasks;
    }

    /**
     * Load crontab using {@code crontab -l}.
     */
    public static CrontabEditor loadCrontab() throws IOException {
        return loadCrontab(readCrontab());
    }

    /**
     * Load crontab from a string.
     */
    public static CrontabEditor loadCrontab(String crontab) {
        StringJoiner leading = new StringJoiner("\n");
        StringJoiner trailing = new StringJoiner("\n");
        // HashMap keeps no order, so task lines may be written back in a different order than they
        // were read.
        Map<String, String> tasks = new HashMap<>();

        ScannerState state = ScannerState.BEFORE_TASKS;

        // Splits on newline only; a trailing newline yields no extra empty line, and an empty
        // crontab yields one empty leading line.
        for (String line : crontab.split("\n")) {
            if (line.equals(TASKS_BLOCK_START)) {
                state = ScannerState.INSIDE_TASKS;
            } else if (line.equals(TASKS_BLOCK_END)) {
                state = ScannerState.AFTER_TASKS;
            } else {
                switch (state) {
                    case BEFORE_TASKS:
                        leading.add(line);
                        break;
                    case INSIDE_TASKS:
                        // The task key is the text between -runTask and -nosplash, so -runTask
                        // must come before -nosplash on the line or substring throws.
                        int beginning = line.indexOf(ARG_RUN_TASK);
                        int ending = line.indexOf(ARG_NO_SPLASH);
                        // A line without both markers ends the block early: it and every later
                        // line, including the real end marker's followers, are kept as trailing
                        // text.
                        if (beginning < 0 || ending < 0) {
                            // fail silently
                            state = ScannerState.AFTER_TASKS;
                            trailing.add(line);
                        } else {
                            String data = line.substring(beginning + ARG_RUN_TASK.length(), ending).trim();
                            // Lines with the same unescaped key collapse into one entry; the last
                            // one read wins.
                            tasks.put(CommonUtils.unescapeBourneShellString(data), line);
                        }
                        break;
                    case AFTER_TASKS:
                        trailing.add(line);
                        break;
                }
            }
        }

        return new CrontabEditor(leading.toString(), trailing.toString(), tasks);
    }

    /**
     * Returns lines that are before DBeaver cron job block.
     */
    public String getLeading() {
        return leading;
    }

    /**
     * Returns lines that are after DBeaver cron job block.
     */
    public String getTrailing() {
        return trailing;
    }

    /**
     * Returns a map of DBeaver tasks where keys are unescaped string arguments of {@code -runTask}.
     */
    public Map<String, String> getTasks() {
        // Read-only view; changes go through upsert and remove.
        return Collections.unmodifiableMap(tasks);
    }

    /**
     * Returns a certain cron entry.
     */
    public String get(String runTaskParameter) {
        return tasks.get(runTaskParameter);
    }

    /**
     * Set a certain cron entry or overwrite an existing one.
     */
    public void upsert(String runTaskParameter, String entry) {
        tasks.put(runTaskParameter, entry);
    }

    /**
     * Remove a certain cron entry.
     */
    public void remove(String runTaskParameter) {
        tasks.remove(runTaskParameter);
    }

    /**
     * Make a new crontab from this instance.
     *
     * @throws IOException when IO error occurs or crontab exits with a non-zero exit code
     */
    public void flush() throws IOException {
        Process process = Runtime.getRuntime().exec(new String[] { "crontab", "-" });
        // The writer must be closed before waiting, since crontab reads stdin until end of stream.
        try (BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(process.getOutputStream()))) {
            for (String line : makeCrontab()) {
                writer.write(line);
                writer.write('\n');
            }
        }
        // The new crontab replaces the whole old one, so leading and trailing text must be written
        // back unchanged.
        int code = waitFor(process);
        if (code != 0) {
            throw new IOException("crontab process ended with code " + code + ": " + readFully(process.getErrorStream()));
        }
    }

    /**
     * Run {@code crontab -l} and return the output.
     *
     * @throws IOException when IO error occurs or crontab exits with a non-zero exit code
     */
    public static String readCrontab() throws IOException {
        Process process = Runtime.getRuntime().exec(new String[] { "crontab", "-l" });
        // Output is read before waiting, so a crontab larger than the pipe buffer can't block the
        // child before it exits.
        String output = readFully(process.getInputStream());
        int code = waitFor(process);
        if (code != 0) {
            String stderr = readFully(process.getErrorStream());
            // A missing crontab is reported as a non-zero exit with this message and is treated as
            // an empty crontab.
            if (stderr.contains("no crontab for")) {
                return "";
            }
            throw new IOException("crontab process ended with code " + code + ": " + stderr);
        }
        return output;
    }

    private List<String> makeCrontab() {
        List<String> contents = new ArrayList<>();
        // Empty leading or trailing text is dropped, so blank sections do not add stray empty
        // lines on every rewrite.
        if (!leading.isEmpty()) {
            contents.add(leading);
        }
        // With no tasks the marker lines are omitted entirely, removing the block from the
        // crontab.
        if (!tasks.isEmpty()) {
            contents.add(TASKS_BLOCK_START);
            contents.addAll(tasks.values());
            contents.add(TASKS_BLOCK_END);
        }
        if (!trailing.isEmpty()) {
            contents.add(trailing);
        }
        return contents;
    }

    private static int waitFor(Process process) throws IOException {
        try {
            return process.waitFor();
        } catch (InterruptedException e) {
            // Wrapping keeps the IOException-only signature, but the thread's interrupt flag stays
            // cleared.
            throw new IOException(e);
        }
    }

    private static String readFully(InputStream is) throws IOException {
        try (Reader reader = new BufferedReader(new InputStreamReader(is))) {
            Writer writer = new StringWriter();
            IOUtils.copyText(reader, writer);
            return writer.toString();
        }
    }

    private enum ScannerState {
        BEFORE_TASKS,
        INSIDE_TASKS,
        AFTER_TASKS
    }
}
