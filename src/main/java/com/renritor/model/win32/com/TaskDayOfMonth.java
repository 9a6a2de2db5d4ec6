/*
 * One bit per day of the month, with DAY_n as 1 << (n - 1). DAY_1 with DAY_15 gives 1 + 16384 =
 * 16385, and getEnumSet turns such a mask back into days. The top bit used is 30, so every value
 * is positive.
 */
package com.renritor.model.win32.com;

public enum TaskDayOfMonth implements IBitsetEnumValue {
    DAY_1(1 << 0),
    DAY_2(1 << 1),
    DAY_3(1 << 2),
    DAY_4(1 << 3),
    DAY_5(1 << 4),
    DAY_6(1 << 5),
    DAY_7(1 << 6),
    DAY_8(1 << 7),
    DAY_9(1 << 8),
    DAY_10(1 << 9),
    DAY_11(1 << 10),
    DAY_12(1 << 11),
    DAY_13(1 << 12),
    DAY_14(1 << 13),
    DAY_15(1 << 14),
    DAY_16(1 << 15),
    DAY_17(1 << 16),
    DAY_18(1 << 17),
    DAY_19(1 << 18),
    DAY_20(1 << 19),
    DAY_21(1 << 20),
    DAY_22(1 << 21),
    DAY_23(1 << 22),
    DAY_24(1 << 23),
    DAY_25(1 << 24),
    DAY_26(1 << 25),
    DAY_27(1 << 26),
    DAY_28(1 << 27),
    DAY_29(1 << 28),
    DAY_30(1 << 29),
    DAY_31(1 << 30);

    private final int value;

    TaskDayOfMonth(int value) {
        this.value = value;
    }

    @Override
    public int value() {
        return value;
    }
}
