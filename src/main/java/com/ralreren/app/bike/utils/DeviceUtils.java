package com.ralreren.app.bike.utils;

import com.ralreren.app.bike.data.AppData;

/**
 * 绑定的车的设备信息。
 */
public class DeviceUtils {

    /** 车的 IMEI: 扫码绑定时车的二维码就是它, 也是车的 id。 */
    public static String getImei() {
        return AppData.getBicycleId();
    }
}
