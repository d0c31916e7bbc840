package com.ralreren.app.bike.service;

import android.content.Context;
import android.text.TextUtils;

import com.activeandroid.ActiveAndroid;
import com.letv.loginsdk.LetvLoginSdkManager;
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
        // 登录 SDK（也给它的统计 SDK 设好 context）：开屏页用它登录、查 token，要在这之前初始化。
        // 开关都用 SDK 的默认值，平台名为应用的包名
        LetvLoginSdkManager.initSDK(context, context.getPackageName(), false, true, true, true, true, true);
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
