/*
 * Wraps a native IScheduledWorkItem interface pointer so that Java code can call its methods
 * through JNA's COM support. EditWorkItem is the one method here that calls into the native
 * object. It looks up a function by vtable index and passes the interface pointer first, because
 * COM methods take their this pointer as the first argument. CTask extends this class so that it
 * can reuse that call on ITask pointers returned by ITaskScheduler.Activate.
 */
package com.renritor.ee.sched.system.win.com;

import com.sun.jna.Pointer;
import com.sun.jna.platform.win32.COM.Unknown;
import com.sun.jna.platform.win32.Guid;
import com.sun.jna.platform.win32.WTypes;
import com.sun.jna.platform.win32.WinBase;
import com.sun.jna.platform.win32.WinDef;
import com.sun.jna.platform.win32.WinNT;
import com.sun.jna.ptr.ByReference;
import com.sun.jna.ptr.PointerByReference;

/**
 * Abstract, so instances come from subclasses such as CTask, which supply the concrete interface
 * identity.
 */
abstract public class CScheduledWorkItem extends Unknown implements IScheduledWorkItem {

    /**
     * Interface identifier of IScheduledWorkItem. openTask requests ITask instead, whose vtable
     * begins with these same methods, so the slot numbers used below also apply to a CTask
     * pointer.
     */
    public static final Guid.IID IID_IScheduledWorkItem = new Guid.IID("{a6b952f0-a4b1-11d0-997d-00aa006887ec}");

    public CScheduledWorkItem() {
        super();
    }

    /**
     * Wraps an interface pointer already obtained from native code, such as the value of the
     * PointerByReference filled by Activate; every native call goes through this pointer.
     */
    public CScheduledWorkItem(Pointer pvInstance) {
        super(pvInstance);
    }

    @Override
    public WinNT.HRESULT CreateTrigger(WinDef.WORDByReference piNewTrigger, PointerByReference ppTrigger) {
        return null;
    }

    @Override
    public WinNT.HRESULT DeleteTrigger(WinDef.WORD iTrigger) {
        return null;
    }

    @Override
    public WinNT.HRESULT GetTriggerCount(WinDef.WORDByReference pwCount) {
        return null;
    }

    @Override
    public WinNT.HRESULT GetTrigger(WinDef.WORD iTrigger, PointerByReference ppTrigger) {
        return null;
    }

    @Override
    public WinNT.HRESULT GetTriggerString(WinDef.WORD iTrigger, WTypes.BSTRByReference ppwszTrigger) {
        return null;
    }

    @Override
    public WinNT.HRESULT GetRunTimes(WinBase.SYSTEMTIME pstBegin, WinBase.SYSTEMTIME pstEnd, WinDef.WORDByReference pCount, com.sun.jna.ptr.ByReference rgstTaskTimes) {
        return null;
    }

    @Override
    public WinNT.HRESULT GetNextRunTime(WinBase.SYSTEMTIME pstNextRun) {
        return null;
    }

    @Override
    public WinNT.HRESULT SetIdleWait(WinDef.WORD wIdleMinutes, WinDef.WORD wDeadlineMinutes) {
        return null;
    }

    @Override
    public WinNT.HRESULT GetIdleWait(WinDef.WORDByReference pwIdleMinutes, WinDef.WORDByReference pwDeadlineMinutes) {
        return null;
    }

    @Override
    public WinNT.HRESULT Run() {
        return null;
    }

    @Override
    public WinNT.HRESULT Terminate() {
        return null;
    }

    @Override
    public WinNT.HRESULT EditWorkItem(WinDef.HWND hParent, WinDef.DWORD dwReserved) {
        // Slot 14 comes from counting. IUnknown fills slots 0 to 2 (QueryInterface, AddRef,
        // Release), and IScheduledWorkItem's methods follow in their declared order, from
        // CreateTrigger at 3 to EditWorkItem at 14. The index is fixed here, so reordering the
        // Java interface does not change it. The HRESULT is passed back as is for the caller to
        // test.
        return (WinNT.HRESULT) _invokeNativeObject(
            14, // vtable slot of IScheduledWorkItem::EditWorkItem
            new Object[] {
                getPointer(),
                hParent,
                dwReserved
            },
            WinNT.HRESULT.class);
    }

    @Override
    public WinNT.HRESULT GetMostRecentRunTime(com.sun.jna.ptr.ByReference pstLastRun) {
        return null;
    }

    @Override
    public WinNT.HRESULT GetStatus(com.sun.jna.ptr.ByReference phrStatus) {
        return null;
    }

    @Override
    public WinNT.HRESULT GetExitCode(WinDef.DWORDByReference pdwExitCode) {
        return null;
    }

    @Override
    public WinNT.HRESULT SetComment(WTypes.LPWSTR pwszComment) {
        return null;
    }

    @Override
    public WinNT.HRESULT GetComment(WTypes.LPWSTR ppwszComment) {
        return null;
    }

    @Override
    public WinNT.HRESULT SetCreator(WTypes.LPWSTR pwszCreator) {
        return null;
    }

    @Override
    public WinNT.HRESULT GetCreator(WTypes.LPWSTR ppwszCreator) {
        return null;
    }

    @Override
    public WinNT.HRESULT SetWorkItemData(WinDef.WORD cbData, WinDef.BYTE[] rgbData) {
        return null;
    }

    @Override
    public WinNT.HRESULT GetWorkItemData(WinDef.WORDByReference pcbData, com.sun.jna.ptr.ByReference prgbData) {
        return null;
    }

    @Override
    public WinNT.HRESULT SetErrorRetryCount(WinDef.WORD wRetryCount) {
        return null;
    }

    @Override
    public WinNT.HRESULT GetErrorRetryCount(WinDef.WORDByReference pwRetryCount) {
        return null;
    }

    @Override
    public WinNT.HRESULT SetErrorRetryInterval(WinDef.WORD wRetryInterval) {
        return null;
    }

    @Override
    public WinNT.HRESULT GetErrorRetryInterval(WinDef.WORDByReference pwRetryInterval) {
        return null;
    }

    @Override
    public WinNT.HRESULT SetFlags(WinDef.DWORD dwFlags) {
        return null;
    }

    @Override
    public WinNT.HRESULT GetFlags(WinDef.DWORDByReference pdwFlags) {
        return null;
    }

    @Override
    public WinNT.HRESULT SetAccountInformation(WTypes.LPWSTR pwszAccountName, WTypes.LPWSTR pwszPassword) {
        return null;
    }

    @Override
    public WinNT.HRESULT GetAccountInformation(WTypes.LPWSTR ppwszAccountName) {
        return null;
    }

}
