/*
 * Checks CalendarUtils.getValidDay with every date given relative to today, so the result holds on
 * whatever day the test runs.
 */
package com.ralreren.app.bike.calendar;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * The bookable days of a trip: its open period, less the closed days and the days before the
 * booking lead time.
 */
@RunWith(RobolectricTestRunner.class)
public class CalendarUtilsTest {

    /**
     * Today's date and current time, moved by whole days; only the date fields are compared.
     */
    private static Calendar day(int fromToday) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, fromToday);
        return day;
    }

    /**
     * yyyyMMdd is the text form getValidDay is given for both the closed days and the period
     * bounds.
     */
    private static String text(Calendar day) {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(day.getTime());
    }

    @Test
    public void bookableDaysStartAfterTheLeadTimeAndSkipClosedDays() {
        List<String> closed = new ArrayList<String>();
        closed.add(text(day(6)));
        // The period opens five days back, but a lead time of 3 moves the first bookable day to
        // today+3; today+3 to today+10 is 8 days, less the one closed day, which gives 7.
        List<DateBean> days = CalendarUtils.getValidDay(closed, text(day(-5)), text(day(10)), 3);
        // today+3 … today+10, without today+6
        assertEquals(7, days.size());
        Calendar first = day(3);
        assertEquals(first.get(Calendar.YEAR), days.get(0).year);
        // DateBean months are 1-based while Calendar months are 0-based.
        assertEquals(first.get(Calendar.MONTH) + 1, days.get(0).month);
        assertEquals(first.get(Calendar.DATE), days.get(0).day);
        Calendar last = day(10);
        assertEquals(last.get(Calendar.DATE), days.get(6).day);
        Calendar afterClosed = day(7);
        // Index 3 is today+7: indexes 0 to 2 hold today+3 to today+5, and the closed today+6 is
        // skipped.
        assertEquals(afterClosed.get(Calendar.DATE), days.get(3).day);
    }
}
