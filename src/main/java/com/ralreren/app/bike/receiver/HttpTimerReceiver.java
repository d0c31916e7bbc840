/*
 * Whenever the check-status broadcast arrives while a network connection is up, bicycle
 * information is refreshed and power data is then reported for every stored bicycle. Any other
 * action, or an offline device, is ignored.
 */
package com.ralreren.app.bike.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralreren.app.bike.data.DeviceData;
import com.ralreren.app.bike.utils.InformationUtil;
import com.ralreren.app.bike.utils.NetWorkUtil;

public class HttpTimerReceiver extends BroadcastReceiver {

    private static final String TAG = "HttpTimerReceiver";

    public static final String CHECKE_STATUS = "com.ralreren.app.bike.receiver.chcke_status";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(CHECKE_STATUS) && NetWorkUtil.isConnected(context)) {
            InformationUtil.getBicycleInformation();
            InformationUtil.notifyPowerUpload(DeviceData.getAllBicycle());
        }
    }

}
