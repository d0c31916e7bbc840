/*
 * Checks that UpdateDeviceReceiver makes the local device table match the backend's list. A
 * scooter is bound only on BikeBackend and a bicycle only locally. After the sync broadcast the
 * table must hold exactly the scooter.
 */
package com.ralreren.app.bike.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ralreren.app.bike.data.DeviceData;
import com.ralreren.app.bike.data.LoginData;
import com.ralreren.app.bike.http.HttpCallback;
import com.ralreren.app.bike.http.HttpHelper;
import com.ralreren.app.bike.stub.backend.BikeBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The device sync (action SYNC_DEVICE, UpdateDeviceReceiver from the manifest): the local device
 * table becomes the backend's list.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateDeviceReceiverTest {

    @Test
    public void syncReplacesTheLocalDevicesWithTheBackends() throws Exception {
        BikeBackend.start();
        String token = UUID.randomUUID().toString();
        BikeBackend.addToken(token);
        LoginData.setSsoToken(token);
        // A one-element array, so the anonymous callback can set it while the loop below reads it.
        final boolean[] bound = new boolean[1];
        Map<String, String> scooter = new HashMap<>();
        scooter.put("deviceType", "2");
        scooter.put("mac", "C8:FD:19:5A:09:87");
        HttpHelper.bindDevice(scooter, new HttpCallback<String>() {
            @Override
            protected void onSuccess(String data) {
                bound[0] = true;
            }
        });
        // Pumps the main looper until the bind callback runs, failing after 10 seconds.
        long end = System.currentTimeMillis() + 10000;
        while (!bound[0]) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) {
                fail("not bound");
            }
            Thread.sleep(5);
        }
        // a bike unbound on another phone is still in the local table
        DeviceData.addSingle(DeviceData.TYPE_BICYCLE, "860000000000001", "");

        UpdateDeviceReceiver.sendBroadcast(RuntimeEnvironment.getApplication());
        end = System.currentTimeMillis() + 10000;
        // Waits for both effects, the scooter added and the bicycle dropped; either one alone
        // means the sync has not finished.
        while (!DeviceData.isScooterBind() || DeviceData.getAll().size() != 1) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) {
                fail("not synced");
            }
            Thread.sleep(5);
        }
        List<DeviceData> devices = DeviceData.getAll();
        // The only entry must be the scooter bound above, with its MAC and the scooter type.
        assertEquals("C8:FD:19:5A:09:87", devices.get(0).getMac());
        assertEquals(DeviceData.TYPE_SCOOTER, devices.get(0).getDeviceType());
    }
}
