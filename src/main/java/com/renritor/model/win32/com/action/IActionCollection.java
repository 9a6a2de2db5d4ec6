/*
 * Action collection that wraps both enumerated items and newly created ones as plain IAction,
 * which callers then narrow.
 */
package com.renritor.model.win32.com.action;

import com.renritor.model.win32.com.COMUtils;
import com.renritor.model.win32.com.ICollection;
import com.sun.jna.platform.win32.COM.IDispatch;

public class IActionCollection extends ICollection<IAction> {
    public IActionCollection(IDispatch iActionCollection) {
        super(iActionCollection);
    }

    /**
     * Passes the type code as a variant to Create and casts the returned value to IDispatch.
     */
    public IAction create(IAction.Type action) {
        return new IAction((IDispatch) this.invoke("Create", COMUtils.makeVariant(action)).getValue());
    }

    @Override
    protected IAction createItemObject(IDispatch item) {
        return new IAction(item);
    }
}
