/*
 * Exercises the scooter map screen's place search against a local AMap REST server. The search box
 * first lists stored history, and a location fix delivered straight to the map fragment's listener
 * sets the route start. Typed text fetches place results on another thread, and picking a row
 * starts CyclingDirectionActivity with start and destination extras. Each pick is written to the
 * history table, which stays at 11 rows, and a later visit both lists that pick first and routes
 * from it.
 */
package com.ralreren.app.bike.ui.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.services.core.PoiItem;
import com.ralreren.app.bike.DBManager;
import com.ralreren.app.bike.R;
import com.ralreren.app.bike.dao.HistorySearchDao;
import com.ralreren.app.bike.data.HistorySearch;
import com.ralreren.stub.amap.AmapRestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The map screen as the scooter dashboard's map button starts it (a plain Intent for ScooterMapActivity). */
@RunWith(RobolectricTestRunner.class)
public class ScooterMapActivityTest {

    @Before
    public void setUp() throws Exception {
        // Typing in the box fetches places from this server, so it runs for every test.
        AmapRestServer.start();
    }

    @After
    public void tearDown() {
        AmapRestServer.stop();
    }

    private static ScooterMapActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScooterMapActivity.class);
        return Robolectric.buildActivity(ScooterMapActivity.class, intent).setup().get();
    }

    /** Runs the main looper until the search box lists `count` rows (answers come from another thread). */
    private static ListAdapter awaitList(AutoCompleteTextView search, int count) throws InterruptedException {
        // Polls up to 200 times with 20 ms sleeps, about 4 s. The adapter is returned even if the
        // count was never reached, so the caller's own assertion reports the actual count.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (search.getAdapter() != null && search.getAdapter().getCount() == count) break;
            Thread.sleep(20);
        }
        return search.getAdapter();
    }

    private static String rowText(AutoCompleteTextView search, int position) {
        // Asks the adapter to build the row with no recycled view and no parent, and expects the
        // row itself to be a TextView.
        return ((TextView) search.getAdapter().getView(position, null, null)).getText().toString();
    }

    @Test
    public void typedPlaceListsResultsPickingOneOpensTheRouteAndIsKeptInTheHistory() throws Exception {
        HistorySearchDao dao = DBManager.getInstance(RuntimeEnvironment.getApplication()).getDaoSession()
                .getHistorySearchDao();
        // Eleven entries, "old 0" through "old 10", are inserted in that order, so newest-first
        // puts "old 10" on top.
        for (int i = 0; i < 11; i++) {
            HistorySearch h = new HistorySearch();
            h.setSearch_name("old " + i);
            h.setEndpoint_lat(39.9);
            h.setEndpoint_lon(116.4);
            dao.insert(h);
        }

        ScooterMapActivity activity = open();
        AMapForScooterFragment fragment = activity.findFragment(AMapForScooterFragment.class);
        AutoCompleteTextView search = (AutoCompleteTextView) activity.findViewById(R.id.locationtask_search);
        // the dropdown starts with the history, newest first
        assertEquals(11, search.getAdapter().getCount());
        assertEquals("old 10", rowText(search, 0));

        // the location SDK delivers a fix
        AMapLocation fix = new AMapLocation("gps");
        fix.setLatitude(39.9000);
        fix.setLongitude(116.4000);
        fix.setCityCode("010");
        // Error code 0 marks the fix as successful; its coordinates then come back as the start
        // extras below.
        fix.setErrorCode(0);
        fragment.mLocationListener.onLocationChanged(fix);

        search.setText("Olympic Park");
        View clear = activity.findViewById(R.id.search_clear);
        // The clear button appears as soon as the box holds text.
        assertEquals(View.VISIBLE, clear.getVisibility());
        ListAdapter results = awaitList(search, 3);
        assertEquals(3, results.getCount());
        assertEquals("Olympic Park", rowText(search, 0));
        assertEquals("Olympic Park(北门)", rowText(search, 1));

        // the rider picks the second place: the box takes its name, the route screen opens
        PoiItem picked = (PoiItem) results.getItem(1);
        // setListSelection followed by performCompletion stands for tapping the row: the box takes
        // that item and the screen starts the route.
        search.setListSelection(1);
        search.performCompletion();
        Intent route = shadowOf(activity).getNextStartedActivity();
        assertEquals(CyclingDirectionActivity.class.getName(), route.getComponent().getClassName());
        assertEquals(39.9, route.getDoubleExtra("start.latitude", 0), 1e-9);
        assertEquals(116.4, route.getDoubleExtra("start.longitude", 0), 1e-9);
        assertEquals(picked.getLatLonPoint().getLatitude(), route.getDoubleExtra("dest.latitude", 0), 1e-9);
        assertEquals(picked.getLatLonPoint().getLongitude(), route.getDoubleExtra("dest.longitude", 0), 1e-9);
        // The default of -1 makes a missing extra fail rather than pass as 0.
        assertEquals(0, route.getIntExtra("navi.emulator", -1));

        // stored: still 11 entries, the oldest gave way to the new search
        List<HistorySearch> stored = dao.loadAll();
        assertEquals(11, stored.size());
        // loadAll returns rows in insertion order here. 11 old rows plus 1 new one makes 12, so
        // "old 0" was dropped, leaving "old 1" first and the new pick last.
        assertEquals("old 1", stored.get(0).getSearch_name());
        assertEquals("Olympic Park(北门)", stored.get(10).getSearch_name());

        // the next visit lists it first, and picking it routes there again; the box searches the
        // picked name, as it does for a picked place
        activity = open();
        activity.findFragment(AMapForScooterFragment.class).mLocationListener.onLocationChanged(fix);
        search = (AutoCompleteTextView) activity.findViewById(R.id.locationtask_search);
        assertEquals(11, search.getAdapter().getCount());
        assertEquals("Olympic Park(北门)", rowText(search, 0));
        // The dropdown is shown and the looper run so the list exists before a row is selected.
        search.showDropDown();
        shadowOf(Looper.getMainLooper()).idle();
        search.setListSelection(0);
        search.performCompletion();
        route = shadowOf(activity).getNextStartedActivity();
        assertEquals(picked.getLatLonPoint().getLatitude(), route.getDoubleExtra("dest.latitude", 0), 1e-9);
        assertEquals(picked.getLatLonPoint().getLongitude(), route.getDoubleExtra("dest.longitude", 0), 1e-9);
        // After routing from history the box searches the picked name, so three results come back
        // with that name on top.
        awaitList(search, 3);
        assertEquals("Olympic Park(北门)", rowText(search, 0));

        // the clear button empties the box
        search.setText("Olym");
        // Clearing empties the text and hides the button as GONE, not just invisible.
        activity.findViewById(R.id.search_clear).performClick();
        assertEquals("", search.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.search_clear).getVisibility());
    }
}
