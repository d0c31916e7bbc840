// Stand-in for AMap's core utilities (com.amap.apis.utils.core, not served): the app's AMap key, read from the manifest
// meta-data "com.amap.api.v2.apikey". The app declares none, so the key is empty and the checks that need one
// stay refused.
package com.amap.apis.utils.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class AppInfo {
    public static String getKey(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                String key = info.metaData.getString("com.amap.api.v2.apikey");
                return key == null ? "" : key;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getCoreKey(Context context) {
        return getKey(context);
    }
}
