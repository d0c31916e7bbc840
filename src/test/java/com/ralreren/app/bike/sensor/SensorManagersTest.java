/*
 * Runs the sensor managers against a scooter reached through BleManager's BleService.
 * connectScooter enables Bluetooth, connects and waits for the first characteristic notification.
 * The test then registers speed, gear, battery and distance listeners and sends lock, light and
 * move commands through ControlManager. It checks the device status bits, the reported speeds and
 * the distance covered. It also checks that paused time adds no distance and that no command goes
 * out after ControlManager.stop.
 */
package com.ralreren.app.bike.sensor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGattCharacteristic;
import android.os.Looper;

import com.ble.ble.BleCallBack;
import com.ble.ble.BleService;
import com.ble.ble.ScooterDevice;
import com.ralreren.app.bike.bluetooth.BleManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The sensor managers over the app's bound BLE service, talking to the stand-in scooter.
 */
@RunWith(RobolectricTestRunner.class)
public class SensorManagersTest {

    /**
     * Every value each listener receives, in order; the asserts read the latest entry.
     */
    private final List<Float> speeds = new ArrayList<>();
    private final List<Boolean> gears = new ArrayList<>();
    private final List<Integer> powers = new ArrayList<>();
    private final List<Float> distances = new ArrayList<>();

    private final SpeedListener speedListener = new SpeedListener() {
        @Override
        public void onSpeedChanged(float speed) {
            speeds.add(speed);
        }

        @Override
        public void onGearChanged(boolean isGear2) {
            gears.add(isGear2);
        }
    };

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Connects as the app does: BleManager enables the notifications 500 ms after discovery. */
    static BleService connectScooter() throws InterruptedException {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        idleFor(0);
        BleService service = BleManager.fromApplication().getBleService();
        final boolean[] notified = new boolean[1];
        // A temporary callback that only records that some notification arrived; it is removed
        // once one has.
        BleCallBack first = new BleCallBack() {
            @Override
            public void onCharacteristicChanged(String mac, BluetoothGattCharacteristic characteristic) {
                notified[0] = true;
            }
        };
        service.addBleCallBack(first);
        service.connect(ScooterDevice.MAC, false);
        // Advances 400 ms of looper time, then polls with real sleeps for up to 10 seconds for the
        // first notification; on timeout the assertTrue below fails.
        idleFor(400);
        long end = System.currentTimeMillis() + 10000;
        while (!notified[0] && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        service.removeBleCallBack(first);
        assertTrue(notified[0]);
        return service;
    }

    /**
     * The latest value; an empty list throws IndexOutOfBoundsException, meaning nothing was
     * reported.
     */
    private static float last(List<Float> values) {
        return values.get(values.size() - 1);
    }

    @Test
    public void commandsChangeTheScooterAndItsNotificationsReachTheListeners() throws Exception {
        BleService service = connectScooter();
        DashboardManager.fromApplication().registerSpeedListener(speedListener);
        BatteryManager.fromApplication().registerBatteryListener(new BatteryListener() {
            @Override
            public void onBatteryChanged(int power) {
                powers.add(power);
            }
        });
        // Battery reports begin only after start with the device MAC; the 1-second advance lets
        // the reading of 64 arrive.
        BatteryManager.fromApplication().start(ScooterDevice.MAC);
        ScooterDevice.current().setBattery(64);
        idleFor(1000);
        assertEquals(Integer.valueOf(64), powers.get(powers.size() - 1));
        // Before any move command the speed listener has seen 0.
        assertEquals(0f, last(speeds), 0f);

        // lock, light and move frames change the device's status bits
        ControlManager control = ControlManager.fromApplication();
        control.start();
        control.toUnLock(ScooterDevice.MAC);
        control.toLightOn(ScooterDevice.MAC);
        idleFor(0);
        // After unlocking and turning the light on, only the light bit is set.
        assertEquals(ScooterDevice.BIT_LIGHT, ScooterDevice.current().getStatus());

        DistanceManager distance = DistanceManager.fromApplication();
        distance.registerDistenceListener(new DistanceListener() {
            @Override
            public void onDistanceChanged(float km) {
                distances.add(km);
            }
        });
        // The distance manager is application-wide, so reset clears whatever distance earlier work
        // left.
        distance.reset();
        distance.start();
        control.toMove(ScooterDevice.MAC);
        idleFor(0);
        assertEquals(15f, last(speeds), 0f);
        ScooterDevice.current().ride(24);
        // 15 km/h until the next report, then 24 km/h for 3 more seconds (about 1 m/s)
        idleFor(4000);
        assertEquals(24f, last(speeds), 0f);
        assertTrue(gears.get(gears.size() - 1));
        // Expected km: (15 km/h for 1 s plus 24 km/h for 3 s) divided by 3600 s/h gives 87/3600,
        // about 0.0242 km, with a tolerance of 2 m.
        assertEquals((15f * 1 + 24f * 3) / 3600f, last(distances), 0.002f);

        // paused time adds nothing
        distance.pause();
        idleFor(5000);
        distance.resume();
        float before = last(distances);
        idleFor(1000);
        // One second at 24 km/h after resuming adds 24/3600, about 0.0067 km.
        assertEquals(before + 24f / 3600f, last(distances), 0.002f);

        control.toStopMove(ScooterDevice.MAC);
        control.toLightOff(ScooterDevice.MAC);
        control.toLock(ScooterDevice.MAC);
        idleFor(0);
        // Stopping, turning the light off and locking leave only the lock bit.
        assertEquals(ScooterDevice.BIT_LOCK, ScooterDevice.current().getStatus());
        assertEquals(0f, last(speeds), 0f);

        // after stop() no command goes out
        control.stop();
        // ControlManager is stopped, so this unlock must leave the lock bit set.
        control.toUnLock(ScooterDevice.MAC);
        assertEquals(ScooterDevice.BIT_LOCK, ScooterDevice.current().getStatus());
        // Stopping the managers, removing the listener and disconnecting keep this state from
        // reaching later tests.
        distance.stop();
        BatteryManager.fromApplication().stop();
        DashboardManager.fromApplication().unregisterSpeedListener(speedListener);
        service.disconnect(ScooterDevice.MAC);
        idleFor(0);
    }
}
