/*
 * Drives the cycling navigation screen under Robolectric against a local route REST server started
 * before each test. Each test starts from setUp's activity, which is opened with start,
 * destination and emulator extras. Helpers walk the navigation view's tree to find a shown button
 * or the guidance text, feed timed GPS fixes through the shadow LocationManager, and read spoken
 * prompts back from the log. AppData.getNavi() is the navigating flag the tests check: it is set
 * while the screen runs and cleared when navigation ends by exit or by a failed route.
 */
package com.ralreren.app.bike.ui.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ralreren.app.bike.R;
import com.ralreren.app.bike.data.AppData;
import com.ralreren.app.bike.event.CloseNavEvent;
import com.ralreren.stub.amap.AmapRestServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** The cycling navigation screen, opened with the extras the map screen sends for a picked place. */
@RunWith(RobolectricTestRunner.class)
public class CyclingDirectionActivityTest {
    // start, and a destination about 850 m east and 1100 m north of it
    private static final double START_LAT = 39.9000, START_LON = 116.4000;
    /**
     * Both coordinates differ from the start by 0.01 degree, so the route is an east leg and then
     * a north leg. The two legs meet at the corner (START_LAT, DEST_LON), which the ride test
     * passes through.
     */
    private static final double DEST_LAT = 39.9100, DEST_LON = 116.4100;

    /**
     * Replaced by reopen, so tearDown always runs down whichever activity is current.
     */
    private ActivityController<CyclingDirectionActivity> controller;

    /**
     * The server and the fine-location permission are in place before setup() takes the activity
     * through create, start and resume, because the route request and location updates begin from
     * there.
     */
    @Before
    public void setUp() throws Exception {
        AmapRestServer.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CyclingDirectionActivity.class);
        intent.putExtra("start.longitude", START_LON);
        intent.putExtra("start.latitude", START_LAT);
        intent.putExtra("dest.longitude", DEST_LON);
        intent.putExtra("dest.latitude", DEST_LAT);
        // 0 is the same emulator value the map screen sends, as ScooterMapActivityTest checks.
        intent.putExtra("navi.emulator", 0);
        controller = Robolectric.buildActivity(CyclingDirectionActivity.class, intent).setup();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        AmapRestServer.stop();
    }

    /**
     * Builds a pre-order depth-first list, so a parent comes before its children and earlier
     * siblings come before later ones. The finders below return the first match in this order.
     */
    private static List<View> views(View root) {
        List<View> all = new ArrayList<View>();
        all.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                all.addAll(views(((ViewGroup) root).getChildAt(i)));
            }
        }
        return all;
    }

    private View naviButton(String text) {
        for (View v : views(controller.get().findViewById(R.id.naviview))) {
            // isShown() also requires every ancestor to be visible. Returns null when nothing
            // matches, which the polling loops treat as "not yet".
            if (v instanceof Button && text.equals(((Button) v).getText().toString()) && v.isShown()) return v;
        }
        return null;
    }

    private String guidance() {
        for (View v : views(controller.get().findViewById(R.id.naviview))) {
            // Compares the class exactly rather than using instanceof, so Buttons and other
            // TextView subclasses are skipped. Only the view's own visibility is checked, unlike
            // naviButton.
            if (v.getClass() == TextView.class && v.getVisibility() == View.VISIBLE) {
                return ((TextView) v).getText().toString();
            }
        }
        return null;
    }

    /** A GPS fix a second after the last one (the navigator asks for one a second). */
    private static void gpsFix(double lat, double lon) {
        // Advancing the paused main looper by one second also advances Robolectric's SystemClock,
        // so the elapsed-realtime stamp below lands a second after the previous fix.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        fix.setTime(System.currentTimeMillis());
        // Location.isComplete() requires both the wall-clock time and elapsed realtime, so both
        // are filled in.
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).simulateLocation(fix);
        // Runs the callbacks the simulated fix posted, so the screen has reacted before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> spoken() {
        List<String> texts = new ArrayList<String>();
        // Reads Robolectric's captured log for the "cycling" tag. The 6-character "play: " prefix
        // is cut off, leaving only the prompt text, in logged order.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("cycling")) {
            if (item.msg.startsWith("play: ")) texts.add(item.msg.substring(6));
        }
        return texts;
    }

    @Test
    public void routeIsComputedGuidanceFollowsTheRiderAndCancelEndsNavigation() throws Exception {
        assertTrue(AppData.getNavi());
        // the dashboard's map button, while navigating, brings this screen back instead of a second one
        Context app = RuntimeEnvironment.getApplication();
        assertEquals(ActivityInfo.LAUNCH_SINGLE_INSTANCE, app.getPackageManager()
                .getActivityInfo(new ComponentName(app, CyclingDirectionActivity.class), 0).launchMode);
        // the route arrives from the route service and the overview offers to start
        for (int i = 0; i < 200 && naviButton("Start") == null; i++) {
            // Polls up to 200 times with 20 ms sleeps, about 4 s, because the route answer comes
            // back on another thread and the looper must run before the Start button shows.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // If the route never arrives, naviButton returns null here and the click fails with a
        // NullPointerException.
        naviButton("Start").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Starting speaks exactly one prompt, for the east leg, and guidance then shows the
        // remaining distance.
        assertEquals(1, spoken().size());
        assertTrue(spoken().get(0), spoken().get(0).startsWith("向东骑行"));
        String atStart = guidance();
        assertTrue(atStart, atStart.endsWith("m left)"));

        // riding east to the corner: the turn north is announced
        gpsFix(START_LAT, DEST_LON - 0.0001);
        // 0.0001 degree of latitude, about 11 m, past the corner on the north leg. Coming after
        // the fix just short of the corner, this yields the second prompt and new guidance.
        gpsFix(START_LAT + 0.0001, DEST_LON);
        assertEquals(2, spoken().size());
        assertTrue(spoken().get(1), spoken().get(1).startsWith("左转向北骑行"));
        assertFalse(atStart.equals(guidance()));

        // At the destination guidance reads Arrived, but navigation stays on until the rider
        // exits.
        gpsFix(DEST_LAT, DEST_LON);
        assertEquals("Arrived", guidance());
        assertTrue(AppData.getNavi());

        // No looper run follows the click, so both finishing and clearing the flag happen inside
        // it.
        naviButton("Exit").performClick();
        assertTrue(controller.get().isFinishing());
        assertFalse(AppData.getNavi());
    }

    /**
     * Builds a fresh activity from the same intent and polls as the ride test does. The loop also
     * ends once the activity is finishing, so a failed route doesn't wait the full 4 s.
     */
    private CyclingDirectionActivity reopen() throws Exception {
        controller.pause().stop().destroy();
        controller = Robolectric.buildActivity(CyclingDirectionActivity.class, controller.getIntent()).setup();
        for (int i = 0; i < 200 && naviButton("Start") == null && !controller.get().isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return controller.get();
    }

    @Test
    public void theRouteIsFoundOnAPhoneThatWritesDecimalCommas() throws Exception {
        Locale before = Locale.getDefault();
        // The German locale writes decimals with a comma, and the route request made inside reopen
        // must still succeed under it. The locale is restored in finally before the assertion, so
        // a failure can't leave it set for later tests.
        Locale.setDefault(Locale.GERMANY);
        try {
            reopen();
        } finally {
            Locale.setDefault(before);
        }
        // Start only shows once a route has arrived, so its presence proves the request succeeded.
        assertTrue(naviButton("Start") != null);
    }

    @Test
    public void aRouteThatCannotBePlannedClosesTheScreenAndEndsNavigation() throws Exception {
        // With the server stopped and "amap.restapi.url" pointing at a port with no listener, the
        // route request fails, and the screen must finish itself during reopen.
        AmapRestServer.stop();
        // nothing listens on port 1 of this machine: the route service can't be reached
        System.setProperty("amap.restapi.url", "http://127.0.0.1:1");
        try {
            assertTrue(reopen().isFinishing());
        } finally {
            // Cleared in finally so later tests use the default server address again.
            System.clearProperty("amap.restapi.url");
        }
        assertFalse(AppData.getNavi());
    }

    @Test
    public void closeNavEventFromTheDashboardClosesTheScreen() {
        // The event is posted and checked with no looper run in between, so the screen has to
        // handle CloseNavEvent on the posting thread and finish at once.
        assertFalse(controller.get().isFinishing());
        EventBus.getDefault().post(new CloseNavEvent());
        assertTrue(controller.get().isFinishing());
    }
}
