/*
 * Base for wrappers over a COM collection that has Item and Count properties. A subclass supplies
 * createItemObject to wrap each item's IDispatch, and callers read items by index or iterate. Each
 * item fetched is a new wrapper object.
 */
package com.renritor.model.win32.com;

import com.sun.jna.platform.win32.COM.COMBindingBaseObject;
import com.sun.jna.platform.win32.COM.COMLateBindingObject;
import com.sun.jna.platform.win32.COM.IDispatch;

import java.io.Closeable;
import java.util.Iterator;
import java.util.NoSuchElementException;

public abstract class ICollection<T extends COMBindingBaseObject> extends COMLateBindingObject implements Iterable<T>, Closeable {
    protected ICollection(IDispatch pUnk) {
        super(pUnk);
    }

    /**
     * Java counts from 0 and Item from 1, so getItem(0) asks for Item(1).
     */
    public T getItem(int index) {
        return createItemObject(getAutomationProperty("Item", this, COMUtils.makeVariant(index + 1)));
    }

    public int getCount() {
        return getIntProperty("Count");
    }

    @Override
    public Iterator<T> iterator() {
        return new Iterator<T>() {
            private int index = 0;

            @Override
            public boolean hasNext() {
                // Reads Count from COM on every call rather than caching it.
                return index < getCount();
            }

            @Override
            public T next() {
                if (hasNext()) {
                    return getItem(index++);
                }
                // Thrown once the index reaches Count.
                throw new NoSuchElementException();
            }
        };
    }

    @Override
    public void close() {
        release();
    }

    protected abstract T createItemObject(IDispatch pDisp);
}
