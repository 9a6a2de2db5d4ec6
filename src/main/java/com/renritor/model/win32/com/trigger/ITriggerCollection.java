/*
 * Trigger collection that wraps both enumerated items and newly created ones as plain ITrigger,
 * which callers then narrow with the as methods.
 */
package com.renritor.model.win32.com.trigger;

import com.renritor.model.win32.com.COMUtils;
import com.renritor.model.win32.com.ICollection;
import com.sun.jna.platform.win32.COM.IDispatch;

public class ITriggerCollection extends ICollection<ITrigger> {
    public ITriggerCollection(IDispatch iTriggerCollection) {
        super(iTriggerCollection);
    }

    public ITrigger create(ITrigger.Type trigger) {
        // Create receives the type code as a variant, and its result is cast to IDispatch.
        return new ITrigger((IDispatch) this.invoke("Create", COMUtils.makeVariant(trigger)).getValue());
    }

    @Override
    protected ITrigger createItemObject(IDispatch item) {
        return new ITrigger(item);
    }
}
