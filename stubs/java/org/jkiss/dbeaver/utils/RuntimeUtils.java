/*
 * Stand-in for the host application's API: only what this plug-in calls, written from its callers.
 */
package org.jkiss.dbeaver.utils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.jkiss.dbeaver.DBException;

public class RuntimeUtils {
    public static boolean isWindows() {
        return System.getProperty("os.name").toLowerCase(Locale.ENGLISH).startsWith("windows");
    }

    /**
     * Runs the process to its end and returns what it printed, standard output and error together,
     * whatever its exit code.
     */
    public static String executeProcess(String binary, String[] args) throws DBException {
        List<String> command = new ArrayList<>();
        command.add(binary);
        command.addAll(List.of(args));
        try {
            Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
            try (InputStream output = process.getInputStream()) {
                String result = new String(output.readAllBytes(), Charset.defaultCharset());
                process.waitFor();
                return result;
            }
        } catch (IOException e) {
            throw new DBException("Error running " + binary, e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new DBException("Interrupted while running " + binary, e);
        }
    }
}
