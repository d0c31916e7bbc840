/*
 * Drives HttpTimerReceiver end to end. The test signs in with a token BikeBackend accepts, binds a
 * bike over HTTP, records it locally and resets the stored power and lock. It then fires the
 * status broadcast and waits for the STOP_REFRESH local broadcast before it reads the values the
 * receiver stored.
 */
package com.ralreren.app.bike.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.ralreren.app.bike.data.AppData;
import com.ralreren.app.bike.data.DeviceData;
import com.ralreren.app.bike.data.LoginData;
import com.ralreren.app.bike.http.HttpCallback;
import com.ralreren.app.bike.http.HttpHelper;
import com.ralreren.app.bike.stub.backend.BikeBackend;
import com.ralreren.app.bike.utils.InformationUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The status check (action chcke_status, HttpTimerReceiver from the manifest): the bound bike's
 * state from the backend stand-in is stored for the dashboards.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpTimerReceiverTest {

    /**
     * HTTP callbacks and local broadcasts are delivered on the main looper, so this pumps it until
     * the flag is set. It sleeps 5 ms between passes and fails once 10 seconds have passed.
     */
    private static void await(AtomicBoolean flag) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!flag.get()) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(5);
        }
    }

    @Test
    public void statusCheckStoresTheBikesState() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // BikeBackend has to run before any HttpHelper call; the random token gives this test its
        // own session.
        BikeBackend.start();
        String token = UUID.randomUUID().toString();
        BikeBackend.addToken(token);
        LoginData.setSsoToken(token);
        // a bike bound by its QR code: on the backend and in the local table
        String imei = "86" + System.nanoTime();
        final AtomicBoolean bound = new AtomicBoolean();
        Map<String, String> bind = new HashMap<>();
        bind.put("deviceType", "1");
        bind.put("imei", imei);
        HttpHelper.bindDevice(bind, new HttpCallback<String>() {
            @Override
            protected void onSuccess(String data) {
                bound.set(true);
            }
        });
        // The local binding and the AppData reset happen only after the backend confirms the bind,
        // so the receiver's request finds a bound bike.
        await(bound);
        DeviceData.addSingle(DeviceData.TYPE_BICYCLE, imei, "");
        AppData.setBicycleId(imei);
        // Power 0 and unlocked are the opposite of the backend's values, so the asserts can pass
        // only if the receiver overwrote them.
        AppData.setPower(0);
        AppData.setLock(false);

        final AtomicBoolean refreshed = new AtomicBoolean();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                refreshed.set(true);
            }
        }, new IntentFilter(InformationUtil.STOP_REFRESH));
        // A global broadcast on the application, which is how a receiver declared in the manifest
        // is reached.
        app.sendBroadcast(new Intent(HttpTimerReceiver.CHECKE_STATUS));
        await(refreshed);

        // as the backend's data file starts a bike: locked, 80 %
        assertEquals(80, AppData.getPower());
        assertTrue(AppData.getLock());
    }
}
