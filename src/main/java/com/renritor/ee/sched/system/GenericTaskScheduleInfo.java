/*
 * Immutable value holder that schedulers return for one scheduled task: project id, task id, a
 * text describing the next run, and a status string.
 */
package com.renritor.ee.sched.system;

import org.jkiss.dbeaver.model.task.DBTTaskScheduleInfo;
import org.jkiss.utils.CommonUtils;

/**
 * Generic task schedule info.
 */
public final class GenericTaskScheduleInfo implements DBTTaskScheduleInfo {
    private final String projectId;
    private final String taskId;
    private final String nextRunInfo;
    private final String status;

    public GenericTaskScheduleInfo(String projectId, String taskId, String nextRunInfo, String status) {
        this.projectId = projectId;
        this.taskId = taskId;
        this.nextRunInfo = nextRunInfo;
        this.status = status;
    }

    @Override
    public String getProjectId() {
        return projectId;
    }

    @Override
    public String getTaskId() {
        return taskId;
    }

    @Override
    public String getNextRunInfo() {
        return nextRunInfo;
    }

    @Override
    public String getStatus() {
        return status;
    }

    @Override
    public boolean equals(Object o) {
        // Equality compares task id, next-run text and status but not projectId, so equal task ids
        // in two projects with the same next run count as equal; hashCode uses the same three
        // fields, which keeps the equals/hashCode contract.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        GenericTaskScheduleInfo that = (GenericTaskScheduleInfo) o;
        return CommonUtils.equalObjects(taskId, that.taskId) &&
                CommonUtils.equalObjects(nextRunInfo, that.nextRunInfo) &&
                CommonUtils.equalObjects(status, that.status);
    }

    @Override
    public int hashCode() {
        // taskId.hashCode() is called directly, so a null taskId throws NullPointerException here
        // even though equals tolerates it; the other two fields add 0 when null.
        return taskId.hashCode() + (nextRunInfo == null ? 0 : nextRunInfo.hashCode()) + (status == null ? 0 : status.hashCode());
    }
}
