/*
 * Marks enums whose values are bit flags, for getEnumSet and makeVariant(EnumSet).
 */
package com.renritor.model.win32.com;

public interface IBitsetEnumValue extends IEnumValue {
}
