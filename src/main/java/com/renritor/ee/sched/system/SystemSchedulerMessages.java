/*
 * Binds the public static string fields to localized values from the SystemSchedulerMessages
 * resource bundle through Eclipse NLS when the class is loaded.
 */
package com.renritor.ee.sched.system;

import org.eclipse.osgi.util.NLS;

/**
 * SystemSchedulerMessages
 */
public class SystemSchedulerMessages extends NLS {
    private static final String BUNDLE_NAME = "com.renritor.ee.sched.system.SystemSchedulerMessages";//$NON-NLS-1$

    static {
        NLS.initializeMessages(BUNDLE_NAME, SystemSchedulerMessages.class);
    }

    public static String local_cron_scheduler_name;

    public static String local_windows_scheduler_name;

    private SystemSchedulerMessages() {
    }
}
