/*
 * Declares the native ITaskScheduler methods in vtable order after IUnknown's three slots.
 * SetTargetComputer is therefore slot 3 and Activate is slot 6, the index CTaskScheduler uses.
 */
package com.renritor.ee.sched.system.win.com;

import com.sun.jna.platform.win32.COM.IUnknown;
import com.sun.jna.platform.win32.Guid;
import com.sun.jna.platform.win32.WTypes;
import com.sun.jna.platform.win32.WinNT;
import com.sun.jna.ptr.PointerByReference;

public interface ITaskScheduler extends IUnknown {

   WinNT.HRESULT SetTargetComputer(
       String pwszComputer);

   WinNT.HRESULT GetTargetComputer(
       String ppwszComputer);

   WinNT.HRESULT Enum(
        PointerByReference pEnumWorkItems);

   /**
    * Looks up a work item by name and returns the interface requested by riid through pTask.
    */
   WinNT.HRESULT Activate(
       WTypes.LPWSTR pwszName,
       Guid.REFIID riid,
       PointerByReference pTask);

   WinNT.HRESULT Delete(
       String pwszName);

   WinNT.HRESULT NewWorkItem(
       String pwszTaskName,
       Guid.CLSID rclsid,
       Guid.REFIID riid,
       PointerByReference pTask);

   WinNT.HRESULT AddWorkItem(
       String pwszTaskName,
       IUnknown pTask);

   WinNT.HRESULT IsOfType(
       String pwszName,
       Guid.REFIID riid);

}
