/*
 * Static Calendar helpers that answer questions about a given month, based on its first day.
 */
package com.ralreren.app.bike.calendar;

import java.util.Calendar;

/**
 * 月历计算（月份从 0 开始）
 */
public class DateUtils {

    /** 该月的天数 */
    public static int getMonthDays(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        // clear() drops the current time fields, so only the year, the month and day 1 count.
        calendar.clear();
        calendar.set(year, month, 1);
        // Calendar handles leap years, so month 1 gives 29 or 28. An out-of-range month rolls
        // over, so 12 means January of the next year.
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /** 该月 1 号是星期几：1 星期日 … 7 星期六 */
    public static int getFirstDayWeek(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, 1);
        return calendar.get(Calendar.DAY_OF_WEEK);
    }
}
