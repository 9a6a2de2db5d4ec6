/*
 * Stand-in for the host application's API: only what this plug-in calls, written from its callers.
 */
package org.jkiss.dbeaver.model.app;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.jkiss.dbeaver.model.connection.DBPAuthInfo;

/**
 * Asks the user on the console.
 */
public class DBPPlatformUI {
    private final BufferedReader in = new BufferedReader(new InputStreamReader(System.in));

    /**
     * Returns null when the user cancels, by ending the input.
     */
    public DBPAuthInfo promptUserCredentials(String title, String message, String userName, String userPassword,
                                             boolean passwordOnly, boolean showSavePassword) {
        System.out.println(title + ": " + message);
        String user = ask("User [" + (userName == null ? "" : userName) + "]: ", false);
        if (user == null) {
            return null;
        }
        String password = ask("Password: ", true);
        if (password == null) {
            return null;
        }
        return new DBPAuthInfo(user.isEmpty() ? userName : user, password);
    }

    private String ask(String prompt, boolean secret) {
        if (secret && System.console() != null) {
            char[] password = System.console().readPassword(prompt);
            return password == null ? null : new String(password);
        }
        System.out.print(prompt);
        System.out.flush();
        try {
            return in.readLine();
        } catch (IOException e) {
            return null;
        }
    }
}
