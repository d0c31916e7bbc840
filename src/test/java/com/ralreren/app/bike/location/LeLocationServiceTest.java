/*
 * Checks that LeLocationService passes on only the first network fix of a round. A listener is
 * registered with LeLocationManager, the service is created and started, and two fixes are
 * simulated on the platform LocationManager; only the first may arrive.
 */
package com.ralreren.app.bike.location;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The hourly fix (for the weather): AMap gives none under Robolectric, so the first fix of the
 * platform's network provider is handed on to LeLocationManager's listeners, once per round.
 */
@RunWith(RobolectricTestRunner.class)
public class LeLocationServiceTest {

    @Test
    public void firstFixOfARoundReachesTheListeners() {
        // Holds every fix the listener receives, so the test can count them at the end.
        final List<Location> fixes = new ArrayList<>();
        LocationChangedListener listener = new LocationChangedListener() {
            @Override
            public void onLocationChanged(Location location) {
                fixes.add(location);
            }
        };
        LeLocationManager.fromApplication().registerLocationChangedListener(listener);
        Robolectric.buildService(LeLocationService.class).create().startCommand(0, 1);
        // Runs any work the service posted while starting, before the fixes are simulated.
        shadowOf(Looper.getMainLooper()).idle();

        android.location.LocationManager lm = (android.location.LocationManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(android.location.LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(31.23);
        fix.setLongitude(121.47);
        shadowOf(lm).simulateLocation(fix);
        // A copy of the first fix with another latitude; if it got through, the size check would
        // see two entries.
        Location later = new Location(fix);
        later.setLatitude(31.30);
        shadowOf(lm).simulateLocation(later);
        shadowOf(Looper.getMainLooper()).idle();

        // Unregistered before the asserts, so a failing assert does not leave the listener on the
        // application-wide manager.
        LeLocationManager.fromApplication().unregisterLocationChangedListener(listener);
        assertEquals(1, fixes.size());
        // 31.23 marks the first fix; 31.30 here would mean the later fix was delivered instead.
        assertEquals(31.23, fixes.get(0).getLatitude(), 1e-9);
    }
}
