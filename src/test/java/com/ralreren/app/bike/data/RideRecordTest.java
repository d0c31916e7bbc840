/*
 * Checks RideRecord, a store of rides whose begin and end points are kept as Gps rows. It covers
 * parcelling a ride without points, listing newest first, paging by start time, grouping by
 * calendar day, totals and deletion. Times are built in the default time zone for May 2016, so day
 * boundaries follow the local clock.
 */
package com.ralreren.app.bike.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RideRecordTest {

    /**
     * clear resets every field first, so seconds and milliseconds are zero and the comparisons are
     * exact.
     */
    private static long at(int day, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(2016, Calendar.MAY, day, hour, minute);
        return c.getTimeInMillis();
    }

    /**
     * The end point and end time are start plus rideTime seconds; every other argument is the same
     * for all rides.
     */
    private static void ride(long start, float distance, long rideTime) {
        RideRecord.add(new Gps(116.3, 39.9, start), new Gps(116.4, 39.8, start + rideTime * 1000),
                start, start + rideTime * 1000, rideTime, 30, "1", 12.5f, 3, 90, distance);
    }

    @Test
    public void aRideStoredWithoutPointsCanBeParcelled() {
        // Begin and end points are null, and the parcel must bring them back as null while keeping
        // the end time.
        RideRecord.add(null, null, at(4, 8, 0), at(4, 9, 0), 3600, 0, "1", 10f, 0, 0, 10f);
        Parcel parcel = Parcel.obtain();
        RideRecord.getRideRecords().get(0).writeToParcel(parcel, 0);
        // Rewinds the parcel so CREATOR reads from its start.
        parcel.setDataPosition(0);
        RideRecord back = RideRecord.CREATOR.createFromParcel(parcel);
        assertNull(back.getBegin());
        assertNull(back.getEnd());
        assertEquals(at(4, 9, 0), back.getEndTime());
    }

    @Test
    public void storedRidesComeBackWithTheirPointsPagedNewestFirst() {
        // Four rides over three days, one of them starting exactly at midnight on day 2.
        ride(at(1, 8, 0), 2.0f, 600);
        ride(at(2, 0, 0), 3.0f, 900);
        ride(at(2, 9, 30), 4.5f, 1200);
        ride(at(3, 7, 0), 1.5f, 300);

        List<RideRecord> all = RideRecord.getRideRecords();
        assertEquals(4, all.size());
        assertEquals(at(3, 7, 0), all.get(0).getStartTime());
        RideRecord last = all.get(3);
        assertEquals(at(1, 8, 0), last.getStartTime());
        assertEquals(600, last.getRideTime());
        assertEquals(2.0f, last.getDistance(), 0);
        assertEquals("1", last.getTaskType());
        assertEquals(116.4, last.getEnd().getLn(), 0);
        // The end point's time is start plus 600 s, matching the ride length.
        assertEquals(at(1, 8, 0) + 600000, last.getEnd().getT());

        // The next page after the ride of day 2 09:30 excludes it, the inclusive form keeps it.
        List<RideRecord> page = RideRecord.getRideRecords(at(2, 9, 30), 2, false);
        assertEquals(2, page.size());
        assertEquals(at(2, 0, 0), page.get(0).getStartTime());
        assertEquals(at(1, 8, 0), page.get(1).getStartTime());
        // With true and a limit of 1, the page holds only the ride at the given start time.
        assertEquals(at(2, 9, 30), RideRecord.getRideRecords(at(2, 9, 30), 1, true).get(0).getStartTime());

        // A ride starting exactly at midnight belongs to the day it begins.
        List<RideRecord> day2 = RideRecord.getDayRecords(at(2, 14, 0));
        assertEquals(2, day2.size());

        // 2.0 + 3.0 + 4.5 + 1.5 = 11.0 km, and 600 + 900 + 1200 + 300 = 3000 s.
        assertEquals(11.0f, RideRecord.getTotalDistance(), 1e-4);
        assertEquals(3000, RideRecord.getTotalRideTime());
        // Each ride stores two points, so four rides give 8; the ride of day 3 ends exactly at
        // 07:05 and is still counted, so the upper bound is inclusive.
        assertEquals(8, Gps.getGpsInTime(at(1, 0, 0), at(4, 0, 0)).size());
        assertEquals(2, Gps.getGpsInTime(at(3, 7, 0), at(3, 7, 5)).size());

        // deleteAll clears the rides, and the total distance drops back to zero.
        RideRecord.deleteAll();
        assertEquals(0, RideRecord.getRideRecords().size());
        assertEquals(0f, RideRecord.getTotalDistance(), 0);
    }
}
