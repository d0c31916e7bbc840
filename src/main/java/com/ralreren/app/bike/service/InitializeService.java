package com.ralreren.app.bike.service;

import android.content.Context;
import android.text.TextUtils;

import com.activeandroid.ActiveAndroid;
import com.ralreren.app.bike.bluetooth.BleManager;
import com.ralreren.app.bike.data.LoginData;
import com.ralreren.app.bike.location.LeLocationManager;
import com.ralreren.app.bike.location.LocationManager;
import com.ralreren.app.bike.push.PushManager;

/**
 * The app's start-up work, run once from Application.onCreate.
 */
public class InitializeService {

    public static void start(Context context) {
        // 本地数据库（ActiveAndroid 的表）
        ActiveAndroid.initialize(context);
        // The BLE link to the scooter: the vehicle screens use the bound service.
        BleManager.fromApplication().startBleService(context);
        // A signed-in user gets push messages from the start; after a new sign-in RalrerenBike
        // registers when the uid is stored.
        if (!TextUtils.isEmpty(LoginData.getUid())) {
            PushManager.fromApplication().register(context);
        }
        // 骑行定位服务在骑行开始前就绑定好，骑行才收得到定位
        LocationManager.fromApplication();
        // 每小时定位一次（天气）
        LeLocationManager.fromApplication().start(context);
    }
}
