/*
 * Checks that GpsData.getGpsInTime returns the stored fixes whose fix time falls inside a closed
 * window, ordered by fix time.
 */
package com.ralreren.app.bike.data;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GpsDataTest {

    @Test
    public void ridePointsAreTheFixesInsideTheRideWindowOldestFirst() {
        long rideStart = 10000;
        // As RideTask stores each fix: ride start, longitude, latitude, fix time, altitude.
        GpsData.add(rideStart, 116.3, 39.9, 10500, 40);
        // Fixes are added out of time order, with 9999 and 20001 one millisecond outside the
        // window, to test both the ordering and the bounds.
        GpsData.add(rideStart, 116.2, 39.8, 10000, 41);
        GpsData.add(rideStart, 116.4, 39.7, 20000, 42);
        GpsData.add(rideStart, 116.5, 39.6, 9999, 43);
        GpsData.add(rideStart, 116.6, 39.5, 20001, 44);

        List<GpsData> points = GpsData.getGpsInTime(10000, 20000);

        // Times 10000, 10500 and 20000 are kept, so both bounds are inclusive.
        assertEquals(3, points.size());
        assertEquals(10000, points.get(0).getTime());
        assertEquals(116.2, points.get(0).getLongitude(), 0);
        assertEquals(39.8, points.get(0).getLatitude(), 0);
        assertEquals(rideStart, points.get(0).getRideStartTime());
        assertEquals(10500, points.get(1).getTime());
        assertEquals(20000, points.get(2).getTime());
        assertEquals(42, points.get(2).getAltitude(), 0);
    }
}
