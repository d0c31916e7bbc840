// Stand-in for the BLE library com.ble.ble (not served): the callbacks that BleService hands to
// the app, each a no-op that a caller overrides.
package com.ble.ble;

import android.bluetooth.BluetoothGattCharacteristic;

public class BleCallBack {

    public void onConnected(String mac) {
    }

    public void onConnectTimeout(String mac) {
    }

    public void onConnectionError(String mac, int status, int newState) {
    }

    public void onDisconnected(String mac) {
    }

    public void onServicesDiscovered(String mac) {
    }

    public void onServicesUndiscovered(String mac, int status) {
    }

    public void onCharacteristicChanged(String mac, BluetoothGattCharacteristic characteristic) {
    }

    /** data: the register's value as upper-case hex, or the text of a name register. */
    public void onRegRead(String mac, String data, int reg, int status) {
    }
}
