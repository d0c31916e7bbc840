// Stand-in for the BLE library com.ble.ble (not served): GATT look-ups. The stand-in's devices
// have no platform BluetoothGatt (null), so a characteristic is then made for the UUID asked.
package com.ble.ble.util;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import java.util.UUID;

public class GattUtil {

    public static BluetoothGattCharacteristic getGattCharacteristic(BluetoothGatt gatt, UUID serviceUuid,
                                                                    UUID characteristicUuid) {
        if (gatt == null) {
            return new BluetoothGattCharacteristic(characteristicUuid,
                    BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        }
        BluetoothGattService service = gatt.getService(serviceUuid);
        return service == null ? null : service.getCharacteristic(characteristicUuid);
    }
}
