/*
 * Stand-in for Tencent XG push (not served), plain: device registration succeeds with a token
 * made on this device; there is no push server to bind an account at.
 */
package com.tencent.android.tpush;

import android.content.Context;

import java.util.UUID;

public final class XGPushManager {
    private static String sToken;

    private XGPushManager() {
    }

    public static synchronized void registerPush(Context context, XGIOperateCallback callback) {
        if (sToken == null) {
            sToken = UUID.randomUUID().toString().replace("-", "");
        }
        callback.onSuccess(sToken, 0);
    }

    /** Binds the account to this device ("*" unbinds it): nothing to do without a push server. */
    public static void registerPush(Context context, String account) {
    }
}
