/*
 * Tests conversion between schedule configurations and five-field cron strings, and between
 * monthly configurations and six-field Quartz strings. Most cases go through roundTrip, which
 * requires the cron text to survive a conversion back and forth unchanged. The remaining cases
 * check which inputs are refused with DBException and with what message, and which inputs give
 * null instead of an expression.
 */
package com.renritor.ee.sched.system.cron;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.model.task.DBTTaskScheduleConfiguration;
import org.jkiss.dbeaver.model.task.DBTTaskScheduleConfiguration.Frequency;
import org.junit.jupiter.api.Test;

class ConfigurationConverterTest {

    private static DBTTaskScheduleConfiguration cfg(Frequency frequency, int recurrence, List<Short> days, List<Short> months) {
        DBTTaskScheduleConfiguration cfg = new DBTTaskScheduleConfiguration();
        cfg.frequency = frequency;
        cfg.recurrence = recurrence;
        // Every configuration starts at 09:30 today in the local zone, which is where the leading
        // "30 9" of the daily, weekly and monthly expressions comes from; minutely and hourly
        // expressions don't use it.
        cfg.startTime = Date.from(LocalDate.now().atTime(LocalTime.of(9, 30)).atZone(ZoneId.systemDefault()).toInstant());
        cfg.days = days;
        cfg.months = months;
        return cfg;
    }

    private static List<Short> shorts(int... values) {
        // Boxes the ints as Shorts so the lists compare equal with the List<Short> fields of a
        // configuration.
        return Arrays.stream(values).mapToObj(v -> (short) v).toList();
    }

    /**
     * Converts to cron, checks the expression, converts back and checks that the same cron comes out.
     */
    private static DBTTaskScheduleConfiguration roundTrip(DBTTaskScheduleConfiguration cfg, String expected) throws DBException {
        assertEquals(expected, ConfigurationConverter.toCronExpression(cfg));
        // The decoded configuration is checked by encoding it again, so only what the cron text
        // can carry has to survive; callers check the other fields they care about on the returned
        // value.
        DBTTaskScheduleConfiguration back = ConfigurationConverter.toDBTTaskScheduleConfiguration(expected);
        assertEquals(cfg.frequency, back.frequency);
        assertEquals(expected, ConfigurationConverter.toCronExpression(back));
        return back;
    }

    @Test
    void eachFrequencyGoesToCronAndBack() throws DBException {
        // Minutely with recurrence 15 becomes a step of 15 in the minute field, and reading it
        // back gives recurrence 15 again.
        assertEquals(15, roundTrip(cfg(Frequency.MINUTELY, 15, null, null), "*/15 * * * *").recurrence);
        DBTTaskScheduleConfiguration hourly = cfg(Frequency.HOURLY, 6, null, null);
        hourly.executionMinute = 5;
        DBTTaskScheduleConfiguration back = roundTrip(hourly, "5 */6 * * *");
        assertEquals(6, back.recurrence);
        assertEquals(5, back.executionMinute);
        // Daily leaves recurrence 0 out of the expression, and reading it back is expected to give
        // recurrence 1.
        assertEquals(1, roundTrip(cfg(Frequency.DAILY, 0, null, null), "30 9 * * *").recurrence);
        // Weekly day numbers are one above cron's, so days 2 and 6 are written as 1,5 and read
        // back as 2,6.
        assertEquals(shorts(2, 6), roundTrip(cfg(Frequency.WEEKLY, 0, shorts(2, 6), null), "30 9 * * 1,5").days);
        // Months are counted from 0 and cron's from 1, so months 0 and 5 become 1,6, while days of
        // month 1 and 15 are written unchanged.
        back = roundTrip(cfg(Frequency.MONTHLY, 0, shorts(1, 15), shorts(0, 5)), "30 9 1,15 1,6 *");
        assertEquals(shorts(1, 15), back.days);
        assertEquals(shorts(0, 5), back.months);
        // Day 33 gives a wildcard day of month; month 11 becomes cron's 12, and reading back turns
        // the wildcard into 33 again.
        assertEquals(shorts(33), roundTrip(cfg(Frequency.MONTHLY, 0, shorts(33), shorts(11)), "30 9 * 12 *").days);
        // A one-time schedule has no cron form and gives null rather than an exception.
        assertNull(ConfigurationConverter.toCronExpression(cfg(Frequency.ONE_TIME, 0, null, null)));
        // Four fields are not a cron expression, so parsing gives null.
        assertNull(ConfigurationConverter.toDBTTaskScheduleConfiguration("30 9 * *"));
    }

    @Test
    void recurrenceMustDivideTheHourOrTheDay() throws DBException {
        // A minutely recurrence must divide 60, so 7 and 0 are both refused.
        assertThrows(DBException.class, () -> ConfigurationConverter.toCronExpression(cfg(Frequency.MINUTELY, 7, null, null)));
        assertThrows(DBException.class, () -> ConfigurationConverter.toCronExpression(cfg(Frequency.MINUTELY, 0, null, null)));
        // An hourly recurrence must divide 24, so 5 and 0 are refused.
        assertThrows(DBException.class, () -> ConfigurationConverter.toCronExpression(cfg(Frequency.HOURLY, 5, null, null)));
        assertThrows(DBException.class, () -> ConfigurationConverter.toCronExpression(cfg(Frequency.HOURLY, 0, null, null)));
        // 24 itself is accepted and is written with the default execution minute 0.
        assertEquals("0 */24 * * *", ConfigurationConverter.toCronExpression(cfg(Frequency.HOURLY, 24, null, null)));
    }

    @Test
    void executionMinuteMustBeWithinTheHour() throws DBException {
        DBTTaskScheduleConfiguration hourly = cfg(Frequency.HOURLY, 1, null, null);
        // The execution minute must lie in 0..59: 60 and -1 just outside are refused, and 59 is
        // written as it is.
        hourly.executionMinute = 60;
        assertThrows(DBException.class, () -> ConfigurationConverter.toCronExpression(hourly));
        hourly.executionMinute = -1;
        assertThrows(DBException.class, () -> ConfigurationConverter.toCronExpression(hourly));
        hourly.executionMinute = 59;
        assertEquals("59 */1 * * *", ConfigurationConverter.toCronExpression(hourly));
    }

    @Test
    void weeklyNeedsDays() {
        DBException e = assertThrows(DBException.class,
            () -> ConfigurationConverter.toCronExpression(cfg(Frequency.WEEKLY, 0, List.of(), null)));
        // An empty weekday list is refused with this exact message instead of producing a weekly
        // line without days.
        assertEquals("Unable to generate cron expression for weekly task. No weekdays provided.", e.getMessage());
    }

    @Test
    void monthlyDaysMustExistInTheMonths() throws DBException {
        // Monthly needs both days and months, so an empty day list is refused.
        assertEquals("Days or months are not specified", assertThrows(DBException.class,
            () -> ConfigurationConverter.toCronExpression(cfg(Frequency.MONTHLY, 0, List.of(), shorts(0)))).getMessage());
        // Day 32, standing for the last day, has no cron form and is refused when it is the only
        // day given.
        assertEquals("'Last day' is not supported by cron", assertThrows(DBException.class,
            () -> ConfigurationConverter.toCronExpression(cfg(Frequency.MONTHLY, 0, shorts(32), shorts(0)))).getMessage());
        // Each day has to exist in a chosen month: day 30 with only month 1 (February) is refused,
        // while day 29 in February is accepted.
        assertEquals("There is no day #30 in provided months", assertThrows(DBException.class,
            () -> ConfigurationConverter.toCronExpression(cfg(Frequency.MONTHLY, 0, shorts(30), shorts(1)))).getMessage());
        assertEquals("30 9 29 2 *", ConfigurationConverter.toCronExpression(cfg(Frequency.MONTHLY, 0, shorts(29), shorts(1))));
        // When another day is present, 32 is dropped and only day 1 is written.
        assertEquals("30 9 1 1 *", ConfigurationConverter.toCronExpression(cfg(Frequency.MONTHLY, 0, shorts(1, 32), shorts(0))));
    }

    @Test
    void monthlyGoesToQuartzAndBack() throws DBException {
        // The Quartz form adds a leading seconds field of 0 and puts ? in the day-of-week field,
        // so "30 9 1,15 1,6 *" becomes "0 30 9 1,15 1,6 ?".
        String quartz = ConfigurationConverter.getQuartzCronExpressionForMonthlyTask(cfg(Frequency.MONTHLY, 0, shorts(1, 15), shorts(0, 5)));
        assertEquals("0 30 9 1,15 1,6 ?", quartz);
        DBTTaskScheduleConfiguration back = ConfigurationConverter.getMonthlyConfigurationFromQuartzCronExpression(quartz);
        assertEquals(Frequency.MONTHLY, back.frequency);
        assertEquals(shorts(1, 15), back.days);
        assertEquals(shorts(0, 5), back.months);
        assertEquals(quartz, ConfigurationConverter.getQuartzCronExpressionForMonthlyTask(back));

        String everyDay = ConfigurationConverter.getQuartzCronExpressionForMonthlyTask(cfg(Frequency.MONTHLY, 0, shorts(33), shorts(11)));
        // For every day of the month, the ? moves to the day-of-month field and day of week
        // becomes *, as Quartz takes ? in just one of those two fields.
        assertEquals("0 30 9 ? 12 *", everyDay);
        assertEquals(shorts(33), ConfigurationConverter.getMonthlyConfigurationFromQuartzCronExpression(everyDay).days);
        // A five-field string is not in Quartz form and gives null.
        assertNull(ConfigurationConverter.getMonthlyConfigurationFromQuartzCronExpression("30 9 ? 12 *"));
    }
}
