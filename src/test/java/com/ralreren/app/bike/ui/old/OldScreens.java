/*
 * Shared helpers for the older screens' tests. signIn starts the backend and stores a fresh token,
 * and the bind, status, upload and profile helpers call the app's own HttpHelper against it.
 * Asynchronous calls become blocking ones: the callback writes its result into a one-element
 * array, and waitFor polls it while running the main looper so posted callbacks get delivered.
 * signIn comes first in every test shown, since it starts the backend the other helpers call. drag
 * and confirm act directly on views and dialogs without waiting.
 */
package com.ralreren.app.bike.ui.old;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ralreren.app.bike.bean.Bike;
import com.ralreren.app.bike.bean.BindPhoneResponse;
import com.ralreren.app.bike.data.AppData;
import com.ralreren.app.bike.data.LoginData;
import com.ralreren.app.bike.http.HttpCallback;
import com.ralreren.app.bike.http.HttpHelper;
import com.ralreren.app.bike.stub.backend.BikeBackend;

import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/** The older screens' tests: a signed-in user on the bike backend stand-in, with a bound bike. */
final class OldScreens {

    /**
     * holds() declares no checked exception, so lambdas that call status() or profile() must catch
     * InterruptedException themselves.
     */
    interface Condition {
        boolean holds();
    }

    private OldScreens() {
    }

    static void signIn() throws Exception {
        BikeBackend.start();
        // A random UUID gives each test its own token, so no two sign-ins share one.
        String token = UUID.randomUUID().toString();
        BikeBackend.addToken(token);
        LoginData.setSsoToken(token);
    }

    /** Runs the main looper (in real time too, for the HTTP answers) until it holds. */
    static void waitFor(Condition condition) throws InterruptedException {
        // The 10,000 ms limit is measured on the wall clock, not the looper's clock, because the
        // HTTP answers arrive in real time.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idling before the check delivers anything already posted, so a condition met by a
            // queued callback passes without sleeping.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.holds()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                // fail throws AssertionError, which is what ends the loop on timeout.
                fail("timed out");
            }
            // The 10 ms sleep lets real time pass for pending responses between polls.
            Thread.sleep(10);
        }
    }

    /** A bike bound on the backend, as a QR scan binds it, and stored as the app's bike. */
    static void bindBike(String imei) throws InterruptedException {
        // A one-element array lets the anonymous callback set a flag that this method reads; a
        // local boolean could not be assigned from inside it.
        final boolean[] done = new boolean[1];
        Map<String, String> map = new HashMap<>();
        map.put("deviceType", "1");
        map.put("imei", imei);
        HttpHelper.bindDevice(map, new HttpCallback<String>() {
            @Override
            protected void onSuccess(String data) {
            }

            @Override
            protected void onFinish() {
                // Waiting on onFinish rather than onSuccess makes a failed bind end the wait too,
                // instead of running into the timeout.
                done[0] = true;
            }
        });
        waitFor(() -> done[0]);
        // The bike id is stored locally once the backend call has finished, whatever its outcome.
        AppData.setBicycleId(imei);
    }

    /** The bike's state on the backend. */
    static Bike.Status status(String imei) throws InterruptedException {
        final Bike[] bike = new Bike[1];
        final boolean[] done = new boolean[1];
        HttpHelper.getBicycleStatus(imei, new HttpCallback<Bike>() {
            @Override
            protected void onSuccess(Bike data) {
                bike[0] = data;
            }

            @Override
            protected void onFinish() {
                done[0] = true;
            }
        });
        waitFor(() -> done[0]);
        // If the request failed, bike[0] is still null and this line throws NullPointerException.
        return bike[0].getStatus();
    }

    /** A ride of the bike as the app uploads it (RideLog.getMaps): two GPS points, one status row. */
    static String uploadRide(String imei, long start, float km, long seconds) {
        // Keys name list elements by index: gpsPoint[0] and gpsPoint[1] for the start and end
        // points, rideStatus[0] for the single status row.
        Map<String, String> maps = new HashMap<>();
        maps.put("gpsPoint[0].lan", "116.40");
        maps.put("gpsPoint[0].lat", "39.90");
        maps.put("gpsPoint[0].t", String.valueOf(start));
        maps.put("gpsPoint[1].lan", "116.42");
        maps.put("gpsPoint[1].lat", "39.91");
        // End time is start + seconds × 1000; for 1800 s that is start + 1,800,000 ms, used for
        // both the last point and endTime.
        maps.put("gpsPoint[1].t", String.valueOf(start + seconds * 1000));
        maps.put("name", "");
        maps.put("bicycleId", imei);
        maps.put("type", "1");
        maps.put("startTime", String.valueOf(start));
        maps.put("endTime", String.valueOf(start + seconds * 1000));
        maps.put("rideTime", String.valueOf(seconds));
        maps.put("distance", String.valueOf(km));
        // Average speed in km/h is km × 3600 / seconds, as float arithmetic: 10 km over 1800 s
        // gives 20.0, and seconds of 0 would give Infinity.
        maps.put("avgSpeed", String.valueOf(km * 3600 / seconds));
        maps.put("maxSpeed", "30");
        maps.put("deviceType", "1");
        maps.put("isDelete", "false");
        maps.put("rideStatus[0].timeline", "1");
        maps.put("rideStatus[0].rate", "12.0");
        maps.put("rideStatus[0].altitude", "50.0");
        maps.put("rideStatus[0].mileage", "0.01");
        // uploadRideLog returns its string directly rather than through a callback; StatisticsTest
        // compares it with a listed ride's id.
        return HttpHelper.uploadRideLog(maps);
    }

    /** The profile that the backend keeps for the user. */
    static BindPhoneResponse profile() throws InterruptedException {
        final BindPhoneResponse[] profile = new BindPhoneResponse[1];
        final boolean[] done = new boolean[1];
        // The tests read the backend's stored profile (height, weight, gender, unit, bicycle ids)
        // from this call's response.
        HttpHelper.bindPhone("0", "", new HttpCallback<BindPhoneResponse>() {
            @Override
            protected void onSuccess(BindPhoneResponse data) {
                profile[0] = data;
            }

            @Override
            protected void onFinish() {
                done[0] = true;
            }
        });
        waitFor(() -> done[0]);
        // Null if the request failed.
        return profile[0];
    }

    /** A finger drag of dy pixels over a scroll picker: one row is about 35 px. */
    static void drag(ViewGroup picker, int dy) {
        // Events go to the picker's first child, not to the picker, in one move from y=200 to
        // 200+dy; dy = -40 moves one value on, 170.0 to 171.0 in ProfileDialogsTest.
        View whole = picker.getChildAt(0);
        long now = SystemClock.uptimeMillis();
        whole.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 200, 0));
        whole.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 100, 200 + dy, 0));
        whole.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 100, 200 + dy, 0));
    }

    /** OK on the confirm dialog that shows. */
    static void confirm() {
        // The latest dialog shown is cast to MaterialDialog; any other kind of dialog fails with
        // ClassCastException.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((MaterialDialog) dialog).getActionButton(DialogAction.POSITIVE).performClick();
    }
}
