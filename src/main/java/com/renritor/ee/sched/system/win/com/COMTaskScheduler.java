/*
 * Opens a DBeaver task in the Windows task scheduler's edit view. It creates the scheduler COM
 * object, activates the work item named after the task, and wraps each returned pointer in its
 * Java class before calling through it.
 */
package com.renritor.ee.sched.system.win.com;

import com.sun.jna.platform.win32.COM.COMUtils;
import com.sun.jna.platform.win32.Guid;
import com.sun.jna.platform.win32.Ole32;
import com.sun.jna.platform.win32.WTypes;
import com.sun.jna.platform.win32.WinDef;
import com.sun.jna.platform.win32.WinNT;
import com.sun.jna.ptr.PointerByReference;

import org.jkiss.dbeaver.model.task.DBTTask;

class COMTaskScheduler {

    void openTask(DBTTask task) {
        PointerByReference schedulerPointer = new PointerByReference();
        WinNT.HRESULT hResult = Ole32.INSTANCE.CoCreateInstance(
            CTaskScheduler.CLSID_CTaskScheduler,
            null,
            WTypes.CLSCTX_INPROC_SERVER | WTypes.CLSCTX_INPROC_HANDLER,
            CTaskScheduler.IID_ITaskScheduler,
            schedulerPointer);
        // checkRC throws when the HRESULT reports failure, so the pointer is wrapped only after a
        // successful create.
        COMUtils.checkRC(hResult);
        CTaskScheduler taskScheduler = new CTaskScheduler(schedulerPointer.getValue());

        PointerByReference taskPointer = new PointerByReference();
        // The work item name is "DBeaver\" plus the task name; for example, task Backup is
        // activated as DBeaver\Backup.
        hResult = taskScheduler.Activate(
            new WTypes.LPWSTR("DBeaver\\" + task.getName()),
            new Guid.REFIID(CTask.IID_ITask),
            taskPointer);
        taskScheduler.Release();
        COMUtils.checkRC(hResult);

        CTask cTask = new CTask(taskPointer.getValue());

        hResult = cTask.EditWorkItem(new WinDef.HWND(null), new WinDef.DWORD(0));
        cTask.Release();
        COMUtils.checkRC(hResult);
    }

}
