package com.ralreren.app.bike.ui.vehicle;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.ralreren.app.bike.http.HttpCallback;
import com.ralreren.app.bike.http.HttpHelper;
import com.ralreren.app.bike.data.LoginData;
import com.ralreren.app.bike.stub.backend.BikeBackend;


import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/** A signed-in user on the stand-in backend, Bluetooth on, and waiting for answers. */
final class VehicleTestSupport {

    interface Condition {
        boolean holds();
    }

    private VehicleTestSupport() {
    }

    static void signIn() throws Exception {
        BikeBackend.start();
        String token = UUID.randomUUID().toString();
        BikeBackend.addToken(token);
        LoginData.setSsoToken(token);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper, its clock in step with real time (HTTP answers, timers), until it holds. */
    static void waitFor(Condition condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idleFor(10);
            if (condition.holds()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(10);
        }
    }

    /** The added fragment of that class anywhere under the activity, or null. */
    static <T extends Fragment> T find(FragmentActivity activity, Class<T> type) {
        return find(activity.getSupportFragmentManager(), type);
    }

    private static <T extends Fragment> T find(FragmentManager fm, Class<T> type) {
        for (Fragment fragment : fm.getFragments()) {
            if (fragment == null || !fragment.isAdded()) {
                continue;
            }
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
            T child = find(fragment.getChildFragmentManager(), type);
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    /** A bike bound on the backend, as a QR scan binds it. */
    static void bindBikeOnBackend(String imei) throws InterruptedException {
        bind("1", "imei", imei);
    }

    /** A scooter bound on the backend, as the BLE search binds it. */
    static void bindScooterOnBackend(String mac) throws InterruptedException {
        bind("2", "mac", mac);
    }

    private static void bind(String deviceType, String key, String value) throws InterruptedException {
        final boolean[] done = new boolean[1];
        Map<String, String> map = new HashMap<>();
        map.put("deviceType", deviceType);
        map.put(key, value);
        HttpHelper.bindDevice(map, new HttpCallback<String>() {
            @Override
            protected void onSuccess(String data) {
            }

            @Override
            protected void onFinish() {
                done[0] = true;
            }
        });
        waitFor(new Condition() {
            @Override
            public boolean holds() {
                return done[0];
            }
        });
    }
}
