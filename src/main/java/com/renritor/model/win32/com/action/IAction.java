/*
 * Late-bound COM action wrapper, closed by releasing it, that narrows itself to the execute form
 * by interface query; Type holds the code used when creating actions.
 */
package com.renritor.model.win32.com.action;

import com.renritor.model.win32.com.COMUtils;
import com.renritor.model.win32.com.IEnumValue;
import com.sun.jna.platform.win32.COM.COMLateBindingObject;
import com.sun.jna.platform.win32.COM.IDispatch;

import java.io.Closeable;

public class IAction extends COMLateBindingObject implements Closeable {
    public IAction(IDispatch iAction) {
        super(iAction);
    }

    /**
     * The queried pointer goes to the new wrapper and this one is released in finally, even if the
     * query fails, so only the returned object stays usable.
     */
    public IActionExecute asExecuteAction() {
        try {
            return new IActionExecute(COMUtils.query(this.getIDispatch(), COMUtils.IID_IExecAction));
        } finally {
            this.release();
        }
    }

    @Override
    public void close() {
        this.release();
    }

    public enum Type implements IEnumValue {
        EXECUTE(0);

        private final int value;

        Type(int value) {
            this.value = value;
        }

        @Override
        public int value() {
            return value;
        }
    }
}
