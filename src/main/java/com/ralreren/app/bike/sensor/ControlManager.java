package com.ralreren.app.bike.sensor;

import com.ble.ble.BleService;
import com.ralreren.app.bike.bluetooth.BleManager;

/**
 * Sends the scooter's commands. A command frame is {0xAA, status bit, 1 set / 0 clear}, with the
 * bits of the status notification: 0x80 move, 0x20 light, 0x10 lock. Commands go out between
 * start() and stop().
 */
public class ControlManager {
    private static final byte FRAME_COMMAND = (byte) 0xAA;
    private static final byte BIT_MOVE = (byte) 0x80;
    private static final byte BIT_LIGHT = 0x20;
    private static final byte BIT_LOCK = 0x10;

    private static ControlManager controlManager;

    private BleService mBleService;

    public static synchronized ControlManager fromApplication() {
        if (controlManager == null) {
            controlManager = new ControlManager();
        }
        return controlManager;
    }

    public synchronized void start() {
        mBleService = BleManager.fromApplication().getBleService();
    }

    public synchronized void stop() {
        mBleService = null;
    }

    public void toMove(String mac) {
        send(mac, BIT_MOVE, true);
    }

    public void toStopMove(String mac) {
        send(mac, BIT_MOVE, false);
    }

    public void toLightOn(String mac) {
        send(mac, BIT_LIGHT, true);
    }

    public void toLightOff(String mac) {
        send(mac, BIT_LIGHT, false);
    }

    public void toLock(String mac) {
        send(mac, BIT_LOCK, true);
    }

    public void toUnLock(String mac) {
        send(mac, BIT_LOCK, false);
    }

    private synchronized void send(String mac, byte bit, boolean on) {
        if (mBleService != null) {
            mBleService.send(mac, new byte[]{FRAME_COMMAND, bit, (byte) (on ? 1 : 0)});
        }
    }
}
