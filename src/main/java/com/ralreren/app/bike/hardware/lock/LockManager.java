/*
 * Sends lock and unlock commands, through ControlManager, to the first scooter found among the
 * stored devices. Each command starts ControlManager before sending and does nothing when no
 * scooter is stored.
 */
package com.ralreren.app.bike.hardware.lock;

import com.ralreren.app.bike.data.DeviceData;
import com.ralreren.app.bike.sensor.ControlManager;

/**
 * Locks and unlocks the bound scooter (CommandManager's CMD_LOCK / CMD_UNLOCK) with
 * ControlManager's commands.
 */
public class LockManager {
    private static LockManager lockManager;

    /**
     * Creates the shared instance on first use; the method is synchronized so concurrent first
     * calls cannot create two instances.
     */
    public static synchronized LockManager fromApplication() {
        if (lockManager == null) {
            lockManager = new LockManager();
        }
        return lockManager;
    }

    public void lock() {
        String mac = scooterMac();
        if (mac != null) {
            ControlManager.fromApplication().start();
            ControlManager.fromApplication().toLock(mac);
        }
    }

    public void unlock() {
        String mac = scooterMac();
        if (mac != null) {
            ControlManager.fromApplication().start();
            ControlManager.fromApplication().toUnLock(mac);
        }
    }

    private String scooterMac() {
        // Returns the MAC of the first device whose type is TYPE_SCOOTER, in DeviceData.getAll()
        // order, or null when there is none.
        for (DeviceData device : DeviceData.getAll()) {
            if (device.getDeviceType() == DeviceData.TYPE_SCOOTER) {
                return device.getMac();
            }
        }
        return null;
    }
}
