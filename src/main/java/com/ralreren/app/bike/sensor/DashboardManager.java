/*
 * A process-wide singleton that decodes speed and gear from every status frame, from any device
 * address. It passes them to each SpeedListener: the speed first, then the gear, for each frame.
 * The BLE callback is attached when a listener registers and detached when the last one leaves.
 */
package com.ralreren.app.bike.sensor;

import android.bluetooth.BluetoothGattCharacteristic;

import com.ble.ble.BleCallBack;
import com.ralreren.app.bike.bluetooth.BleManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands the speed and gear of the scooter's status notifications to its SpeedListeners. It
 * listens to the BLE service while it has a listener.
 */
public class DashboardManager {
    /**
     * Bit 6 of the status byte is set when the second gear is active.
     */
    private static final int BIT_GEAR2 = 6;

    private static DashboardManager dashboardManager;

    private final List<SpeedListener> speedListeners = new CopyOnWriteArrayList<>();

    private final BleCallBack bleCallBack = new BleCallBack() {
        @Override
        public void onCharacteristicChanged(String mac, BluetoothGattCharacteristic characteristic) {
            byte[] data = StatusFrame.of(characteristic);
            if (data == null) {
                return;
            }
            float speed = data[StatusFrame.INDEX_SPEED];
            // For example, status 0x40 gives (0x40 >> 6) & 1 = 1, so isGear2 is true. For 0xC0 the
            // signed shift extends the sign bit, but & 1 still keeps only bit 6, so the result is
            // also true.
            boolean isGear2 = ((data[StatusFrame.INDEX_STATUS] >> BIT_GEAR2) & 1) == 1;
            for (SpeedListener listener : speedListeners) {
                listener.onSpeedChanged(speed);
                listener.onGearChanged(isGear2);
            }
        }
    };

    public static synchronized DashboardManager fromApplication() {
        if (dashboardManager == null) {
            dashboardManager = new DashboardManager();
        }
        return dashboardManager;
    }

    public synchronized void registerSpeedListener(SpeedListener listener) {
        if (!speedListeners.contains(listener)) {
            speedListeners.add(listener);
        }
        // The callback is added on every registration, including for a listener that is already in
        // the list. It is removed only when the list becomes empty.
        BleManager.fromApplication().getBleService().addBleCallBack(bleCallBack);
    }

    public synchronized void unregisterSpeedListener(SpeedListener listener) {
        speedListeners.remove(listener);
        // Only the last unregister detaches the callback, so frames keep arriving while any
        // listener remains.
        if (speedListeners.isEmpty()) {
            BleManager.fromApplication().getBleService().removeBleCallBack(bleCallBack);
        }
    }
}
