/*
 * Wraps a native ITaskScheduler pointer created by CoCreateInstance with the class and interface
 * identifiers held here. Activate is the one method that calls into the native object.
 * COMTaskScheduler uses it to obtain an ITask pointer for a named work item and then wraps that
 * pointer in CTask.
 */
package com.renritor.ee.sched.system.win.com;

import com.sun.jna.Pointer;
import com.sun.jna.platform.win32.COM.IUnknown;
import com.sun.jna.platform.win32.COM.Unknown;
import com.sun.jna.platform.win32.Guid;
import com.sun.jna.platform.win32.WTypes;
import com.sun.jna.platform.win32.WinNT;
import com.sun.jna.ptr.PointerByReference;

public class CTaskScheduler extends Unknown  implements ITaskScheduler {

    public static final Guid.CLSID CLSID_CTaskScheduler = new Guid.CLSID("{148BD52A-A2AB-11CE-B11F-00AA00530503}");
    public static final Guid.IID IID_ITaskScheduler = new Guid.IID("{148BD527-A2AB-11CE-B11F-00AA00530503}");

    public CTaskScheduler() {
        super();
    }

    public CTaskScheduler(Pointer pvInstance) {
        super(pvInstance);
    }

    @Override
    public WinNT.HRESULT SetTargetComputer(String pwszComputer) {
        return null;
    }

    @Override
    public WinNT.HRESULT GetTargetComputer(String ppwszComputer) {
        return null;
    }

    @Override
    public WinNT.HRESULT Enum(PointerByReference pEnumWorkItems) {
        return null;
    }

    @Override
    public WinNT.HRESULT Activate(WTypes.LPWSTR pwszName, Guid.REFIID riid, PointerByReference pTask) {
        // Slot 6 comes after IUnknown's three slots (0 to 2) and then SetTargetComputer at 3,
        // GetTargetComputer at 4 and Enum at 5. The interface pointer goes first as COM's this
        // argument. On success, pTask receives an interface of the riid type, which the caller
        // wraps, for example in CTask.
        return (WinNT.HRESULT) _invokeNativeObject(
            6, // vtable slot of ITaskScheduler::Activate
            new Object[]{
                getPointer(),
                pwszName,
                riid,
                pTask
            },
            WinNT.HRESULT.class
        );
    }

    @Override
    public WinNT.HRESULT Delete(String pwszName) {
        return null;
    }

    @Override
    public WinNT.HRESULT NewWorkItem(String pwszTaskName, Guid.CLSID rclsid, Guid.REFIID riid, PointerByReference pTask) {
        return null;
    }

    @Override
    public WinNT.HRESULT AddWorkItem(String pwszTaskName, IUnknown pTask) {
        return null;
    }

    @Override
    public WinNT.HRESULT IsOfType(String pwszName, Guid.REFIID riid) {
        return null;
    }
}
