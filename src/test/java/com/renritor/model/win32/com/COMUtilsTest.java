package com.renritor.model.win32.com;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.EnumSet;

import org.junit.jupiter.api.Test;

class COMUtilsTest {

    @Test
    void bitSetsReadIntoDaysAndMonths() {
        assertEquals(EnumSet.of(TaskDayOfWeek.SUNDAY, TaskDayOfWeek.MONDAY, TaskDayOfWeek.SATURDAY),
            COMUtils.getEnumSet(TaskDayOfWeek.class, 1 | 2 | 64));
        assertEquals(EnumSet.of(TaskMonthOfYear.JANUARY, TaskMonthOfYear.JUNE, TaskMonthOfYear.DECEMBER),
            COMUtils.getEnumSet(TaskMonthOfYear.class, 1 | 32 | 2048));
    }
}
