/*
 * The local device table is replaced with the server's device list whenever the sync broadcast
 * arrives. The static sendBroadcast helper fires that action, and onReceive requests the devices.
 * On success, the stored rows are wiped and rebuilt from each device's type, IMEI and MAC.
 */
package com.ralreren.app.bike.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralreren.app.bike.bean.Device;
import com.ralreren.app.bike.data.DeviceData;
import com.ralreren.app.bike.http.HttpCallback;
import com.ralreren.app.bike.http.HttpHelper;

import java.util.ArrayList;
import java.util.List;

public class UpdateDeviceReceiver extends BroadcastReceiver {
    private static final String TAG = "UpdateDeviceReceiver";

    public static void sendBroadcast(Context context) {
        Intent intent = new Intent("com.ralreren.app.bike.receiver.SYNC_DEVICE");
        context.sendBroadcast(intent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        HttpHelper.getDevices(new HttpCallback<List<Device>>() {
            @Override
            protected void onSuccess(List<Device> data) {
                // Deletion comes first and also runs for a null or empty reply, so such a reply
                // leaves no devices stored.
                DeviceData.deleteAll();
                if(data!=null&&data.size()>0) {
                    List<DeviceData> deviceDatas = new ArrayList<>();
                    for(Device d:data){
                        DeviceData device=new DeviceData();
                        device.setId(null);
                        device.setDeviceType(d.getDeviceType());
                        device.setImei(d.getImei());
                        device.setMac(d.getMac());
                        deviceDatas.add(device);
                    }
                    // The rows are inserted in one batch, after the whole list has been built.
                    DeviceData.addList(deviceDatas);
                }
            }
        });
    }
}
