/*
 * Gives an enum constant its COM integer code, which getEnum matches on.
 */
package com.renritor.model.win32.com;

public interface IEnumValue {
    int value();
}
