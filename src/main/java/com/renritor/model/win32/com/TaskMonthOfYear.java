package com.renritor.model.win32.com;

/**
 * January is 1 and each later month doubles it, up to December at 2048.
 */
public enum TaskMonthOfYear implements IBitsetEnumValue {
    JANUARY(1 << 0),
    FEBRUARY(1 << 1),
    MARCH(1 << 2),
    APRIL(1 << 3),
    MAY(1 << 4),
    JUNE(1 << 5),
    JULY(1 << 6),
    AUGUST(1 << 7),
    SEPTEMBER(1 << 8),
    OCTOBER(1 << 9),
    NOVEMBER(1 << 10),
    DECEMBER(1 << 11);

    private final int value;

    TaskMonthOfYear(int value) {
        this.value = value;
    }

    @Override
    public int value() {
        return value;
    }
}
