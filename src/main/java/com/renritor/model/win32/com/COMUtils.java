/*
 * Static helpers shared by the late-bound COM wrappers in this package. They query a COM object
 * for another interface, turn COM dates, date-time strings and integer codes into Java values, and
 * turn Java values into VARIANT arguments. A wrapper builds each argument with a makeVariant
 * overload, passes it to a COM call, and then hands string variants to freeVariant in a finally
 * block. Date-time strings in both directions go through one shared formatter.
 */
package com.renritor.model.win32.com;

import com.sun.jna.Native;
import com.sun.jna.platform.win32.COM.Dispatch;
import com.sun.jna.platform.win32.COM.IDispatch;
import com.sun.jna.platform.win32.Guid;
import com.sun.jna.platform.win32.OaIdl;
import com.sun.jna.platform.win32.OleAuto;
import com.sun.jna.platform.win32.Variant;
import com.sun.jna.platform.win32.WinBase;
import com.sun.jna.ptr.PointerByReference;
import com.sun.jna.win32.W32APIOptions;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAccessor;
import java.util.EnumSet;

import org.jkiss.dbeaver.registry.timezone.TimezoneRegistry;

public class COMUtils {
    private COMUtils() {
    }

    /**
     * Interface identifiers in the string form that query hands to Guid.IID.
     */
    public static final String IID_IExecAction = "4c3d624d-fd6b-49a3-b9b7-09cb3cd3f047";
    public static final String IID_ITimeTrigger = "b45747e0-eba7-4276-9f29-85c5bb300006";
    public static final String IID_IDailyTrigger = "126c5cd8-b288-41d5-8dbf-e491446adc5c";
    public static final String IID_IWeeklyTrigger = "5038fc98-82ff-436d-8728-a512a57c9dc1";
    public static final String IID_IMonthlyTrigger = "97c45ef1-6b02-4a1a-9c0e-1ebfba1500ac";

    /**
     * QueryInterface fills the pointer, and checkRC throws on a failed HRESULT, so only a
     * successful lookup gets wrapped in a new Dispatch.
     */
    public static IDispatch query(IDispatch object, String iid) {
        PointerByReference interfacePointer = new PointerByReference();
        com.sun.jna.platform.win32.COM.COMUtils.checkRC(object.QueryInterface(new Guid.REFIID(new Guid.IID(iid)), interfacePointer));
        return new Dispatch(interfacePointer.getValue());
    }

    /**
     * Matches a date and time to whole seconds with an optional offset such as +02:00 or Z, so
     * fractional seconds do not parse; a zoned value is printed with its offset.
     */
    private static final DateTimeFormatter DATE_TIME_FORMATTER = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss[XXX]");

    /**
     * parseBest tries ZonedDateTime first and falls back to LocalDateTime when no offset is
     * present. An offset is dropped, not converted, so the same clock time with +05:00 or with Z
     * gives equal results. Text that fits neither form throws DateTimeParseException.
     */
    public static LocalDateTime getLocalDateTime(String date) {
        TemporalAccessor accessor = DATE_TIME_FORMATTER.parseBest(date, ZonedDateTime::from, LocalDateTime::from);
        if (accessor instanceof ZonedDateTime) {
            return ((ZonedDateTime) accessor).toLocalDateTime();
        }
        return (LocalDateTime) accessor;
    }

    /**
     * A DATE of 0.0 is read as no value and returns null, and so does a failed conversion.
     * Milliseconds are not carried over.
     */
    public static LocalDateTime getLocalDateTime(OaIdl.DATE date) {
        if (date.date == 0.0) {
            return null;
        }
        WinBase.SYSTEMTIME st = new WinBase.SYSTEMTIME();
        if (OleAutoExt.INSTANCE.VariantTimeToSystemTime(date.date, st) == 0) {
            return null;
        }
        return LocalDateTime.of(st.wYear, st.wMonth, st.wDay, st.wHour, st.wMinute, st.wSecond);
    }

    /**
     * Does a linear search by value(). An unlisted code, such as 5 for TaskState, throws
     * IllegalArgumentException instead of returning null.
     */
    public static <E extends Enum<E> & IEnumValue> E getEnum(Class<E> enumClass, int value) {
        for (E e : enumClass.getEnumConstants()) {
            if (e.value() == value) {
                return e;
            }
        }
        throw new IllegalArgumentException("Cannot convert value " + value + " into enum of type " + enumClass.getName());
    }

    /**
     * Adds each constant whose bits overlap the mask. For TaskCreationFlags, 6 gives CREATE and
     * UPDATE, 4 gives UPDATE alone, and 1 gives an empty set.
     */
    public static <E extends Enum<E> & IBitsetEnumValue> EnumSet<E> getEnumSet(Class<E> enumClass, int value) {
        EnumSet<E> set = EnumSet.noneOf(enumClass);
        for (E e : enumClass.getEnumConstants()) {
            if ((e.value() & value) > 0) {
                set.add(e);
            }
        }
        return set;
    }

    /**
     * Pins the clock time to the user's default zone from TimezoneRegistry, so the string sent
     * carries an offset; the value must be non-null.
     */
    public static Variant.VARIANT makeVariant(LocalDateTime value) {
        return makeVariant(value.atZone(ZoneId.of(TimezoneRegistry.getUserDefaultTimezone())).format(DATE_TIME_FORMATTER));
    }

    /**
     * Sends Duration.toString text, so 90 minutes becomes PT1H30M.
     */
    public static Variant.VARIANT makeVariant(Duration value) {
        return makeVariant(value.toString());
    }

    /**
     * ORs the members' bits into one int: {CREATE, UPDATE} gives 2 | 4 = 6, and an empty set gives
     * 0.
     */
    public static <E extends Enum<E> & IBitsetEnumValue> Variant.VARIANT makeVariant(EnumSet<E> value) {
        int intVal = 0;
        for (E e : value) {
            intVal |= e.value();
        }
        return makeVariant(intVal);
    }

    public static <E extends Enum<E> & IEnumValue> Variant.VARIANT makeVariant(E value) {
        return makeVariant(value.value());
    }

    public static Variant.VARIANT makeVariant(int value) {
        return new Variant.VARIANT(value);
    }

    public static Variant.VARIANT makeVariant(long value) {
        return new Variant.VARIANT(value);
    }

    /**
     * Null becomes the shared VARIANT_MISSING, which COM reads as an omitted optional argument and
     * freeVariant skips; any other string gets a new variant for the caller to free.
     */
    public static Variant.VARIANT makeVariant(String value) {
        return value == null ? Variant.VARIANT.VARIANT_MISSING : new Variant.VARIANT(value);
    }

    public static void freeVariant(Variant.VARIANT var) {
        // Frees what the VARIANT holds, such as a string. Call it once for each variant that
        // makeVariant built. The shared VARIANT_MISSING holds nothing and is left as it is.
        if (var != Variant.VARIANT.VARIANT_MISSING) {
            OleAuto.INSTANCE.VariantClear(var);
        }
    }

    /**
     * Adds VariantTimeToSystemTime to the OleAuto binding for getLocalDateTime(OaIdl.DATE).
     */
    private interface OleAutoExt extends OleAuto {
        OleAutoExt INSTANCE = Native.loadLibrary("OleAut32", OleAutoExt.class,
            W32APIOptions.DEFAULT_OPTIONS);

        int VariantTimeToSystemTime(double vtime, WinBase.SYSTEMTIME lpSystemTime);
    }
}
