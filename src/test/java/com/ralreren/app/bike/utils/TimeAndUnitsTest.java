/*
 * Checks TimeUtils clock and duration formatting, age by birthdays, and MineMathUtils and
 * DecimalUtils unit conversion and rounding, each against fixed values.
 */
package com.ralreren.app.bike.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Calendar;

public class TimeAndUnitsTest {

    @Test
    public void rideClockAndDurationsReadAsHoursMinutesSeconds() {
        // RideTask starts its clock at startOfToday() and adds 1000 a second; the dashboard shows
        // formatTime(clock) and the ride keeps (clock - startOfToday()) / 1000 seconds.
        long clock = TimeUtils.startOfToday() + 3725 * 1000L;
        // 3725 s is 1 h 2 min 5 s, so the clock reads 01:02:05.
        assertEquals("01:02:05", TimeUtils.formatTime(clock));
        long rideSeconds = (clock - TimeUtils.startOfToday()) / 1000;
        assertEquals("01:02:05", TimeUtils.formatRideTime(rideSeconds * 1000L));
        assertEquals("01:02:05", TimeUtils.formatSecondsHms(rideSeconds));
        // Hours do not wrap at 24: 26 hours read 26:00:00.
        assertEquals("26:00:00", TimeUtils.formatSecondsHms(26 * 3600));
        // Minutes go on past 60: 3725 s is 62 min 5 s.
        assertEquals("62'05\"", TimeUtils.formatMinutesSeconds(rideSeconds));
    }

    @Test
    public void ageCountsOnlyBirthdaysAlreadyReached() {
        Calendar birth = Calendar.getInstance();
        birth.add(Calendar.YEAR, -30);
        assertEquals(30, TimeUtils.getAge(birth.getTime()));
        // With the birthday one day later, the 30th birthday is not yet reached, so the age is 29.
        birth.add(Calendar.DAY_OF_MONTH, 1);
        assertEquals(29, TimeUtils.getAge(birth.getTimeInMillis()));
    }

    @Test
    public void metricToImperialAndRounding() {
        // 170 cm gives 5 ft 7 in, and 182.9 cm gives 6 ft 0 in.
        assertArrayEquals(new int[]{5, 7}, MineMathUtils.metric2English(170));
        assertArrayEquals(new int[]{6, 0}, MineMathUtils.metric2English(182.9));
        // format0_0Text rounds 1.95 up to 2.0, while the Down variants cut off the extra digits:
        // 1.99 becomes 1.9 and 12.349 becomes 12.34.
        assertEquals("2.0", DecimalUtils.format0_0Text(1.95));
        assertEquals("1.9", DecimalUtils.format0_0TextDown(1.99f));
        assertEquals(12.35f, DecimalUtils.format0_00(12.345f), 0);
        assertEquals(12.34f, DecimalUtils.format0_00Down(12.349f), 0);
    }
}
