/*
 * A process-wide singleton that reports battery levels. start(mac) remembers one device and adds a
 * callback to the BLE service. That callback reads the battery byte from each status frame sent by
 * that device and passes it to every registered listener. stop() removes the callback and forgets
 * the device. Listeners register separately from start and stop, so they can be added before
 * starting and stay registered after stopping.
 */
package com.ralreren.app.bike.sensor;

import android.bluetooth.BluetoothGattCharacteristic;

import com.ble.ble.BleCallBack;
import com.ble.ble.BleService;
import com.ralreren.app.bike.bluetooth.BleManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Between start(mac) and stop(), hands the battery level of that scooter's status notifications
 * to its BatteryListeners.
 */
public class BatteryManager {
    private static BatteryManager batteryManager;

    private final List<BatteryListener> batteryListeners = new CopyOnWriteArrayList<>();
    private String mMac;
    private BleService mBleService;

    private final BleCallBack bleCallBack = new BleCallBack() {
        @Override
        public void onCharacteristicChanged(String mac, BluetoothGattCharacteristic characteristic) {
            byte[] data = StatusFrame.of(characteristic);
            // The address is compared without regard to case. After stop(), mMac is null and
            // equalsIgnoreCase(null) returns false, so any late frame is dropped.
            if (data == null || !mac.equalsIgnoreCase(mMac)) {
                return;
            }
            // Masking with 0xFF reads the byte as unsigned, so a byte of -1 gives 255, not -1.
            int power = data[StatusFrame.INDEX_BATTERY] & 0xFF;
            for (BatteryListener listener : batteryListeners) {
                listener.onBatteryChanged(power);
            }
        }
    };

    public static synchronized BatteryManager fromApplication() {
        if (batteryManager == null) {
            batteryManager = new BatteryManager();
        }
        return batteryManager;
    }

    /**
     * The contains check keeps each listener at most once. The copy-on-write list lets a listener
     * unregister itself from inside onBatteryChanged without breaking the loop above.
     */
    public void registerBatteryListener(BatteryListener listener) {
        if (!batteryListeners.contains(listener)) {
            batteryListeners.add(listener);
        }
    }

    public void unregisterBatteryListener(BatteryListener listener) {
        batteryListeners.remove(listener);
    }

    public synchronized void start(String mac) {
        mMac = mac;
        // getBleService() is used immediately, so the BLE service must already be running when
        // start is called.
        mBleService = BleManager.fromApplication().getBleService();
        mBleService.addBleCallBack(bleCallBack);
    }

    public synchronized void stop() {
        if (mBleService != null) {
            mBleService.removeBleCallBack(bleCallBack);
            mBleService = null;
        }
        mMac = null;
    }
}
