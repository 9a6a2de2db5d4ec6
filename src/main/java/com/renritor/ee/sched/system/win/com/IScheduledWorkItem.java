/*
 * Declares the methods of the native IScheduledWorkItem COM interface in vtable order, so each
 * method's slot is three plus its position here. For example, CreateTrigger is slot 3, Run is 12
 * and EditWorkItem is 14. Every method returns the native HRESULT, and outputs come back through
 * the JNA by-reference parameters.
 */
package com.renritor.ee.sched.system.win.com;

import com.sun.jna.platform.win32.COM.IUnknown;
import com.sun.jna.platform.win32.WTypes;
import com.sun.jna.platform.win32.WinBase;
import com.sun.jna.platform.win32.WinDef;
import com.sun.jna.platform.win32.WinNT;
import com.sun.jna.ptr.ByReference;
import com.sun.jna.ptr.PointerByReference;

/**
 * Extends IUnknown because every COM interface begins with QueryInterface, AddRef and Release,
 * which take slots 0 to 2 ahead of the methods below.
 */
public interface IScheduledWorkItem extends IUnknown {

   /**
    * First method after IUnknown, at slot 3; its two by-reference arguments receive the new
    * trigger's index and its interface.
    */
   WinNT.HRESULT CreateTrigger(
        WinDef.WORDByReference piNewTrigger,
        PointerByReference     ppTrigger);

   WinNT.HRESULT DeleteTrigger(
        WinDef.WORD iTrigger);

   WinNT.HRESULT GetTriggerCount(
       WinDef.WORDByReference pwCount);

   WinNT.HRESULT GetTrigger(
        WinDef.WORD iTrigger,
        PointerByReference         ppTrigger);

   WinNT.HRESULT GetTriggerString(
       WinDef.WORD iTrigger,
       WTypes.BSTRByReference ppwszTrigger);

   WinNT.HRESULT GetRunTimes(
       WinBase.SYSTEMTIME pstBegin,
       WinBase.SYSTEMTIME pstEnd,
       WinDef.WORDByReference pCount,
       ByReference rgstTaskTimes);

   WinNT.HRESULT GetNextRunTime(
        WinBase.SYSTEMTIME pstNextRun);

   WinNT.HRESULT SetIdleWait(
        WinDef.WORD wIdleMinutes,
        WinDef.WORD wDeadlineMinutes);

   WinNT.HRESULT GetIdleWait(
        WinDef.WORDByReference pwIdleMinutes,
        WinDef.WORDByReference pwDeadlineMinutes);

   /**
    * Slot 12, two ahead of EditWorkItem at 14, which CScheduledWorkItem calls by that index.
    */
   WinNT.HRESULT Run();

   WinNT.HRESULT Terminate();

   WinNT.HRESULT EditWorkItem(
       WinDef.HWND hParent,
       WinDef.DWORD dwReserved);

   WinNT.HRESULT GetMostRecentRunTime(
        ByReference pstLastRun);

   WinNT.HRESULT GetStatus(
        ByReference phrStatus);

   WinNT.HRESULT GetExitCode(
        WinDef.DWORDByReference pdwExitCode);

   WinNT.HRESULT SetComment(
        WTypes.LPWSTR pwszComment);

   WinNT.HRESULT GetComment(
        WTypes.LPWSTR ppwszComment);

   WinNT.HRESULT SetCreator(
        WTypes.LPWSTR pwszCreator);

   WinNT.HRESULT GetCreator(
        WTypes.LPWSTR ppwszCreator);

   WinNT.HRESULT SetWorkItemData(
        WinDef.WORD cbData,
        WinDef.BYTE[] rgbData);

   WinNT.HRESULT GetWorkItemData(
       WinDef.WORDByReference pcbData,
       ByReference prgbData);

   WinNT.HRESULT SetErrorRetryCount(
        WinDef.WORD wRetryCount);

   WinNT.HRESULT GetErrorRetryCount(
        WinDef.WORDByReference pwRetryCount);

   WinNT.HRESULT SetErrorRetryInterval(
        WinDef.WORD wRetryInterval);

   WinNT.HRESULT GetErrorRetryInterval(
        WinDef.WORDByReference pwRetryInterval);

   WinNT.HRESULT SetFlags(
        WinDef.DWORD dwFlags);

   WinNT.HRESULT GetFlags(
        WinDef.DWORDByReference pdwFlags);

   WinNT.HRESULT SetAccountInformation(
        WTypes.LPWSTR pwszAccountName,
        WTypes.LPWSTR pwszPassword);

   /**
    * Last method declared, at slot 31 by the same count, so any methods ITask adds would start at
    * slot 32.
    */
   WinNT.HRESULT GetAccountInformation(
        WTypes.LPWSTR ppwszAccountName);

}
