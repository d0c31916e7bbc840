package com.ralreren.app.bike.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates and durations for display. Timestamps are epoch milliseconds in local time; a
 * "seconds" argument is a duration in whole seconds.
 */
public class TimeUtils {

    /** Today 00:00:00 (local), in ms. A clock started here shows the time elapsed as HH:mm:ss. */
    public static long startOfToday() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /** Clock time of a timestamp, "HH:mm:ss". */
    public static String formatTime(long millis) {
        return format("HH:mm:ss", millis);
    }

    /** A duration in seconds as "HH:mm:ss" (hours beyond 24 kept). */
    public static String formatSecondsHms(double seconds) {
        return hms((long) seconds);
    }

    /** A duration in seconds as minutes and seconds, e.g. 25'07". */
    public static String formatMinutesSeconds(double seconds) {
        long s = (long) seconds;
        return String.format(Locale.US, "%d'%02d\"", s / 60, s % 60);
    }

    /** A duration in ms as "HH:mm:ss". */
    public static String formatRideTime(long millis) {
        return hms(millis / 1000);
    }

    /** A duration in seconds as "HH:mm:ss". */
    public static String getTimeFromInt(long seconds) {
        return hms(seconds);
    }

    /** A media position in ms as "mm:ss". */
    public static String parseTime(int millis) {
        int s = millis / 1000;
        return String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
    }

    /** "yyyy/MM/dd": the ride list takes the day after the month's "/". */
    public static String formatDate(long millis) {
        return format("yyyy/MM/dd", millis);
    }

    public static String formatDateDotted(long millis) {
        return format("yyyy.MM.dd", millis);
    }

    /** Start of a ride in a list, "MM-dd HH:mm". */
    public static String changeToTime(long millis) {
        return format("MM-dd HH:mm", millis);
    }

    /** Time of day of a timestamp given as a number string, "HH:mm". */
    public static String formatHourMinute(String millis) {
        return format("HH:mm", Long.parseLong(millis));
    }

    public static String formatStatisticsTime(long millis) {
        return format("yyyy/MM/dd", millis);
    }

    public static String formatStatisticsTimeA(long millis) {
        return format("yyyy/MM/dd HH:mm", millis);
    }

    /** A month's name in lists, e.g. 2016-05 (month 1-12). */
    public static String monthChangeToString(int year, int month) {
        return String.format(Locale.US, "%d-%02d", year, month);
    }

    /** A date written "yyyy:MM:dd" as its first ms; 0 when it can't be read. */
    public static long getTime(String date) {
        try {
            return new SimpleDateFormat("yyyy:MM:dd", Locale.US).parse(date).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /** Age in whole years today of someone born at {@code birth}. */
    public static int getAge(Date birth) {
        Calendar now = Calendar.getInstance();
        Calendar born = Calendar.getInstance();
        born.setTime(birth);
        int age = now.get(Calendar.YEAR) - born.get(Calendar.YEAR);
        int month = now.get(Calendar.MONTH) - born.get(Calendar.MONTH);
        if (month < 0 || month == 0 && now.get(Calendar.DAY_OF_MONTH) < born.get(Calendar.DAY_OF_MONTH)) {
            age--;
        }
        return age;
    }

    public static int getAge(long birthMillis) {
        return getAge(new Date(birthMillis));
    }

    private static String hms(long seconds) {
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }

    private static String format(String pattern, long millis) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(millis));
    }
}
