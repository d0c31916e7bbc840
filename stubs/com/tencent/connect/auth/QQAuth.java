// Stand-in for the Tencent QQ SDK (not served here): plain, only the members the login SDK calls.
package com.tencent.connect.auth;

import android.content.Context;

public class QQAuth {

    public static QQAuth createInstance(String appId, Context context) {
        return new QQAuth();
    }
}
