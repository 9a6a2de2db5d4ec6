/*
 * Time trigger wrapper that adds nothing beyond the ITrigger members it inherits.
 */
package com.renritor.model.win32.com.trigger;

import com.sun.jna.platform.win32.COM.IDispatch;

public class ITimeTrigger extends ITrigger {
    public ITimeTrigger(IDispatch idispatch) {
        super(idispatch);
    }
}
