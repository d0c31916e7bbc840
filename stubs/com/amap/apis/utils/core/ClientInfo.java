// Stand-in for AMap's core utilities (com.amap.apis.utils.core, not served): the signed client headers of a request. Plain:
// nothing is encrypted or signed here, so the headers stay empty; the time stamp is the current time.
package com.amap.apis.utils.core;

import android.content.Context;

public class ClientInfo {
    public static String rsaLocClineInfo(Context context, SDKInfo sdkInfo, String extra, boolean flag) {
        return "";
    }

    public static String getTS() {
        return String.valueOf(System.currentTimeMillis());
    }

    public static String getScode(Context context, String ts, String body) {
        return "";
    }
}
