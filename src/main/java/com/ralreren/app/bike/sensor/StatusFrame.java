package com.ralreren.app.bike.sensor;

import android.bluetooth.BluetoothGattCharacteristic;

/**
 * The scooter's status notification: data[1] status byte (bit7 move, bit6 gear2, bit5 light,
 * bit4 lock), data[2] battery in percent, data[3] speed in km/h.
 */
class StatusFrame {
    static final int INDEX_STATUS = 1;
    static final int INDEX_BATTERY = 2;
    static final int INDEX_SPEED = 3;

    /** The frame's bytes, or null when the notification is too short to be a status frame. */
    static byte[] of(BluetoothGattCharacteristic characteristic) {
        byte[] data = characteristic.getValue();
        return data != null && data.length > INDEX_SPEED ? data : null;
    }
}
