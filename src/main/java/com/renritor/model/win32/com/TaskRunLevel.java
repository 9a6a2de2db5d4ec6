/*
 * COM codes for RunLevel, read and written by IPrincipal.
 */
package com.renritor.model.win32.com;

public enum TaskRunLevel implements IEnumValue {
    LUA(0),
    HIGHEST(1);

    private final int value;

    TaskRunLevel(int value) {
        this.value = value;
    }

    @Override
    public int value() {
        return value;
    }
}
