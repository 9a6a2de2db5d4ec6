/*
 * Checks that getEnumSet turns a bitmask into the enum constants whose bits are set, for example
 * 1|2|64 into Sunday, Monday and Saturday. It also checks that freeing a variant made from a null
 * string leaves the shared VARIANT_MISSING typed VT_ERROR.
 */
package com.renritor.model.win32.com;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sun.jna.platform.win32.Variant;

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

    @Test
    void freeingAnOmittedArgumentLeavesTheSharedMissingValue() {
        COMUtils.freeVariant(COMUtils.makeVariant((String) null));
        assertEquals(Variant.VT_ERROR, Variant.VARIANT.VARIANT_MISSING.getVarType().intValue());
    }
}
