/*
 * Creates a fresh COM object for the Schedule.Service ProgID, where false asks JNA for a new
 * instance rather than a running one. It then wraps the Connect, NewTask and GetFolder calls.
 * connect comes first; newTask then gives a definition to fill in, and getFolder gives the folder
 * that registers it.
 */
package com.renritor.model.win32.com;

import com.sun.jna.platform.win32.COM.COMLateBindingObject;
import com.sun.jna.platform.win32.COM.IDispatch;
import com.sun.jna.platform.win32.Variant;

public class ITaskService extends COMLateBindingObject {
    public ITaskService() {
        super("Schedule.Service", false);
    }

    public void connect(final String serverName,
                        final String user,
                        final String domain,
                        final String password) {
        // A null parameter becomes an omitted argument, which leaves that value to the service;
        // all four variants are freed in finally.
        final Variant.VARIANT serverNameArg = COMUtils.makeVariant(serverName),
            userArg = COMUtils.makeVariant(user),
            domainArg = COMUtils.makeVariant(domain),
            passwordArg = COMUtils.makeVariant(password);
        try {
            invokeNoReply("Connect",
                serverNameArg,
                userArg,
                domainArg,
                passwordArg);
        } finally {
            COMUtils.freeVariant(serverNameArg);
            COMUtils.freeVariant(userArg);
            COMUtils.freeVariant(domainArg);
            COMUtils.freeVariant(passwordArg);
        }
    }

    public ITaskDefinition newTask() {
        // Sends a single 0 argument and wraps the returned definition's dispatch.
        return new ITaskDefinition((IDispatch) invoke("NewTask", COMUtils.makeVariant(0L)).getValue());
    }

    public ITaskFolder getFolder(String path) {
        Variant.VARIANT pathArg = COMUtils.makeVariant(path);
        try {
            // Freeing the path afterwards does not affect the returned folder.
            return new ITaskFolder((IDispatch) invoke("GetFolder", pathArg).getValue());
        } finally {
            COMUtils.freeVariant(pathArg);
        }
    }
}
