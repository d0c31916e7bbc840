/*
 * Checks the cycling route search against a local stub of the AMap REST service. One test checks
 * that steps come back with points as latitude then longitude and with a turn action, and the
 * other that a missing key or a refused request yields null.
 */
package com.amap.api.navi.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.amap.api.navi.model.NaviLatLng;
import com.ralreren.stub.amap.AmapRestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CyclingRouteSearchTest {

    @Before
    public void setUp() throws Exception {
        // Each test gets a fresh stub server, which is stopped again in tearDown.
        AmapRestServer.start();
    }

    @After
    public void tearDown() {
        AmapRestServer.stop();
    }

    @Test
    public void stepsKeepTheirPointsAsLatitudeAndLongitude() {
        // NaviLatLng takes latitude first, so 31.23 is the latitude checked below.
        NaviLatLng from = new NaviLatLng(31.2300, 121.4700);
        NaviLatLng to = new NaviLatLng(31.2200, 121.4600);
        CyclingRouteResult result = new CyclingRouteSearch()
                .calculateCyclingRoute(new CyclingRouteQuery(from, to, "key"));

        List<CyclingSteps> steps = result.getPaths().getSteps();
        // The stub's route has exactly two steps.
        assertEquals(2, steps.size());
        NaviLatLng first = steps.get(0).getPolyline().get(0);
        assertEquals(31.23, first.getLatitude(), 1e-6);
        assertEquals(121.47, first.getLongitude(), 1e-6);
        List<NaviLatLng> last = steps.get(1).getPolyline();
        // The last point of the last step is the destination itself.
        assertEquals(to, last.get(last.size() - 1));
        // west, then south: a left turn
        assertEquals("左转", steps.get(1).getAction());
    }

    @Test
    public void noKeyOrARefusedRequestGivesNoResult() {
        CyclingRouteSearch search = new CyclingRouteSearch();
        NaviLatLng from = new NaviLatLng(31.23, 121.47);
        // A query built without a key gives null.
        assertNull(search.calculateCyclingRoute(new CyclingRouteQuery(from, new NaviLatLng(31.22, 121.46))));
        // the service answers status 0 for a destination it can't read
        assertNull(search.calculateCyclingRoute(new CyclingRouteQuery(from, new NaviLatLng(Double.NaN, 121.46), "key")));
    }
}
