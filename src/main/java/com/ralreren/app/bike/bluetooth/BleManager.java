/*
 * Keeps one process-wide handle to a bound BLE service and reacts to its connection events.
 * startBleService binds the service through an Android context. Once the binding arrives, the
 * service is initialized and configured, and getBleService returns it until stopBleService or an
 * unexpected disconnect clears it. The callback starts signal-strength reads on connect and, half
 * a second after services are discovered, turns on notifications for one fixed characteristic.
 */
package com.ralreren.app.bike.bluetooth;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.ble.ble.BleCallBack;
import com.ble.ble.BleService;
import com.ble.ble.util.GattUtil;
import com.ralreren.app.bike.RalrerenBike;

import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public class BleManager {
    private static final String TAG = "BleManager";

    private static BleManager bleManager;

    /**
     * Null until onServiceConnected runs, which happens asynchronously after bindService, and set
     * back to null on stop or disconnect, so callers of getBleService must handle null.
     */
    private BleService mLeService;

    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            mLeService = null;
        }

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            mLeService = ((BleService.LocalBinder) service).getService(mBleCallBack);

            mLeService.setDecode(true);
            mLeService.initialize();
            mLeService.setConnectTimeout(5000);
            mLeService.setMaxConnectedNumber(1);
            mLeService.setDecode(true);
        }
    };

    private  final BleCallBack mBleCallBack = new BleCallBack() {
        @Override
        public void onConnected(String mac) {
            Log.d(TAG, "onConnected() - " + mac);
            mLeService.startReadRssi(mac, 1000);
        }

        @Override
        public void onConnectTimeout(String mac) {
            Log.d(TAG, "onConnectTimeout() - " + mac);
        }

        @Override
        public void onConnectionError(String mac, int status, int newState) {
            Log.d(TAG, "onConnectionError() - " + mac + ", status = " + status + ", newState = " + newState);
        }

        @Override
        public void onDisconnected(String mac) {
            Log.d(TAG, "onDisconnected() - " + mac);
        }

        @Override
        public void onServicesDiscovered(final String mac) {
            Log.d(TAG, "onServicesDiscovered() - " + mac);

            // Enable notifications on the data characteristic shortly after discovery
            final Timer timer = new Timer();
            // A one-shot Timer delays the notification setup by 500 ms; run cancels the timer
            // first so that its background thread ends after this single task.
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    timer.cancel();
                    BluetoothGatt gatt = mLeService.getBluetoothGatt(mac);

                    // Both UUIDs use the Bluetooth base UUID form; the characteristic is looked up
                    // under that service on this device's GATT connection.
                    UUID serviceuuid = UUID.fromString("00001000-0000-1000-8000-00805f9b34fb");
                    UUID characteristicuuid = UUID.fromString("00001002-0000-1000-8000-00805f9b34fb");

                    BluetoothGattCharacteristic characteristic = GattUtil.getGattCharacteristic(gatt, serviceuuid, characteristicuuid);
                    boolean enable	= mLeService.setCharacteristicNotification(gatt, characteristic, true);

                    Log.d(TAG, "onServicesUndiscovered: " + enable);
                }
            };
            timer.schedule(task, 500L);
        }

        @Override
        public void onServicesUndiscovered(String mac, int status) {
            Log.d(TAG, "onServicesUndiscovered() - " + mac + ", status = " + status);
        }
    };

    private BleManager(Context context) {

    }

    /**
     * Synchronized so that concurrent first calls create only one instance; the application object
     * is passed as the context, and the constructor ignores it.
     */
    public static synchronized BleManager fromApplication() {
        if (bleManager == null) {
           bleManager = new BleManager(RalrerenBike.getInstance());
        }

        return bleManager;
    }

    public void startBleService(Context context) {
        Log.d(TAG, "startBleService");

       Intent intent = new Intent(context, BleService.class);
       context.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
    }

    public void stopBleService(Context context) {
        Log.d(TAG, "stopBleService");

        // unbindService throws IllegalArgumentException if this connection is not bound on the
        // same context. onServiceDisconnected is not called for an explicit unbind, so mLeService
        // is cleared here by hand.
        context.unbindService(mConnection);
        mLeService = null;
    }

    public BleService getBleService() {
        return this.mLeService;
    }
}
