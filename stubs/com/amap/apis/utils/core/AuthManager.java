// Stand-in for AMap's core utilities (com.amap.apis.utils.core, not served): the key authentication service. A licence server
// stand-in: it asks no server and always refuses (AuthState 0 with the reason in AuthInfo).
package com.amap.apis.utils.core;

import android.content.Context;

public class AuthManager {
    public static int AuthState = -1;
    public static String AuthInfo = "";
    private static String authUrl;

    public static void setAuthURL(String url) {
        authUrl = url;
    }

    public static boolean getKeyAuth(Context context, SDKInfo sdkInfo) {
        AuthState = 0;
        AuthInfo = "key authentication refused";
        return false;
    }
}
