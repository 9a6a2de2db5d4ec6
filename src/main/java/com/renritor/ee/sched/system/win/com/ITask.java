/*
 * Marks an ITask pointer, adding nothing to IScheduledWorkItem's declared methods.
 */
package com.renritor.ee.sched.system.win.com;

public interface ITask extends IScheduledWorkItem {


}
