// Stand-in for the BLE library com.ble.ble (not served): the UUIDs of the scooter's BLE module.
package com.ble.ble.constants;

import java.util.UUID;

public class BleUUIDS {
    /** The service that the scooter advertises and that holds the data characteristics. */
    public static final UUID PRIMARY_SERVICE = UUID.fromString("00001000-0000-1000-8000-00805f9b34fb");
    /** Notified by the scooter: status frames. */
    public static final UUID CHARACTERS_NOTIFY = UUID.fromString("00001002-0000-1000-8000-00805f9b34fb");
}
