// Stand-in for the BLE library com.ble.ble (not served): the bound service that keeps the links
// to BLE devices and tells the app's BleCallBacks what happens on them. There is no radio here:
// the only device in range is the simulated scooter (ScooterDevice, at ScooterDevice.MAC).
// connect finds it while it is reachable (else the connect times out), registers are read and
// written on it, command frames (send) change its state, and once notifications are enabled it
// reports a status frame every second and after each command. Callbacks run on the main thread.
package com.ble.ble;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.ble.ble.constants.BleUUIDS;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BleService extends Service {
    private static final long CONNECT_DELAY = 100;
    private static final long DISCOVER_DELAY = 200;
    private static final long REPLY_DELAY = 50;
    private static final long NOTIFY_PERIOD = 1000;

    private final LocalBinder mBinder = new LocalBinder();
    private final List<BleCallBack> mCallBacks = new CopyOnWriteArrayList<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final ScooterDevice mScooter = new ScooterDevice();

    private int mConnectTimeout = 10000;
    /** The scooter's link: one of BluetoothProfile.STATE_*. */
    private int mState = BluetoothProfile.STATE_DISCONNECTED;
    /** Counts links, so that steps of an older link do nothing. */
    private int mLink;
    private boolean mNotifying;

    public class LocalBinder extends Binder {
        public BleService getService(BleCallBack callBack) {
            addBleCallBack(callBack);
            return BleService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public boolean initialize() {
        return BluetoothAdapter.getDefaultAdapter() != null;
    }

    public void setDecode(boolean decode) {
    }

    public void setConnectTimeout(int timeout) {
        mConnectTimeout = timeout;
    }

    public void setMaxConnectedNumber(int number) {
    }

    public void startReadRssi(String mac, int period) {
    }

    public void addBleCallBack(BleCallBack callBack) {
        if (callBack != null && !mCallBacks.contains(callBack)) {
            mCallBacks.add(callBack);
        }
    }

    public void removeBleCallBack(BleCallBack callBack) {
        mCallBacks.remove(callBack);
    }

    public synchronized boolean connect(final String mac, boolean autoConnect) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            return false;
        }
        if (isScooter(mac) && mState != BluetoothProfile.STATE_DISCONNECTED) {
            return true;
        }
        final int link = ++mLink;
        if (isScooter(mac) && mScooter.isReachable()) {
            mState = BluetoothProfile.STATE_CONNECTING;
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!setState(link, BluetoothProfile.STATE_CONNECTING, BluetoothProfile.STATE_CONNECTED)) {
                        return;
                    }
                    for (BleCallBack callBack : mCallBacks) {
                        callBack.onConnected(mac);
                    }
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isLink(link)) {
                                for (BleCallBack callBack : mCallBacks) {
                                    callBack.onServicesDiscovered(mac);
                                }
                                tick(link);
                            }
                        }
                    }, DISCOVER_DELAY);
                }
            }, CONNECT_DELAY);
        } else {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isScooter(mac) && !setState(link, BluetoothProfile.STATE_CONNECTING,
                            BluetoothProfile.STATE_DISCONNECTED)) {
                        return;
                    }
                    for (BleCallBack callBack : mCallBacks) {
                        callBack.onConnectTimeout(mac);
                    }
                }
            }, mConnectTimeout);
            if (isScooter(mac)) {
                mState = BluetoothProfile.STATE_CONNECTING;
            }
        }
        return true;
    }

    public synchronized void disconnect(final String mac) {
        if (!isScooter(mac) || mState == BluetoothProfile.STATE_DISCONNECTED) {
            return;
        }
        dropLink();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (BleCallBack callBack : mCallBacks) {
                    callBack.onDisconnected(mac);
                }
            }
        });
    }

    public synchronized void closeBluetoothGatt(String mac) {
        if (isScooter(mac)) {
            dropLink();
        }
    }

    public synchronized List<BluetoothDevice> getConnectedDevices() {
        List<BluetoothDevice> devices = new ArrayList<>();
        if (mState == BluetoothProfile.STATE_CONNECTED) {
            devices.add(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ScooterDevice.MAC));
        }
        return devices;
    }

    public synchronized int getConnectionState(String mac) {
        return isScooter(mac) ? mState : BluetoothProfile.STATE_DISCONNECTED;
    }

    /** The stand-in's devices have no platform GATT object. */
    public BluetoothGatt getBluetoothGatt(String mac) {
        return null;
    }

    /** Enables the status notifications of the connected scooter. */
    public synchronized boolean setCharacteristicNotification(BluetoothGatt gatt,
            BluetoothGattCharacteristic characteristic, boolean enable) {
        if (mState != BluetoothProfile.STATE_CONNECTED || characteristic == null
                || !BleUUIDS.CHARACTERS_NOTIFY.equals(characteristic.getUuid())) {
            return false;
        }
        mNotifying = enable;
        if (enable) {
            postNotify(mLink);
        }
        return true;
    }

    /** Writes a command frame to the device. */
    public synchronized boolean send(String mac, byte[] data) {
        if (!isConnected(mac)) {
            return false;
        }
        mScooter.command(data);
        postNotify(mLink);
        return true;
    }

    public synchronized void readReg(final String mac, final int reg) {
        if (!isConnected(mac)) {
            return;
        }
        final String data = mScooter.readReg(reg);
        final int link = mLink;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isLink(link)) {
                    for (BleCallBack callBack : mCallBacks) {
                        callBack.onRegRead(mac, data, reg, 0);
                    }
                }
            }
        }, REPLY_DELAY);
    }

    public synchronized void setReg(String mac, int reg, int value) {
        if (isConnected(mac)) {
            mScooter.writeReg(reg, value);
        }
    }

    public synchronized void setSlaverName(String mac, String name) {
        if (isConnected(mac)) {
            mScooter.setName(name);
        }
    }

    private boolean isScooter(String mac) {
        return ScooterDevice.MAC.equalsIgnoreCase(mac);
    }

    private boolean isConnected(String mac) {
        return isScooter(mac) && mState == BluetoothProfile.STATE_CONNECTED;
    }

    private synchronized boolean isLink(int link) {
        return link == mLink && mState == BluetoothProfile.STATE_CONNECTED;
    }

    private synchronized boolean setState(int link, int from, int to) {
        if (link != mLink || mState != from) {
            return false;
        }
        mState = to;
        return true;
    }

    private void dropLink() {
        mLink++;
        mState = BluetoothProfile.STATE_DISCONNECTED;
        mNotifying = false;
    }

    /** Once a second while linked: a lost link is told, else the state is notified. */
    private void tick(final int link) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isLink(link)) {
                    return;
                }
                if (!mScooter.isReachable()) {
                    synchronized (BleService.this) {
                        dropLink();
                    }
                    for (BleCallBack callBack : mCallBacks) {
                        callBack.onDisconnected(ScooterDevice.MAC);
                    }
                    return;
                }
                notifyStatus();
                tick(link);
            }
        }, NOTIFY_PERIOD);
    }

    private void postNotify(final int link) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isLink(link)) {
                    notifyStatus();
                }
            }
        });
    }

    private void notifyStatus() {
        synchronized (this) {
            if (!mNotifying) {
                return;
            }
        }
        BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(BleUUIDS.CHARACTERS_NOTIFY,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        characteristic.setValue(mScooter.statusFrame());
        for (BleCallBack callBack : mCallBacks) {
            callBack.onCharacteristicChanged(ScooterDevice.MAC, characteristic);
        }
    }
}
