/*
 * Translates between schedule configurations and cron expressions in both directions.
 * toCronExpression dispatches on frequency to one builder per kind, each emitting the five-field
 * minute/hour/day-of-month/month/weekday form, and toDBTTaskScheduleConfiguration reads that form
 * back by looking at which fields are wildcards. A six-field Quartz variant exists for monthly
 * schedules only. Minute and hour live in the configuration's startTime and are converted through
 * the user's default time zone on both sides; months are 0-based in the configuration and 1-based
 * in cron. nextRunInfo evaluates a UNIX cron expression against the current time for display.
 */
package com.renritor.ee.sched.system.cron;

import com.cronutils.model.Cron;
import com.cronutils.model.CronType;
import com.cronutils.model.definition.CronDefinitionBuilder;
import com.cronutils.model.time.ExecutionTime;
import com.cronutils.parser.CronParser;

import java.time.Month;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Optional;
import java.util.TimeZone;

import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.Log;
import org.jkiss.dbeaver.model.task.DBTTaskScheduleConfiguration;
import org.jkiss.dbeaver.registry.timezone.TimezoneRegistry;
import org.jkiss.utils.CommonUtils;

/**
 * Converter between cron expression and DBTTaskScheduleConfiguration.
 */
public final class ConfigurationConverter {
    private static final Log log = Log.getLog(ConfigurationConverter.class);

    private ConfigurationConverter() {
    }

    static String nextRunInfo(String cronExpression) {
        // Parses with the cron-utils UNIX definition and formats the next execution after now with
        // ZonedDateTime.toString; when no future time matches, the text "never" is returned.
        final CronParser cronParser = new CronParser(CronDefinitionBuilder.instanceDefinitionFor(CronType.UNIX));
        final Cron cron = cronParser.parse(cronExpression);
        final ExecutionTime executionTime = ExecutionTime.forCron(cron);
        Optional<ZonedDateTime> nextExec = executionTime.nextExecution(ZonedDateTime.now());
        return nextExec.map(ZonedDateTime::toString).orElse("never");
    }

    public static DBTTaskScheduleConfiguration toDBTTaskScheduleConfiguration(String cronExpression) {
        // Fields must be separated by single spaces; any count other than five returns null
        // instead of a configuration.
        String[] expr = cronExpression.trim().split(" ");
        if (expr.length != 5) {
            return null;
        }
        DBTTaskScheduleConfiguration conf = new DBTTaskScheduleConfiguration();
        if (expr[1].equals("*") && expr[2].equals("*") && expr[3].equals("*") && expr[4].equals("*")) {
            //minutely
            conf.frequency = DBTTaskScheduleConfiguration.Frequency.MINUTELY;
            conf.recurrence = CommonUtils.toInt(expr[0].substring(2));
        } else if (expr[1].length() > 2 && expr[2].equals("*") && expr[3].equals("*") && expr[4].equals("*")) {
            //hourly
            conf.frequency = DBTTaskScheduleConfiguration.Frequency.HOURLY;
            conf.recurrence= CommonUtils.toInt(expr[1].substring(2));
            conf.executionMinute = CommonUtils.toInt(expr[0]);
        } else {
            // Every remaining form has a fixed minute and hour, stored as startTime on today's
            // date.
            conf.startTime = getDateWithMinuteAndHour(expr[0], expr[1]);
            if (!expr[4].equals("*")) {
                //weekly
                conf.frequency = DBTTaskScheduleConfiguration.Frequency.WEEKLY;
                conf.days = new ArrayList<>(7);
                String[] weekdays = expr[4].split(",");
                for (String weekday : weekdays) {
                    // Cron weekdays 0..6 become configuration weekdays 1..7, so the field "1,3"
                    // gives days [2, 4]; a value outside 0..6 throws IllegalArgumentException.
                    conf.days.add(toDBTTaskScheduleConfigurationWeekday(CommonUtils.toInt(weekday)));
                }
            } else if (expr[3].equals("*")) {
                //daily
                conf.frequency = DBTTaskScheduleConfiguration.Frequency.DAILY;
                // Recurrence is fixed at 1 because the daily builder writes no interval into the
                // expression.
                conf.recurrence = 1;
            } else {
                //monthly
                conf.frequency = DBTTaskScheduleConfiguration.Frequency.MONTHLY;
                conf.days = new ArrayList<>();
                conf.months = new ArrayList<>();
                // A wildcard day field maps to marker 33, the every-day value that the monthly
                // builder turns back into "*".
                if (expr[2].equals("*")) {
                    //every day
                    conf.days.add((short)33);
                } else {
                    String[] days = expr[2].split(",");
                    for (String day : days) {
                        conf.days.add(Short.parseShort(day));
                    }
                }
                String[] months = expr[3].split(",");
                for (String month: months) {
                    // Cron months 1..12 are stored 0-based, so "1,12" becomes [0, 11].
                    conf.months.add((short)(Short.parseShort(month) - 1));
                }
            }
        }
        return conf;
    }

    private static Date getDateWithMinuteAndHour(String minuteString, String hourString) {
        // Starts from the current date and time in the user's default time zone and overwrites
        // only hour and minute; seconds and milliseconds keep their current values.
        Calendar calendar = GregorianCalendar.getInstance(TimeZone.getTimeZone(TimezoneRegistry.getUserDefaultTimezone()));
        calendar.set(Calendar.HOUR_OF_DAY, CommonUtils.toInt(hourString));
        calendar.set(Calendar.MINUTE, CommonUtils.toInt(minuteString));
        return calendar.getTime();
    }

    public static String toCronExpression(DBTTaskScheduleConfiguration scheduleConfiguration) throws DBException {
        // Each builder checks its own inputs and throws DBException on unsupported values; a
        // frequency without a case here is logged at debug level and yields null.
        switch (scheduleConfiguration.frequency) {
            case DAILY:
                return getCronExpressionForDailyTask(scheduleConfiguration);
            case HOURLY:
                return getCronExpressionForHourlyTask(scheduleConfiguration.recurrence, scheduleConfiguration.executionMinute);
            case WEEKLY:
                return getCronExpressionForWeeklyTask(scheduleConfiguration);
            case MONTHLY:
                return getCronExpressionForMonthlyTask(scheduleConfiguration);
            case MINUTELY:
                return getCronExpressionForMinutelyTask(scheduleConfiguration.recurrence);
            default:
                log.debug("error converting to cron expr, bad frequency " + scheduleConfiguration.frequency.name());
                return null;
        }
    }

    private static String getCronExpressionForMinutelyTask(int recurrence) throws DBException {
        if (recurrence < 1 || 60 % recurrence != 0) {
            throw new DBException("Unsupported recurrence for minutely task. Recurrence must be a divisor of 60");
        }
        return "*/" + recurrence + " * * * *";
    }

    private static String getCronExpressionForHourlyTask(int recurrence, int executionMinute) throws DBException {
        if (recurrence < 1  || 24 % recurrence != 0) {
            throw new DBException("Unsupported recurrence for hourly task. Recurrence must be a divisor of 24");
        }
        if (executionMinute < 0 || executionMinute > 59) {
            throw new DBException("Unsupported execution minute.");
        }
        return executionMinute + " */" + recurrence + " * * *";
    }

    private static String getCronExpressionForDailyTask(DBTTaskScheduleConfiguration cfg) {
        // Recurrence is not used; a startTime of 09:30 in the user's zone gives "30 9 * * *".
        return getMinuteHourPart(cfg) + " * * *";
    }

    private static String getCronExpressionForMonthlyTask(DBTTaskScheduleConfiguration cfg) throws DBException {
        List<Short> days = cfg.days;
        List<Short> months = cfg.months;
        checkDaysAndMonthsCombinationInvalid(days, months);
        StringBuilder stringBuilder = new StringBuilder(getMinuteHourPart(cfg) + " ");
        // Marker 33 anywhere in the list turns the whole day field into "*", and the other days
        // are not written.
        if (days.contains((short) 33)) {
            stringBuilder.append('*');
        } else {
            stringBuilder.append(days.get(0));
            // Marker 32 is dropped from every position after the first; a list made only of 32 has
            // already been rejected by the validation call above.
            for (int i = 1; i < days.size(); ++i) {
                final short day = days.get(i);
                if (day != 32) {
                    stringBuilder.append(',').append(days.get(i));
                }
            }
        }
        // Months are written 1-based and the weekday field is always "*"; days [1, 15], months [0,
        // 6] at 02:00 give "0 2 1,15 1,7 *".
        stringBuilder.append(' ').append(months.get(0) + 1);
        for (int i = 1; i < months.size(); ++i) {
            stringBuilder.append(',').append(months.get(i) + 1);
        }
        stringBuilder.append(" *");
        return stringBuilder.toString();
    }

    /**
     * Builds the six-field Quartz form with a leading seconds field of 0. Quartz expects one of
     * day-of-month and day-of-week to be "?", so every-day uses "?" for the day and "*" for the
     * weekday, and specific days keep "*" out of the weekday by writing "?" there; days [1, 15],
     * month [0] at 02:00 give "0 0 2 1,15 1 ?".
     */
    public static String getQuartzCronExpressionForMonthlyTask(DBTTaskScheduleConfiguration cfg) throws DBException {
        List<Short> days = cfg.days;
        List<Short> months = cfg.months;
        checkDaysAndMonthsCombinationInvalid(days, months);
        StringBuilder stringBuilder = new StringBuilder("0 " + getMinuteHourPart(cfg) + " ");
        if (days.contains((short) 33)) {
            stringBuilder.append('?');
        } else {
            stringBuilder.append(days.get(0));
            for (int i = 1; i < days.size(); ++i) {
                final short day = days.get(i);
                if (day != 32) {
                    stringBuilder.append(',').append(day);
                }
            }
        }
        stringBuilder.append(' ').append(months.get(0) + 1);
        for (int i = 1; i < months.size(); ++i) {
            stringBuilder.append(',').append(months.get(i) + 1);
        }
        if (days.contains((short) 33)) {
            stringBuilder.append(" *");
        } else {
            stringBuilder.append(" ?");
        }
        return stringBuilder.toString();
    }

    public static DBTTaskScheduleConfiguration getMonthlyConfigurationFromQuartzCronExpression(String cronExpression) {
        // Reverses the Quartz builder: exactly six fields are required, minute and hour come from
        // fields 1 and 2, "?" in the day field becomes marker 33, and months go back to 0-based;
        // the seconds and weekday fields are not read.
        String[] expr = cronExpression.trim().split(" ");
        if (expr.length != 6) {
            return null;
        }
        DBTTaskScheduleConfiguration conf = new DBTTaskScheduleConfiguration();
        conf.frequency = DBTTaskScheduleConfiguration.Frequency.MONTHLY;
        conf.startTime = getDateWithMinuteAndHour(expr[1], expr[2]);
        conf.days = new ArrayList<>();
        conf.months = new ArrayList<>();
        if (expr[3].equals("?")) {
            //every day
            conf.days.add((short) 33);
        } else {
            String[] days = expr[3].split(",");
            for (String day : days) {
                conf.days.add(Short.parseShort(day));
            }
        }
        String[] months = expr[4].split(",");
        for (String month: months) {
            conf.months.add((short)(Short.parseShort(month) - 1));
        }
        return conf;
    }

    /**
     * Every day but the markers 32 (last day) and 33 (every day) must exist in at least one
     * selected month. Month.maxLength counts February as 29,
     * so months [1] allow day 29 but reject 30. Month values outside 0..11 make Month.of throw.
     */
    private static void checkDaysAndMonthsCombinationInvalid(List<Short> days, List<Short> months) throws DBException {
        if (days.isEmpty() || months.isEmpty()) {
            throw new DBException("Days or months are not specified");
        } else if (days.size() == 1 && days.contains((short)32)) {
            throw new DBException("'Last day' is not supported by cron");
        } else {
            // maxSupportedDay is the longest month in the selection; months [1, 3] (February,
            // April) give 30, so day 31 is rejected.
            int maxSupportedDay = 0;
            for (Short m: months) {
                int maxLength = Month.of(m + 1).maxLength();
                if (maxLength > maxSupportedDay) {
                    maxSupportedDay = maxLength;
                }
            }
            for (Short d: days) {
                if (d > maxSupportedDay && d != 32 && d != 33) {
                    throw new DBException("There is no day #" + d + " in provided months");
                }
            }
        }
    }

    private static String getMinuteHourPart(DBTTaskScheduleConfiguration cfg) {
        // Reads hour and minute of startTime in the same user default zone that
        // getDateWithMinuteAndHour sets them in, so a round trip keeps the wall-clock time; the
        // result is "minute hour", for example "30 9".
        Calendar calendar = GregorianCalendar.getInstance(TimeZone.getTimeZone(TimezoneRegistry.getUserDefaultTimezone()));
        calendar.setTime(cfg.startTime);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        return minute + " " + hour;
    }

    private static String getCronExpressionForWeeklyTask(DBTTaskScheduleConfiguration cfg) throws DBException {
        List<Short> weekdays = cfg.days;
        // Weekly expressions use "*" for day and month and list the weekdays; days [2, 6] at 08:00
        // give "0 8 * * 1,5".
        if (weekdays.isEmpty()) {
            throw new DBException("Unable to generate cron expression for weekly task. No weekdays provided.");
        }
        StringBuilder expr = new StringBuilder(getMinuteHourPart(cfg) + " * * ");
        expr.append(toCronWeekday(weekdays.get(0)));
        for (int i = 1; i < weekdays.size(); ++i) {
            expr.append(',').append(toCronWeekday(weekdays.get(i)));
        }
        return expr.toString();
    }

    private static int toCronWeekday(Short dbtTaskScheduleConfigurationWeekday) {
        // configuration weekdays are 1..7, cron weekdays are 0..6
        if (dbtTaskScheduleConfigurationWeekday < 1 || dbtTaskScheduleConfigurationWeekday > 7) {
            throw new IllegalArgumentException("Illegal weekday <" + dbtTaskScheduleConfigurationWeekday + "> from DBTTaskScheduleConfiguration");
        }
        return dbtTaskScheduleConfigurationWeekday - 1;
    }

    private static short toDBTTaskScheduleConfigurationWeekday(int cronWeekday) {
        if (cronWeekday < 0 || cronWeekday > 6) {
            throw new IllegalArgumentException("Illegal weekday <" + cronWeekday + "> from cron expression");
        }
        return (short) (cronWeekday + 1);
    }
}
