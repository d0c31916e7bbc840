/*
 * Records one ride from the scooter dashboard and checks it three ways: the live RideTask while
 * riding, the RideRecordData and GpsData rows stored afterwards, and the RideLog the backend
 * returns for the same ride id. Setup binds the scooter on the backend, opens the dashboard and
 * waits for the link. It then connects LocationManager to a LocationService created here, so fix()
 * can deliver AMap locations directly. Speed comes from ScooterDevice.current().ride() and
 * positions from fix(). Real sleeps of 1.2 s separate the fixes, in addition to the idle time
 * given between steps.
 */
package com.ralreren.app.bike.ui.vehicle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.ble.ble.ScooterDevice;
import com.ralreren.app.bike.R;
import com.ralreren.app.bike.bean.Gps;
import com.ralreren.app.bike.bean.RideLog;
import com.ralreren.app.bike.data.DeviceData;
import com.ralreren.app.bike.data.GpsData;
import com.ralreren.app.bike.data.RideRecordData;
import com.ralreren.app.bike.http.HttpCallback;
import com.ralreren.app.bike.http.HttpHelper;
import com.ralreren.app.bike.location.LocationManager;
import com.ralreren.app.bike.location.LocationService;
import com.ralreren.app.bike.ridetask.RideTask;
import com.ralreren.app.bike.sensor.DistanceManager;
import com.ralreren.app.bike.ridetask.RideTaskManager;
import com.ralreren.app.bike.ui.MainActivity;
import com.ralreren.app.bike.ui.mine.ScooterTrackDetailFragment;
import com.ralreren.app.bike.utils.DistanceUtils;
import com.ralreren.app.bike.utils.TimeUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * Ride recording from the scooter dashboard: start, ride with the stand-in scooter's speed
 * notifications and GPS fixes, pause, resume, stop; the ride and its points are stored and on the
 * backend, and the dashboard opens the uploaded ride.
 */
@RunWith(RobolectricTestRunner.class)
public class ScooterRideTest {
    private MainActivity activity;
    private ScooterFragment board;
    private LocationService locationService;

    @Before
    public void openTheDashboard() throws Exception {
        VehicleTestSupport.signIn();
        // The managers outlive a Robolectric test (one process): drop the distance another test left.
        DistanceManager.fromApplication().reset();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        VehicleTestSupport.bindScooterOnBackend(ScooterDevice.MAC);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        VehicleTestSupport.waitFor(() -> VehicleTestSupport.find(activity, BindVehicleFragment.class) != null
                && VehicleTestSupport.find(activity, BindVehicleFragment.class).getView() != null);
        VehicleTestSupport.find(activity, BindVehicleFragment.class).getView()
                .findViewById(R.id.bind_enter_btn).performClick();
        VehicleTestSupport.waitFor(() -> VehicleTestSupport.find(activity, ScooterFragment.class) != null);
        board = VehicleTestSupport.find(activity, ScooterFragment.class);
        // As in ScooterDashboardTest, a selected lock button shows that the link is up and the
        // scooter has reported itself locked.
        VehicleTestSupport.waitFor(() -> DeviceData.isScooterBind()
                && view(R.id.board_power_iv) != null && view(R.id.board_lock_btn).isSelected());
        // The test binds LocationManager to a LocationService of its own, as the system would, and
        // hands it fixes as the AMap client gives them (so their coordinates stay as given).
        Intent intent = new Intent(app, LocationService.class);
        // The service is created but not started by the system; the binder from onBind is handed
        // to LocationManager, as a bound service connection would hand it.
        locationService = Robolectric.buildService(LocationService.class, intent).create().get();
        LocationManager.fromApplication().onServiceConnected(new ComponentName(app, LocationService.class),
                locationService.onBind(intent));
        VehicleTestSupport.idleFor(1000);
    }

    private View view(int id) {
        return board.getView().findViewById(id);
    }

    private void fix(double lat, double lon, double altitude) {
        // The provider is "gps", and only latitude, longitude and altitude are set; the location
        // goes straight to the service's onLocationChanged, so no location client is involved.
        AMapLocation location = new AMapLocation("gps");
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setAltitude(altitude);
        locationService.onLocationChanged(location);
    }

    /**
     * Requests the ride log for a ride id and blocks until onFinish; it returns null if the
     * request finished without onSuccess.
     */
    private static RideLog fetch(String rideId) throws InterruptedException {
        final RideLog[] log = new RideLog[1];
        final boolean[] done = new boolean[1];
        HttpHelper.requestRideLog(rideId, new HttpCallback<RideLog>() {
            @Override
            protected void onSuccess(RideLog data) {
                log[0] = data;
            }

            @Override
            protected void onFinish() {
                done[0] = true;
            }
        });
        VehicleTestSupport.waitFor(() -> done[0]);
        return log[0];
    }

    @Test
    public void aRideIsRecordedStoredAndUploaded() throws Exception {
        // Start must create the current RideTask, show the stop/pause row and set the scooter's
        // move bit.
        view(R.id.board_start_btn).performClick();
        VehicleTestSupport.idleFor(0);
        RideTask task = RideTaskManager.fromApplication().getCurrentRideTask();
        assertNotNull(task);
        assertEquals(View.VISIBLE, view(R.id.board_stop_pause_ll).getVisibility());
        assertTrue((ScooterDevice.current().getStatus() & ScooterDevice.BIT_MOVE) != 0);
        ScooterDevice.current().ride(24);
        // The first fix is 39.9000, 116.4000 at altitude 50; during the three idle seconds that
        // follow, the 24 km/h speed reports add distance.
        fix(39.9000, 116.4000, 50);
        VehicleTestSupport.idleFor(3000);
        // A real 1.2 s pause puts the second fix more than a second after the first.
        Thread.sleep(1200);
        fix(39.9005, 116.4010, 52);

        view(R.id.board_pause_btn).performClick();
        // The distance is read right after pausing; five idle seconds later it must be unchanged,
        // since speed reports add nothing while the ride is paused.
        float atPause = task.getDistance();
        VehicleTestSupport.idleFor(5000);
        assertTrue(task.isPause());
        assertEquals(atPause, task.getDistance(), 0f);

        // The same button resumes the ride, and two idle seconds later the task is no longer
        // paused.
        view(R.id.board_pause_btn).performClick();
        VehicleTestSupport.idleFor(2000);
        assertTrue(!task.isPause());
        Thread.sleep(1200);
        fix(39.9010, 116.4020, 51);
        VehicleTestSupport.idleFor(1000);
        // the dashboard's average speed: distance over the ride's elapsed time (24 and 15 km/h)
        float average = Float.parseFloat(((TextView) view(R.id.board_speed_tv)).getText().toString());
        assertTrue(String.valueOf(average), average > 10 && average < 30);
        // End clears the current task at once and restores the start button; the upload and the
        // opening of the ride follow asynchronously.
        view(R.id.board_end_btn).performClick();
        assertNull(RideTaskManager.fromApplication().getCurrentRideTask());
        assertEquals(View.VISIBLE, view(R.id.board_start_fl).getVisibility());

        // the upload dialog, then the uploaded ride opens
        VehicleTestSupport.waitFor(() -> VehicleTestSupport.find(activity, ScooterTrackDetailFragment.class) != null);
        // The success toast and the ride detail fragment both follow the upload, and the
        // fragment's log_id argument is the stored ride id.
        assertEquals(activity.getString(R.string.scooter_success_upload), ShadowToast.getTextOfLatestToast());
        List<RideRecordData> stored = RideRecordData.getRideRecordDataDao().loadAll();
        assertEquals(1, stored.size());
        RideRecordData record = stored.get(0);
        assertEquals(VehicleTestSupport.find(activity, ScooterTrackDetailFragment.class).getArguments()
                .getString("log_id"), record.getRideId());
        // The stored record is marked finished and carries upload status 0 after the successful
        // upload.
        assertEquals(0, record.getUploadStatus());
        assertTrue(record.getIsFinish());

        // each speed report (one a second) adds the last speed over the time since the one before:
        // four whole seconds at 24 km/h, and part-seconds at 15 km/h after the start and at 24 km/h
        // after the resume; nothing while paused
        assertTrue(record.getDistance() >= 24f * 4 / 3600f);
        assertTrue(record.getDistance() <= (24f * 4 + 15f + 24f) / 3600f);
        // The maximum is exactly 24, the highest speed reported during the ride.
        assertEquals(24f, record.getMaxSpeed(), 0f);
        // the counter runs only while moving and not paused
        assertTrue(record.getRideTime() >= 4);
        // The expected average is computed the same way, by DistanceUtils.calculateSpeed from the
        // record's distance and task.getStartedTime() minus TimeUtils.startOfToday(), and must
        // match with zero tolerance.
        assertEquals(DistanceUtils.calculateSpeed(record.getDistance(),
                task.getStartedTime() - TimeUtils.startOfToday()), record.getAverageSpeed(), 0f);
        // The three fixes all fall between the ride's start and end times; each point carries the
        // ride's start time, and the first keeps 39.9000 exactly as given.
        List<GpsData> points = GpsData.getGpsInTime(record.getStartTime(), record.getEndTime());
        assertEquals(3, points.size());
        assertEquals(record.getStartTime(), points.get(0).getRideStartTime());
        assertEquals(39.9000, points.get(0).getLatitude(), 1e-9);

        // The backend copy must match the stored record field by field, including its three points
        // in order.
        RideLog log = fetch(record.getRideId());
        assertNotNull(log);
        assertEquals(RideTask.TYPE_GENERAL, log.getType());
        assertEquals(record.getStartTime(), log.getStartTime());
        assertEquals(record.getEndTime(), log.getEndTime());
        assertEquals(record.getRideTime(), log.getRideTime());
        assertEquals(record.getDistance(), log.getDistance(), 0f);
        assertEquals(record.getAverageSpeed(), log.getAvgSpeed(), 0f);
        assertEquals(record.getMaxSpeed(), log.getMaxSpeed(), 0f);
        List<Gps> uploaded = log.getGpsPoint();
        assertEquals(3, uploaded.size());
        // Point 1 holds the second fix's latitude, 39.9005, and point 2 the third fix's longitude,
        // 116.4020, read through getLan.
        assertEquals(39.9005, uploaded.get(1).getLat(), 1e-9);
        assertEquals(116.4020, uploaded.get(2).getLan(), 1e-9);
        assertTrue(log.getRideStatus().size() >= 2);
    }
}
