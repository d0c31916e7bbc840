/*
 * Robolectric tests of the Career tab, the ride history list, the ride detail and sharing, all
 * driven through MainActivity against the BikeBackend stub. Each test starts with a fresh backend,
 * a signed-in token, metric units and two uploaded rides: a 10 km bike ride over 30 minutes and a
 * 5 km scooter ride over 15 minutes. The activity is built only after both uploads, so its first
 * fetch sees both rides. Server replies arrive on other threads, so every step goes through click
 * or await, which run the main looper before anything is read. openCareer, openTrack and
 * openBikeDetail must run in that order, each waiting for the screen the previous one opened.
 */
package com.ralreren.app.bike.ui.career;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.ralreren.app.bike.R;
import com.ralreren.app.bike.bean.RideLogMonth;
import com.ralreren.app.bike.data.AppData;
import com.ralreren.app.bike.data.LoginData;
import com.ralreren.app.bike.http.HttpCallback;
import com.ralreren.app.bike.http.HttpHelper;
import com.ralreren.app.bike.stub.backend.BikeBackend;
import com.ralreren.app.bike.ui.MainActivity;
import com.ralreren.app.bike.ui.mine.ScooterTrackDetailFragment;
import com.ralreren.app.bike.ui.mine.TrackDetailFragment;
import com.ralreren.app.bike.ui.mine.TrackFragment;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * The Career tab and the ride history, from the main screen, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CareerTrackTest {
    /**
     * Holds the string uploadRideLog returned for the bike ride; the delete test compares it with
     * the id of the one ride the backend still has.
     */
    private String bikeRide;
    private MainActivity activity;

    /**
     * A condition that await polls; tests pass it as an anonymous class or a lambda.
     */
    interface Check {
        boolean ok();
    }

    /** Runs the main looper until the check holds (server replies come from other threads). */
    private static void await(Check check) throws InterruptedException {
        // Ten-second deadline; fail throws an AssertionError, which is the only way out of the
        // loop besides the check holding.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Runs every task posted to the main looper, so replies handed over from background
            // threads are applied before the check reads the views.
            shadowOf(Looper.getMainLooper()).idle();
            if (check.ok()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // Gives the background request threads time to make progress between polls.
            Thread.sleep(10);
        }
    }

    /** A tap, then the main looper runs what it posted. */
    private static void click(View view) {
        // performClick returns true only when a click listener ran, so this also asserts that the
        // view reacts to taps.
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static long time(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        // clear zeroes every field, including seconds and milliseconds, so equal arguments always
        // give the same instant.
        c.clear();
        // Calendar months start at 0, hence month - 1; every ride starts at 09:00 local time.
        c.set(year, month - 1, day, 9, 0);
        return c.getTimeInMillis();
    }

    /**
     * A ride as the app uploads it (RideLog.getMaps): two GPS points; a status row before the
     * first fix, then one a minute at a steady speed, climbing 2 m a minute for the first half.
     */
    private static String upload(int deviceType, long start, float km, long seconds, float maxSpeed,
                                 double lat, double lan) {
        // The keys are the form field names of the upload; indexed names such as gpsPoint[1].lat
        // build lists on the server side.
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("gpsPoint[0].lan", String.valueOf(lan));
        maps.put("gpsPoint[0].lat", String.valueOf(lat));
        maps.put("gpsPoint[0].t", String.valueOf(start));
        // The end point is 0.01 north and 0.02 east of the start; the detail test expects a
        // longitude of 116.42 from a start of 116.40.
        maps.put("gpsPoint[1].lan", String.valueOf(lan + 0.02));
        maps.put("gpsPoint[1].lat", String.valueOf(lat + 0.01));
        maps.put("gpsPoint[1].t", String.valueOf(start + seconds * 1000));
        maps.put("name", "");
        maps.put("bicycleId", "");
        maps.put("type", "1");
        maps.put("startTime", String.valueOf(start));
        maps.put("endTime", String.valueOf(start + seconds * 1000));
        maps.put("rideTime", String.valueOf(seconds));
        maps.put("distance", String.valueOf(km));
        // Average speed in km/h: 10 km over 1800 s gives 10 * 3600 / 1800 = 20.
        maps.put("avgSpeed", String.valueOf(km * 3600 / seconds));
        maps.put("maxSpeed", String.valueOf(maxSpeed));
        maps.put("deviceType", String.valueOf(deviceType));
        maps.put("isDelete", "false");
        // Row 0 has zero for every value and no position, standing for the status before the first
        // fix.
        maps.put("rideStatus[0].timeline", "0");
        maps.put("rideStatus[0].rate", "0.0");
        maps.put("rideStatus[0].altitude", "0.0");
        maps.put("rideStatus[0].mileage", "0.0");
        maps.put("rideStatus[0].pointRecord.lan", "0.0");
        maps.put("rideStatus[0].pointRecord.lat", "0.0");
        // Integer division: 1800 s gives 30, and the loop below writes rows 1 to 31 for minutes 0
        // to 30.
        long minutes = seconds / 60;
        for (int i = 0; i <= minutes; i++) {
            String row = "rideStatus[" + (i + 1) + "]";
            maps.put(row + ".timeline", String.valueOf(i * 60));
            maps.put(row + ".rate", String.valueOf(km * 3600 / seconds));
            // The altitude peaks halfway: for 30 minutes it rises from 50 to 50 + 2 * 15 = 80 and
            // falls back, which is the 30 m climb the Career tab reports.
            maps.put(row + ".altitude", String.valueOf(50 + 2 * Math.min(i, minutes - i)));
            // Mileage grows linearly and reaches the full distance in the last row, since i equals
            // minutes there.
            maps.put(row + ".mileage", String.valueOf(km * i / minutes));
            maps.put(row + ".pointRecord.lan", String.valueOf(lan));
            maps.put(row + ".pointRecord.lat", String.valueOf(lat));
        }
        return HttpHelper.uploadRideLog(maps);
    }

    @Before
    public void signInWithTwoRides() throws Exception {
        BikeBackend.start();
        // A fresh random token is registered with the backend and also stored as the app's sign-in
        // token, so the app's requests are accepted.
        String token = UUID.randomUUID().toString();
        BikeBackend.addToken(token);
        LoginData.setSsoToken(token);
        // Unit 1 is metric here; the Career test expects km and km/h while it is set.
        AppData.setUserMeasure(1);
        // 不在中国：Google 地图
        AppData.setCountryId("US");
        // Device type 1 is the bike ride (10 km, 1800 s, top speed 30), type 2 the scooter ride (5
        // km, 900 s); together they give the 15.0 km, 2 rides and 00:45:00 on the Career tab.
        bikeRide = upload(1, time(2026, 3, 21), 10f, 1800, 30f, 39.90, 116.40);
        upload(2, time(2026, 2, 5), 5f, 900, 20f, 39.95, 116.30);
        // Built after the uploads, so the screens load both rides from the backend.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private TextView text(int id) {
        return (TextView) activity.findViewById(id);
    }

    /**
     * Depth-first search in child order; returns the first TextView whose text equals the string,
     * or null. contentEquals compares the CharSequence, so styled text also matches.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the Career tab and waits for the totals of the backend's rides. */
    private void openCareer(final String mileage) throws InterruptedException {
        // The bottom bar is searched for the label, and its parent is tapped, because the tap is
        // handled by the label's container.
        View tab = findText(activity.findViewById(R.id.home_bottom_bar), "Career");
        click(((View) tab.getParent()));
        // The totals come from the server, so the wait ends only when the total mileage shows the
        // expected figure.
        await(new Check() {
            public boolean ok() {
                return mileage.equals(text(R.id.career_total_mileage).getText().toString());
            }
        });
    }

    private RecyclerView openTrack() throws InterruptedException {
        openCareer("15.0");
        click(activity.findViewById(R.id.career_riding_track_button));
        // Four items: one month header and one ride for each of the two months.
        await(new Check() {
            public boolean ok() {
                TrackFragment track = activity.findFragment(TrackFragment.class);
                return track != null && track.getView() != null
                        && rows(track).getAdapter().getItemCount() == 4;
            }
        });
        return rows(activity.findFragment(TrackFragment.class));
    }

    private static RecyclerView rows(TrackFragment track) {
        // The recyclerview id is on a container, so the RecyclerView is looked up inside it.
        return findRecycler((ViewGroup) track.getView().findViewById(R.id.recyclerview));
    }

    /**
     * Depth-first search that returns the first RecyclerView below the group, or null when there
     * is none.
     */
    private static RecyclerView findRecycler(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof RecyclerView) {
                return (RecyclerView) child;
            }
            if (child instanceof ViewGroup && findRecycler((ViewGroup) child) != null) {
                return findRecycler((ViewGroup) child);
            }
        }
        return null;
    }

    private static View row(RecyclerView list, String text) {
        // Measuring and laying out at a fixed 480 by 800 makes the adapter bind its rows; only
        // rows laid out in that area are searched, so a row further down gives null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (findText(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private TrackDetailFragment openBikeDetail(RecyclerView list) throws InterruptedException {
        // The 10.00km row is the bike ride.
        click(row(list, "10.00km"));
        await(new Check() {
            public boolean ok() {
                TrackDetailFragment detail = activity.findFragment(TrackDetailFragment.class);
                // The detail is ready once its distance is shown and one polyline, the route, has
                // been added to the map.
                return detail != null && detail.getView() != null
                        && "10.00".equals(((TextView) detail.getView().findViewById(R.id.total_miles)).getText().toString())
                        && map(detail).getMap().getPolylines().size() == 1;
            }
        });
        return activity.findFragment(TrackDetailFragment.class);
    }

    private static MapView map(TrackDetailFragment detail) {
        // The MapView is added as the container's first child; the method returns null until that
        // happens.
        ViewGroup container = (ViewGroup) detail.getView().findViewById(R.id.statistic_map_container);
        return container.getChildCount() > 0 ? (MapView) container.getChildAt(0) : null;
    }

    @Test
    public void careerTabShowsTheRidesTotalsInTheProfileUnit() throws Exception {
        openCareer("15.0");
        assertEquals("km", text(R.id.career_mile_unit).getText().toString());
        assertEquals("2", text(R.id.career_total_riding_times).getText().toString());
        // 1800 s plus 900 s is 45 minutes.
        assertEquals("00:45:00", text(R.id.career_total_time).getText().toString());
        assertEquals("10.0", text(R.id.career_page_bike_total_mileage).getText().toString());
        assertEquals("1", text(R.id.career_page_bike_total_times).getText().toString());
        assertEquals("30.0", text(R.id.career_page_bike_max_speed).getText().toString());
        assertEquals("km/h", text(R.id.career_page_bike_max_speed_unit).getText().toString());
        assertEquals("5.0", text(R.id.career_page_scooter_total_mileage).getText().toString());
        assertEquals("00:15:00", text(R.id.career_page_scooter_total_time).getText().toString());
        // records from the rides' status rows (the bike climbs 30 m; no ride reaches 40 km)
        assertEquals("30", text(R.id.career_page_bike_total_climb).getText().toString());
        assertEquals("30", text(R.id.career_page_bike_one_highest_climb).getText().toString());
        // The bike covers its 10 km inside one hour, so its farthest hour is the whole ride; 30
        // minutes for 10 km is also its fastest 10 km.
        assertEquals("10.0", text(R.id.career_page_bike_one_hour_farthest).getText().toString());
        assertEquals("30'00\"", text(R.id.career_page_bike_10_km_fastest).getText().toString());
        assertEquals("0'00\"", text(R.id.career_page_bike_40_km_fastest).getText().toString());
        // The scooter's fastest 5 km is its whole 15-minute ride.
        assertEquals("15'00\"", text(R.id.career_page_scooter_5_km_fastest).getText().toString());

        // the profile switches to imperial: the figures are converted at once
        AppData.setUserMeasure(2);
        // Runs the updates that the change posted to the main looper before the figures are read.
        shadowOf(Looper.getMainLooper()).idle();
        // 15 km is about 9.32 mi, 30 km/h about 18.64 mph and 5 km about 3.11 mi, each shown with
        // one decimal.
        assertEquals("9.3", text(R.id.career_total_mileage).getText().toString());
        assertEquals("mi", text(R.id.career_mile_unit).getText().toString());
        assertEquals("18.6", text(R.id.career_page_bike_max_speed).getText().toString());
        assertEquals("mph", text(R.id.career_page_bike_max_speed_unit).getText().toString());
        assertEquals("3.1", text(R.id.career_page_scooter_total_mileage).getText().toString());

        // the page buttons switch the pages
        click(text(R.id.career_viewpager_scooter_button));
        assertTrue(text(R.id.career_viewpager_scooter_button).isSelected());
        assertFalse(text(R.id.career_viewpager_bike_button).isSelected());
    }

    @Test
    public void ridingTrackListsRidesByMonthAndOpensTheRideOnTheMap() throws Exception {
        RecyclerView list = openTrack();
        // Month headers are labelled year-month.
        assertNotNull(row(list, "2026-03"));
        assertNotNull(row(list, "2026-02"));
        assertNotNull(row(list, "5.00km"));
        // the month of the rows at the top stays pinned over the list
        ViewGroup sticky = (ViewGroup) activity.findViewById(R.id.stickylayout);
        // The pinned header is the last child of the sticky layout, drawn over the list.
        View pinned = sticky.getChildAt(sticky.getChildCount() - 1);
        assertEquals("2026-03", ((TextView) pinned.findViewById(R.id.group_title)).getText().toString());

        TrackDetailFragment detail = openBikeDetail(list);
        View view = detail.getView();
        assertEquals("00:30:00", ((TextView) view.findViewById(R.id.total_time)).getText().toString());
        assertEquals("30.00km/h", ((TextView) view.findViewById(R.id.total_max_speed)).getText().toString());
        // The detail shows the ride's start date with dots as separators.
        assertEquals("2026.03.21", ((TextView) view.findViewById(R.id.ride_month)).getText().toString());
        List<LatLng> path = map(detail).getMap().getPolylines().get(0).getPoints();
        assertEquals(2, path.size());
        assertEquals(39.90, path.get(0).latitude, 1e-9);
        assertEquals(116.42, path.get(1).longitude, 1e-9);
        List<Marker> markers = map(detail).getMap().getMarkers();
        // One marker at each end of the route, start first.
        assertEquals(path.get(0), markers.get(0).getPosition());
        assertEquals(path.get(1), markers.get(1).getPosition());

        // back to the list; the scooter ride opens the scooter page
        click(view.findViewById(R.id.bar_left_btn));
        // An extra looper pass so the list is shown again before its rows are searched.
        shadowOf(Looper.getMainLooper()).idle();
        // The scooter row opens ScooterTrackDetailFragment instead of TrackDetailFragment.
        click(row(list, "5.00km"));
        await(new Check() {
            public boolean ok() {
                ScooterTrackDetailFragment scooter = activity.findFragment(ScooterTrackDetailFragment.class);
                return scooter != null && scooter.getView() != null
                        && "5.00".equals(((TextView) scooter.getView().findViewById(R.id.total_miles)).getText().toString());
            }
        });
    }

    @Test
    public void aPullDownThatFindsNothingKeepsThePagingWindow() throws Exception {
        for (int day = 1; day <= 14; day++) { // 16 rides in all, one more than a page
            // Fourteen 1 km bike rides of 10 minutes, one a day, all in a third month.
            upload(1, time(2026, 1, day), 1f, 600, 10f, 39.90, 116.40);
        }
        // 15 km from the two standing rides plus 14 * 1 km gives 29.0.
        openCareer("29.0");
        click(activity.findViewById(R.id.career_riding_track_button));
        // One-element array so the lambda below can store the fragment it finds.
        final TrackFragment[] track = new TrackFragment[1];
        await(() -> (track[0] = activity.findFragment(TrackFragment.class)) != null && track[0].getView() != null
                && rows(track[0]).getAdapter().getItemCount() == 3 + 15); // month headers and rides
        final RecyclerView list = rows(track[0]);

        // The list is hidden first; waiting for the fragment to show it again marks the end of the
        // refresh.
        list.setVisibility(View.INVISIBLE);
        track[0].onPullDownToRefresh(null); // nothing newer
        await(() -> list.getVisibility() == View.VISIBLE);
        list.setVisibility(View.INVISIBLE);
        // The pull-up loads the page after the first 15; finding the sixteenth ride proves that
        // the empty pull-down left the paging position where it was.
        track[0].onPullUpToRefresh(null);
        await(() -> list.getVisibility() == View.VISIBLE);
        assertEquals(3 + 16, list.getAdapter().getItemCount());
    }

    @Test
    public void editModeDeletesTheChosenRideHereAndOnTheBackendAndCareerRefreshes() throws Exception {
        final RecyclerView list = openTrack();
        // actionTxt switches the list into edit mode, and its label becomes Done.
        click(text(R.id.actionTxt));
        assertEquals("Done", text(R.id.actionTxt).getText().toString());
        // In edit mode tapping a row chooses it instead of opening its detail.
        click(row(list, "5.00km"));
        // The delete button opens a confirm popup, which is taken as the latest popup window of
        // the application.
        click(text(R.id.delate));
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        click(pop.getContentView().findViewById(R.id.pop_confirm));
        await(new Check() {
            public boolean ok() {
                // One item fewer than the four from openTrack.
                return list.getAdapter().getItemCount() == 3;
            }
        });
        // A successful delete leaves edit mode.
        assertEquals("Edit", text(R.id.actionTxt).getText().toString());
        assertNotNull(row(list, "10.00km"));

        // the backend keeps only the bike ride
        final List<RideLogMonth> months = new ArrayList<RideLogMonth>();
        final boolean[] done = new boolean[1];
        // The backend is asked directly through HttpHelper, without going through the UI.
        HttpHelper.requestRideLogMonthNew(0, System.currentTimeMillis(), 15, 0, new HttpCallback<List<RideLogMonth>>() {
            @Override
            protected void onSuccess(List<RideLogMonth> data) {
                months.addAll(data);
            }

            @Override
            protected void onFinish() {
                // onFinish sets the flag that the wait below polls; an empty result would then
                // fail the size check instead of timing out.
                done[0] = true;
            }
        });
        await(new Check() {
            public boolean ok() {
                return done[0];
            }
        });
        assertEquals(1, months.size());
        assertEquals(bikeRide, months.get(0).getRideLog().get(0).getId());

        // back on the Career tab the totals are fetched again (CareerEvent)
        click(activity.findViewById(R.id.back_btn));
        await(new Check() {
            public boolean ok() {
                return "10.0".equals(text(R.id.career_total_mileage).getText().toString());
            }
        });
        assertEquals("1", text(R.id.career_total_riding_times).getText().toString());
    }

    @Test
    public void aDeleteThatCantReachTheBackendKeepsTheRides() throws Exception {
        final RecyclerView list = openTrack();
        click(text(R.id.actionTxt));
        // chooseAllImage chooses every ride in the list.
        click(activity.findViewById(R.id.chooseAllImage));
        click(text(R.id.delate));
        // The backend is stopped after the popup opens but before the confirm, so the delete
        // request fails.
        BikeBackend.stop();
        // finally restarts the backend even when the wait fails.
        try {
            click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                    .findViewById(R.id.pop_confirm));
            await(new Check() {
                public boolean ok() {
                    return "Could not delete".equals(String.valueOf(ShadowToast.getTextOfLatestToast()));
                }
            });
        } finally {
            BikeBackend.start();
        }
        // All four items remain after the failed delete.
        assertEquals(4, list.getAdapter().getItemCount());
        assertNotNull(row(list, "5.00km"));

        // the choice of every ride ended with that attempt: a delete with nothing chosen sends none
        click(text(R.id.actionTxt));
        click(text(R.id.delate));
        click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.pop_confirm));
        // With nothing chosen the app shows ride_delete_no_data at once, and the list keeps all
        // four items.
        assertEquals(activity.getString(R.string.ride_delete_no_data), ShadowToast.getTextOfLatestToast());
        assertEquals(4, list.getAdapter().getItemCount());
    }

    @Test
    public void shareFromTheRideDetailHandsTheScreenshotToTheShareSdk() throws Exception {
        TrackDetailFragment detail = openBikeDetail(openTrack());
        // ShareAction.getSent is read before and after, so the test compares counts instead of an
        // absolute size.
        int before = ShareAction.getSent().size();
        // bar_right_btn2 opens the share sheet as a dialog.
        click(detail.getView().findViewById(R.id.bar_right_btn2));
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The weibo button maps to SHARE_MEDIA.SINA and closes the sheet.
        click(sheet.findViewById(R.id.share_weibo));
        assertFalse(sheet.isShowing());
        // Advances the main looper by two seconds so work posted with a delay, such as taking the
        // screenshot, runs before the sent shares are read.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

        List<ShareAction> sent = ShareAction.getSent();
        assertEquals(before + 1, sent.size());
        ShareAction share = sent.get(sent.size() - 1);
        assertEquals(SHARE_MEDIA.SINA, share.getPlatform());
        assertTrue(share.getText().contains("10.00 km"));
        assertNotNull(share.getMedia().getBitmap());
        Activity a = detail.getActivity();
        // The screenshot is as wide as the display.
        assertEquals(a.getWindowManager().getDefaultDisplay().getWidth(), share.getMedia().getBitmap().getWidth());
    }
}
