package com.ralreren.app.bike.ui.old;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.maps.MapView;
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
    private static final String IMEI = "860000000000013";

    @Test
    public void showsTotalsAndLockStateTogglesLockAndOpensThePosition() throws Exception {
        OldScreens.signIn();
        OldScreens.bindBike(IMEI);
        AppData.setUserMeasure(1);
        AppData.setMileAge(12.5f);
        AppData.setDuration(3600);
        AppData.setAvgSpeed(20f);
        AppData.setCalorie(300);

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
        OldScreens.waitFor(() -> AppData.getLock() && lock.getText().toString().equals(activity.getString(R.string.lock_on)));
        assertTrue(lock.isSelected());

        // tap the lock, confirm: the backend unlocks the bike
        lock.performClick();
        OldScreens.confirm();
        OldScreens.waitFor(() -> {
            try {
                return !OldScreens.status(IMEI).getLocked();
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });

        // position: the bike position screen shows the backend's last position
        activity.findViewById(R.id.position).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PositionViewActivity.class.getName(), started.getComponent().getClassName());
        PositionViewActivity position = Robolectric.buildActivity(PositionViewActivity.class, started).setup().get();
        final FrameLayout container = (FrameLayout) position.findViewById(R.id.position_map_container);
        OldScreens.waitFor(() -> container.getChildCount() > 0
                && !((MapView) container.getChildAt(0)).getMap().getMarkers().isEmpty());
        MapView map = (MapView) container.getChildAt(0);
        assertEquals(39.9087, map.getMap().getMarkers().get(0).getPosition().latitude, 1e-6);
        assertEquals(116.3975, map.getMap().getMarkers().get(0).getPosition().longitude, 1e-6);
        assertFalse(position.isFinishing());
    }

    private static String text(FragmentContainerActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
