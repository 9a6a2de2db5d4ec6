package com.renritor.model.win32.com;

/**
 * Sunday is 1 and each later day doubles it, up to Saturday at 64.
 */
public enum TaskDayOfWeek implements IBitsetEnumValue {
    SUNDAY(1 << 0),
    MONDAY(1 << 1),
    TUESDAY(1 << 2),
    WEDNESDAY(1 << 3),
    THURSDAY(1 << 4),
    FRIDAY(1 << 5),
    SATURDAY(1 << 6);

    private final int value;

    TaskDayOfWeek(int value) {
        this.value = value;
    }

    @Override
    public int value() {
        return value;
    }
}
