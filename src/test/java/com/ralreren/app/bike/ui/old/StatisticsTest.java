/*
 * Uploads three rides for a bound bike, two in March and one in February of the same year. It then
 * hosts StatisticsFragment in MainActivity and checks how the expandable list groups them by
 * month. Once the backend answer has filled the list, the test lays the list out so it has child
 * views and clicks a ride. It then waits for TrackDetailFragment to appear in the fragment's child
 * manager showing that ride's distance.
 */
package com.ralreren.app.bike.ui.old;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.TextView;

import com.ralreren.app.bike.R;
import com.ralreren.app.bike.bean.RideListItem;
import com.ralreren.app.bike.data.AppData;
import com.ralreren.app.bike.ui.MainActivity;
import com.ralreren.app.bike.ui.mine.TrackDetailFragment;
import com.ralreren.app.bike.ui.statistics.StatisticsFragment;
import com.ralreren.app.bike.ui.view.CusListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {
    private static final String IMEI = "860000000000041";

    /**
     * Builds a local-time timestamp at 09:00 on the given day, with month shifted from 1-based to
     * Calendar's 0-based; clear() drops the current time's seconds and milliseconds, so time(y, 3,
     * 21) is exactly 09:00:00.000 on the 21st of March.
     */
    private static long time(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day, 9, 0);
        return c.getTimeInMillis();
    }

    @Test
    public void monthsOfRidesFromTheBackendAndARideOpensItsDetail() throws Exception {
        OldScreens.signIn();
        OldScreens.bindBike(IMEI);
        AppData.setUserMeasure(1);
        AppData.setCountryId("US");
        // Only the ride on the 21st keeps its id, since it is the one expected first in the list.
        String march = OldScreens.uploadRide(IMEI, time(2026, 3, 21), 10f, 1800);
        OldScreens.uploadRide(IMEI, time(2026, 3, 2), 4f, 1200);
        OldScreens.uploadRide(IMEI, time(2026, 2, 5), 5f, 900);

        // the statistics tab runs in the main screen, whose bottom bar it shows
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final StatisticsFragment statistics = new StatisticsFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, statistics).commit();
        shadowOf(Looper.getMainLooper()).idle();
        final CusListView list = (CusListView) activity.findViewById(R.id.historyridestatistics_list);
        // Two groups, March and February, are expected once the ride list has come back from the
        // backend.
        OldScreens.waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 2);

        // newest month first, its rides newest first; totals per month
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // Group 0 is March with two rides and group 1 is February with one; child (0, 0) is the
        // ride on the 21st, the newest.
        assertEquals(2, adapter.getChildrenCount(0));
        assertEquals(1, adapter.getChildrenCount(1));
        assertEquals(march, ((RideListItem) adapter.getChild(0, 0)).getId());
        View group = adapter.getGroupView(0, true, null, list);
        assertEquals("March", ((TextView) group.findViewById(R.id.historystatistics_month)).getText().toString());
        // The March total is 10 + 4 = 14 km, shown as "14.00" followed by text not checked here.
        assertTrue(((TextView) group.findViewById(R.id.historystatistics_month_totaldistance)).getText().toString()
                .startsWith("14.00"));

        // a ride opens its detail in place of the list
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        // A measure and layout pass gives the list child views to click; before it, getChildAt(1)
        // has no row to return.
        list.layout(0, 0, 480, 800);
        // The row at flat position 1 is expected to be the 10 km ride, which the wait on
        // total_miles "10.00" confirms.
        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        shadowOf(Looper.getMainLooper()).idle();
        // The detail is found by the tag "RideStatisticsFragment" in the fragment's child manager
        // and polled until its view exists and shows the ride's 10 km.
        OldScreens.waitFor(() -> {
            TrackDetailFragment detail = (TrackDetailFragment) statistics.getChildFragmentManager()
                    .findFragmentByTag("RideStatisticsFragment");
            return detail != null && detail.getView() != null
                    && "10.00".equals(((TextView) detail.getView().findViewById(R.id.total_miles)).getText().toString());
        });
    }
}
