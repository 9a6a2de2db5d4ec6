/*
 * Bit flags for registerTask, ORed together, so CREATE with UPDATE sends 6.
 */
package com.renritor.model.win32.com;

public enum TaskCreationFlags implements IBitsetEnumValue {
    CREATE(2),
    UPDATE(4);

    private final int value;

    TaskCreationFlags(int value) {
        this.value = value;
    }

    @Override
    public int value() {
        return value;
    }
}
