/*
 * Late-bound wrapper over a task definition, opening its registration info, principal, settings,
 * triggers and actions. Each getter wraps the property's object in a new wrapper on every call.
 * ITaskService.newTask produces a definition, and ITaskFolder.registerTask consumes it.
 */
package com.renritor.model.win32.com;

import com.renritor.model.win32.com.action.IActionCollection;
import com.renritor.model.win32.com.trigger.ITriggerCollection;
import com.sun.jna.platform.win32.COM.COMLateBindingObject;
import com.sun.jna.platform.win32.COM.IDispatch;

import java.io.Closeable;

/**
 * close releases only this definition's reference, not wrappers already handed out by the getters.
 */
public class ITaskDefinition extends COMLateBindingObject implements Closeable {
    public ITaskDefinition(IDispatch pUnk) {
        super(pUnk);
    }

    public IRegistrationInfo getRegistrationInfo() {
        return new IRegistrationInfo(getAutomationProperty("RegistrationInfo"));
    }

    public IPrincipal getPrincipal() {
        return new IPrincipal(getAutomationProperty("Principal"));
    }

    public ITaskSettings getSettings() {
        return new ITaskSettings(getAutomationProperty("Settings"));
    }

    public ITriggerCollection getTriggers() {
        return new ITriggerCollection(getAutomationProperty("Triggers"));
    }

    public IActionCollection getActions() {
        return new IActionCollection(getAutomationProperty("Actions"));
    }

    @Override
    public void close() {
        release();
    }
}
