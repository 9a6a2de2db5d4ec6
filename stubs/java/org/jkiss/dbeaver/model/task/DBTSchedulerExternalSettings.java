/*
 * Stand-in for the host application's API: only what this plug-in calls, written from its callers.
 */
package org.jkiss.dbeaver.model.task;

/**
 * What a scheduler shows of its own settings.
 */
public class DBTSchedulerExternalSettings {
    private String plaintextDetails;

    public String getPlaintextDetails() {
        return plaintextDetails;
    }

    public void setPlaintextDetails(String plaintextDetails) {
        this.plaintextDetails = plaintextDetails;
    }
}
