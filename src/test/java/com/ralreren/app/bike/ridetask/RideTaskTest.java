/*
 * Drives whole rides through RideTaskManager while a connected scooter reports speed and the test
 * feeds GPS fixes into a LocationService it binds to LocationManager itself. setUp clears the
 * shared distance, signs in against BikeBackend, binds the location service, connects the scooter
 * over BLE and starts ControlManager. tearDown stops ControlManager, drops the connection and
 * restarts the backend. One test stops the backend before riding, then checks that the record is
 * kept as not uploaded and is uploaded intact once UploadUnsyncedRideLogReceiver fires with the
 * backend up. The other test checks that screen-off time is added to the ride counter.
 */
package com.ralreren.app.bike.ridetask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.amap.api.location.AMapLocation;
import com.ble.ble.ScooterDevice;
import com.ralreren.app.bike.bean.Gps;
import com.ralreren.app.bike.bean.RideLog;
import com.ralreren.app.bike.bluetooth.BleManager;
import com.ralreren.app.bike.data.LoginData;
import com.ralreren.app.bike.data.RideRecordData;
import com.ralreren.app.bike.event.UploadEvent;
import com.ralreren.app.bike.http.HttpCallback;
import com.ralreren.app.bike.http.HttpHelper;
import com.ralreren.app.bike.location.LocationManager;
import com.ralreren.app.bike.location.LocationService;
import com.ralreren.app.bike.receiver.UploadUnsyncedRideLogReceiver;
import com.ralreren.app.bike.sensor.ControlManager;
import com.ralreren.app.bike.sensor.DistanceManager;
import com.ralreren.app.bike.stub.backend.BikeBackend;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;
import java.util.UUID;

/**
 * Rides driven as the scooter dashboard drives RideTaskManager and its task (ScooterFragment:
 * startRideTask(4) and the move command, the pause button, the stop button), with the stand-in
 * scooter's speed notifications and GPS fixes: a ride that could not be uploaded at its stop, and
 * the ride counter while the screen is off. The ride from the dashboard itself is
 * ui/vehicle/ScooterRideTest.
 */
@RunWith(RobolectricTestRunner.class)
public class RideTaskTest {

    private Application app;
    private LocationService locationService;
    /**
     * Set by onUploadEvent when the task posts its upload result; it stays null until then, and
     * awaitUpload polls for that change.
     */
    private UploadEvent uploadEvent;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The managers outlive a Robolectric test (one process): drop the distance another test left.
        DistanceManager.fromApplication().reset();
        BikeBackend.start();
        String token = UUID.randomUUID().toString();
        BikeBackend.addToken(token);
        LoginData.setSsoToken(token);
        // Registering lets onUploadEvent catch the UploadEvent the task posts after it stops.
        EventBus.getDefault().register(this);
        // The test binds LocationManager to a LocationService of its own, as the system would, and
        // hands it fixes as the AMap client gives them (so their coordinates stay as given).
        idleFor(0);
        Intent intent = new Intent(app, LocationService.class);
        locationService = Robolectric.buildService(LocationService.class, intent).create().get();
        // Gives LocationManager the service's binder directly, as a real bind would, so fixes
        // passed to locationService reach the ride task.
        LocationManager.fromApplication().onServiceConnected(new ComponentName(app, LocationService.class),
                locationService.onBind(intent));
        // The dashboard is connected to the scooter.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        idleFor(0);
        // After connecting, the test idles 400 ms, sleeps 800 ms of real time and idles again, so
        // work on the looper and off it can finish before ControlManager starts.
        BleManager.fromApplication().getBleService().connect(ScooterDevice.MAC, false);
        idleFor(400);
        Thread.sleep(800);
        idleFor(0);
        ControlManager.fromApplication().start();
    }

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(this);
        ControlManager.fromApplication().stop();
        BleManager.fromApplication().getBleService().disconnect(ScooterDevice.MAC);
        idleFor(0);
        // Restarted so that a test which stopped the backend does not leave it down for the next
        // test.
        BikeBackend.start();
    }

    @Subscribe
    public void onUploadEvent(UploadEvent event) {
        uploadEvent = event;
    }

    /**
     * Advances the main looper's clock by the given time and runs the tasks due in it; 0 runs only
     * what is already due.
     */
    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Each fix is built as an AMapLocation and handed straight to the service, so its coordinates
     * reach the task unchanged.
     */
    private void fix(double lat, double lon, double altitude) {
        AMapLocation location = new AMapLocation("gps");
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setAltitude(altitude);
        locationService.onLocationChanged(location);
    }

    /** Rides 24 km/h with three fixes, pauses, resumes, stops; returns the task. */
    private RideTask ride() throws Exception {
        RideTask task = RideTaskManager.fromApplication().startRideTask(RideTask.TYPE_GENERAL);
        // The move command starts the scooter, as the dashboard does, before its speed is raised
        // to 24 km/h.
        ControlManager.fromApplication().toMove(ScooterDevice.MAC);
        idleFor(0);
        assertEquals(task, RideTaskManager.fromApplication().getCurrentRideTask());
        ScooterDevice.current().ride(24);
        fix(39.9000, 116.4000, 50);
        idleFor(3000);
        // Besides the 3 s of looper time, 1.2 s of real time passes, so work off the main looper
        // can also run before the next fix.
        Thread.sleep(1200);
        fix(39.9005, 116.4010, 52);

        task.pause();
        // The distance at the moment of pausing; 5 s of looper time while paused must leave it
        // unchanged.
        float atPause = task.getDistance();
        idleFor(5000);
        assertTrue(task.isPause());
        assertEquals(atPause, task.getDistance(), 0f);

        task.start(RideTask.TYPE_GENERAL);
        idleFor(2000);
        Thread.sleep(1200);
        fix(39.9010, 116.4020, 51);
        idleFor(0);
        task.stop();
        ControlManager.fromApplication().toStopMove(ScooterDevice.MAC);
        // Stopping must also clear the manager's current task.
        assertNull(RideTaskManager.fromApplication().getCurrentRideTask());
        return task;
    }

    /**
     * Polls every 10 ms, pumping the looper, until onUploadEvent stores an event; fails after 10
     * seconds.
     */
    private void awaitUpload() throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (uploadEvent == null) {
            idleFor(0);
            if (System.currentTimeMillis() > end) {
                fail("no UploadEvent");
            }
            Thread.sleep(10);
        }
    }

    /**
     * Fetches the backend's copy of a ride and waits until onFinish runs or 10 seconds pass; the
     * result stays null if onSuccess never ran.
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
        long end = System.currentTimeMillis() + 10000;
        while (!done[0] && System.currentTimeMillis() < end) {
            idleFor(0);
            Thread.sleep(10);
        }
        return log[0];
    }

    /**
     * The uploaded log must match the local record field by field and hold the three fixes in
     * order; the second fix's latitude and the third's longitude are checked.
     */
    private static void assertSameRide(RideRecordData record, RideLog log) {
        assertNotNull(log);
        assertEquals(RideTask.TYPE_GENERAL, log.getType());
        assertEquals(record.getStartTime(), log.getStartTime());
        assertEquals(record.getEndTime(), log.getEndTime());
        assertEquals(record.getRideTime(), log.getRideTime());
        assertEquals(record.getDistance(), log.getDistance(), 0f);
        assertEquals(record.getAverageSpeed(), log.getAvgSpeed(), 0f);
        assertEquals(record.getMaxSpeed(), log.getMaxSpeed(), 0f);
        List<Gps> points = log.getGpsPoint();
        assertEquals(3, points.size());
        assertEquals(39.9005, points.get(1).getLat(), 1e-9);
        assertEquals(116.4020, points.get(2).getLan(), 1e-9);
        assertTrue(log.getRideStatus().size() >= 2);
    }

    @Test
    public void rideStoppedWhileBackendIsDownIsUploadedLater() throws Exception {
        BikeBackend.stop();
        RideTask task = ride();
        awaitUpload();
        // An empty ride id in the event marks the failed upload.
        assertEquals("", uploadEvent.getRideId());
        // the receiver that the task sends tries again at once; the backend is still down
        idleFor(0);
        Thread.sleep(500);
        idleFor(0);
        RideRecordData record = RideRecordData.getRideRecordDataDao().load(task.getRideRecord().getId());
        // The upload status is 1 while the ride is unsent and 0 after the later upload; this
        // record is the only one queryAllNotUpload returns.
        assertEquals(1, record.getUploadStatus());
        assertEquals(1, RideRecordData.queryAllNotUpload().size());

        BikeBackend.start();
        // With the backend up again, the receiver is fired directly; the loop waits until no
        // record is left unuploaded.
        UploadUnsyncedRideLogReceiver.send(app);
        long end = System.currentTimeMillis() + 10000;
        while (!RideRecordData.queryAllNotUpload().isEmpty()) {
            idleFor(0);
            if (System.currentTimeMillis() > end) {
                fail("not uploaded");
            }
            Thread.sleep(10);
        }
        record = RideRecordData.getRideRecordDataDao().load(record.getId());
        assertEquals(0, record.getUploadStatus());
        assertTrue(record.getRideId().length() > 0);
        // The reloaded record now carries the backend's ride id, which is used to fetch the stored
        // log for comparison.
        assertSameRide(record, fetch(record.getRideId()));
    }

    @Test
    public void screenOffTimeCountsWhileTheRideRuns() throws Exception {
        RideTask task = RideTaskManager.fromApplication().startRideTask(RideTask.TYPE_GENERAL);
        idleFor(0);
        // getStartedTime serves as the ride counter; its change across screen off and on is what
        // the test measures.
        long counter = task.getStartedTime();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idleFor(0);
        // One real second passes with the screen off; the range of 1000 to 5000 ms allows for
        // scheduling delay.
        Thread.sleep(1000);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        idleFor(0);
        // standing still the counter doesn't tick: only the screen-off time was added
        long added = task.getStartedTime() - counter;
        assertTrue(added >= 1000 && added < 5000);
        // Stopping removes the task from RideTaskManager, so no current ride is left behind.
        task.stop();
        idleFor(0);
    }
}
