// Stand-in for the scooter at the other end of the BLE link (part of the com.ble.ble stand-in,
// not a library class). It keeps the registers that the app reads and writes (name at 0x03,
// password at 0x26), obeys command frames and reports its state in status frames:
//   command frame (written by the app): {0xAA, bit, 1 = set / 0 = clear}
//   status frame (notified):            {0x55, status, battery %, speed km/h}
// status bits: bit7 moving, bit6 gear 2, bit5 light on, bit4 locked.
// BleService makes one when it is created; ScooterDevice.current() is that one.
package com.ble.ble;

public class ScooterDevice {
    public static final String MAC = "C8:FD:19:5A:01:23";
    public static final String NAME = "Scooter";
    public static final int REG_NAME = 0x03;
    public static final int REG_PASSWORD = 0x26;

    public static final byte FRAME_COMMAND = (byte) 0xAA;
    public static final byte FRAME_STATUS = 0x55;
    public static final int BIT_MOVE = 0x80;
    public static final int BIT_GEAR2 = 0x40;
    public static final int BIT_LIGHT = 0x20;
    public static final int BIT_LOCK = 0x10;

    /** The speed it rides at once a move command starts it. */
    private static final int CRUISE_SPEED = 15;

    private static ScooterDevice sCurrent;

    private boolean reachable = true;
    private String name = NAME;
    private int password;
    private int status = BIT_LOCK;
    private int battery = 80;
    private int speed;

    ScooterDevice() {
        sCurrent = this;
    }

    public static ScooterDevice current() {
        return sCurrent;
    }

    /** Out of range or switched off: connects time out and a link is lost. */
    public synchronized void setReachable(boolean reachable) {
        this.reachable = reachable;
    }

    public synchronized boolean isReachable() {
        return reachable;
    }

    public synchronized void setBattery(int battery) {
        this.battery = battery;
    }

    /**
     * The rider's throttle: a scooter that is unlocked or already moving rides at this speed
     * (0 stops it), in gear 2 above 20 km/h.
     */
    public synchronized void ride(int speed) {
        if ((status & (BIT_LOCK | BIT_MOVE)) != BIT_LOCK) {
            this.speed = speed;
            setBit(BIT_MOVE, speed > 0);
            setBit(BIT_GEAR2, speed > 20);
        }
    }

    public synchronized int getStatus() {
        return status;
    }

    public synchronized String getName() {
        return name;
    }

    public synchronized int getPassword() {
        return password;
    }

    synchronized String readReg(int reg) {
        if (reg == REG_NAME) {
            return name;
        }
        if (reg == REG_PASSWORD) {
            return String.format("%08X", password);
        }
        return "00000000";
    }

    synchronized void writeReg(int reg, int value) {
        if (reg == REG_PASSWORD) {
            password = value;
        }
    }

    synchronized void setName(String name) {
        this.name = name;
    }

    /** Applies a command frame; anything else is ignored. */
    synchronized void command(byte[] frame) {
        if (frame == null || frame.length < 3 || frame[0] != FRAME_COMMAND) {
            return;
        }
        int bit = frame[1] & 0xFF;
        boolean on = frame[2] != 0;
        if (bit == BIT_MOVE) {
            speed = on ? CRUISE_SPEED : 0;
            setBit(BIT_GEAR2, false);
        }
        if (bit == BIT_MOVE || bit == BIT_LIGHT || bit == BIT_LOCK) {
            setBit(bit, on);
        }
    }

    synchronized byte[] statusFrame() {
        return new byte[]{FRAME_STATUS, (byte) status, (byte) battery, (byte) speed};
    }

    private void setBit(int bit, boolean on) {
        status = on ? (status | bit) : (status & ~bit);
    }
}
