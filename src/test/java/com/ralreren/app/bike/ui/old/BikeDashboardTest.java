/*
 * Drives the bike dashboard fragment inside FragmentContainerActivity against the backend that
 * OldScreens starts, with a signed-in user and a bound bike. The first test seeds totals in
 * AppData and checks their formatting. It then flips the lock through the confirm dialog and reads
 * the result back from the backend, and follows the position button into PositionViewActivity to
 * check the map marker. The second test uploads a ride, pulls the scroll view down to refresh, and
 * waits until the backend's totals and battery reach both the labels and AppData. Both tests call
 * signIn before bindBike, since signIn starts the backend that the bind talks to.
 */
package com.ralreren.app.bike.ui.old;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.maps.MapView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.ralreren.app.bike.R;
import com.ralreren.app.bike.data.AppData;
import com.ralreren.app.bike.ui.FragmentContainerActivity;
import com.ralreren.app.bike.ui.bike.BikeFragment;
import com.ralreren.app.bike.ui.bike.PositionViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BikeDashboardTest {
    /**
     * Device id bound in both tests; the status lookups and the ride upload name this same value.
     */
    private static final String IMEI = "860000000000013";

    @Test
    public void showsTotalsAndLockStateTogglesLockAndOpensThePosition() throws Exception {
        OldScreens.signIn();
        OldScreens.bindBike(IMEI);
        // Measure 1 is the metric unit (WizardTest stores 1 after ticking metric), which is why
        // the distance unit reads "(km)".
        AppData.setUserMeasure(1);
        // Two decimals are shown: 12.5f reads "12.50", avgSpeed 20 reads "20.00 km/h" and calorie
        // 300 reads "300 kcal"; the duration set below has no label checked.
        AppData.setMileage(12.5f);
        AppData.setDuration(3600);
        AppData.setAvgSpeed(20f);
        AppData.setCalorie(300);

        // The "fragmentClass" extra names BikeFragment as the fragment for the container to host.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentContainerActivity.class)
                .putExtra("fragmentClass", BikeFragment.class.getName());
        final FragmentContainerActivity activity = Robolectric.buildActivity(FragmentContainerActivity.class, intent)
                .setup().get();
        assertEquals("12.50", text(activity, R.id.control_totaldistance));
        assertEquals("(km)", text(activity, R.id.control_totaldistance_text_unit));
        assertEquals("20.00 km/h", text(activity, R.id.control_averagespeedview));
        assertEquals("300 kcal", text(activity, R.id.control_totalcalorieview));

        // the backend's bike is locked
        final TextView lock = (TextView) activity.findViewById(R.id.lock);
        // Polls until the stored lock flag is true and the label reads lock_on; both depend on a
        // backend answer delivered on the main looper, which waitFor runs.
        OldScreens.waitFor(() -> AppData.getLock() && lock.getText().toString().equals(activity.getString(R.string.lock_on)));
        assertTrue(lock.isSelected());

        // tap the lock, confirm: the backend unlocks the bike
        lock.performClick();
        // The click only opens a confirmation; confirm presses its positive button, which sends
        // the unlock.
        OldScreens.confirm();
        // The unlock is checked on the backend, not on the label: status() makes a fresh HTTP
        // request on each poll, and holds() declares no checked exception, so InterruptedException
        // is rethrown as AssertionError.
        OldScreens.waitFor(() -> {
            try {
                return !OldScreens.status(IMEI).getLocked();
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });

        // position: the bike position screen shows the backend's last position
        activity.findViewById(R.id.position).performClick();
        // Robolectric records the started intent instead of launching it, so the test builds
        // PositionViewActivity itself from that intent.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PositionViewActivity.class.getName(), started.getComponent().getClassName());
        PositionViewActivity position = Robolectric.buildActivity(PositionViewActivity.class, started).setup().get();
        final FrameLayout container = (FrameLayout) position.findViewById(R.id.position_map_container);
        // The MapView is added to the container at runtime and gets its marker later, so both the
        // child and a non-empty marker list are awaited before the cast below.
        OldScreens.waitFor(() -> container.getChildCount() > 0
                && !((MapView) container.getChildAt(0)).getMap().getMarkers().isEmpty());
        MapView map = (MapView) container.getChildAt(0);
        // The marker must lie within 1e-6 degrees of the backend's last position.
        assertEquals(39.9087, map.getMap().getMarkers().get(0).getPosition().latitude, 1e-6);
        assertEquals(116.3975, map.getMap().getMarkers().get(0).getPosition().longitude, 1e-6);
        assertFalse(position.isFinishing());
    }

    @Test
    public void pullToRefreshStoresTheBackendsTotalsAndBattery() throws Exception {
        OldScreens.signIn();
        OldScreens.bindBike(IMEI);
        AppData.setUserMeasure(1);
        // The ride starts 7,200,000 ms (two hours) back and covers 10 km in 1800 s; the dashboard
        // learns of it only through the refresh.
        OldScreens.uploadRide(IMEI, System.currentTimeMillis() - 7200000L, 10f, 1800);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentContainerActivity.class)
                .putExtra("fragmentClass", BikeFragment.class.getName());
        final FragmentContainerActivity activity = Robolectric.buildActivity(FragmentContainerActivity.class, intent)
                .setup().get();
        // Before the refresh the distance reads 0.00 although a ride exists, so the later "10.00"
        // can only come from the pull.
        assertEquals("0.00", text(activity, R.id.control_totaldistance));

        final PullToRefreshScrollView refresh = (PullToRefreshScrollView) activity.findViewById(R.id.refreshable_view);
        // pull down from the top and let go
        long now = SystemClock.uptimeMillis();
        // A drag from y=50 down to 900 in 40 px steps (60, 100 … 900, 22 moves), with event times
        // rising by y ms, pulls the view far past its top.
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 50, 0));
        for (int y = 60; y <= 900; y += 40) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(now, now + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now + 1000, MotionEvent.ACTION_UP, 100, 900, 0));
        // Release leaves the view refreshing at once; the wait then needs both the new distance
        // and the end of refreshing.
        assertTrue(refresh.isRefreshing());
        OldScreens.waitFor(() -> "10.00".equals(text(activity, R.id.control_totaldistance)) && !refresh.isRefreshing());
        // The duration 1800 s comes from the uploaded ride; the battery value 80 is what the
        // backend reports for the bike, not set by the test.
        assertEquals(1800f, AppData.getDuration(), 0.001f);
        assertEquals(80, AppData.getPower());
    }

    private static String text(FragmentContainerActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
