/*
 * Late-bound wrapper over a scheduler folder. It lists tasks and subfolders through anonymous
 * ICollection subclasses, and it registers tasks, creates folders and deletes folders or tasks.
 * String arguments are made into variants before each call and freed in a finally block, so they
 * are released even when the COM call throws.
 */
package com.renritor.model.win32.com;

import com.sun.jna.platform.win32.COM.COMLateBindingObject;
import com.sun.jna.platform.win32.COM.IDispatch;
import com.sun.jna.platform.win32.Variant;

import java.io.Closeable;
import java.util.EnumSet;

public class ITaskFolder extends COMLateBindingObject implements Closeable {
    public ITaskFolder(IDispatch pUnk) {
        super(pUnk);
    }

    public ICollection<IRegisteredTask> getTasks() {
        // Sends a single 0 argument; the anonymous subclass wraps each item it yields as an
        // IRegisteredTask.
        Variant.VARIANT value = invoke("GetTasks", COMUtils.makeVariant(0L));
        return new ICollection<IRegisteredTask>((IDispatch) value.getValue()) {
            @Override
            protected IRegisteredTask createItemObject(IDispatch pDisp) {
                return new IRegisteredTask(pDisp);
            }
        };
    }

    public IRegisteredTask registerTask(
        String path,
        ITaskDefinition definition,
        EnumSet<TaskCreationFlags> flags,
        String userId,
        String password,
        TaskLogon logon,
        String sddl) {
        // A null string becomes VARIANT_MISSING, sent as an omitted argument; the other strings
        // get new variants.
        Variant.VARIANT pathArg = COMUtils.makeVariant(path),
            userIdArg = COMUtils.makeVariant(userId),
            passwordArg = COMUtils.makeVariant(password),
            sddlArg = COMUtils.makeVariant(sddl);
        try {
            // Arguments go by position. The flags set is ORed, so CREATE with UPDATE sends 6, and
            // the flag and logon variants are plain integers with nothing to free.
            Variant.VARIANT value = invoke("RegisterTaskDefinition", new Variant.VARIANT[]{
                pathArg,
                definition.toVariant(),
                COMUtils.makeVariant(flags),
                userIdArg,
                passwordArg,
                COMUtils.makeVariant(logon),
                sddlArg});
            // The returned dispatch becomes a new IRegisteredTask with its own close.
            return new IRegisteredTask((IDispatch) value.getValue());
        } finally {
            COMUtils.freeVariant(pathArg);
            COMUtils.freeVariant(userIdArg);
            COMUtils.freeVariant(passwordArg);
            COMUtils.freeVariant(sddlArg);
        }
    }

    public void deleteFolder(String name) {
        Variant.VARIANT nameArg = COMUtils.makeVariant(name);
        try {
            // Sends the name and a 0; the name variant is freed even if the call fails.
            invokeNoReply("DeleteFolder", nameArg, COMUtils.makeVariant(0L));
        } finally {
            COMUtils.freeVariant(nameArg);
        }
    }

    public void deleteTask(String name) {
        Variant.VARIANT nameArg = COMUtils.makeVariant(name);
        try {
            // Sends the name and a 0, freeing the name in finally in the same way.
            invokeNoReply("DeleteTask", nameArg, COMUtils.makeVariant(0L));
        } finally {
            COMUtils.freeVariant(nameArg);
        }
    }

    public ICollection<ITaskFolder> getFolders() {
        // Sends a single 0 argument and wraps each subfolder as a new ITaskFolder.
        Variant.VARIANT value = invoke("GetFolders", COMUtils.makeVariant(0L));
        return new ICollection<ITaskFolder>((IDispatch) value.getValue()) {
            @Override
            protected ITaskFolder createItemObject(IDispatch pDisp) {
                return new ITaskFolder(pDisp);
            }
        };
    }

    public ITaskFolder createFolder(String name, String sddl) {
        Variant.VARIANT nameArg = COMUtils.makeVariant(name),
            sddlArg = COMUtils.makeVariant(sddl);
        try {
            // A null sddl is sent as an omitted argument.
            Variant.VARIANT value = invoke("CreateFolder", nameArg, sddlArg);
            return new ITaskFolder((IDispatch) value.getValue());
        } finally {
            COMUtils.freeVariant(nameArg);
            COMUtils.freeVariant(sddlArg);
        }
    }

    public String getName() {
        return getStringProperty("Name");
    }

    @Override
    public void close() {
        release();
    }
}
