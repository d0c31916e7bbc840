// Stand-in for the Tencent XG push SDK (com.tencent.android.tpush, not served). registerPush
// registers this device with the push service stand-in (XGPushServer), which gives it a token
// and tells the app's receiver (XGPushBaseReceiver) by broadcast, as the real service does;
// with an account it binds the account to the device ("*" unbinds it).
package com.tencent.android.tpush;

import android.content.Context;
import android.content.Intent;

public class XGPushManager {

    public static void registerPush(Context context, XGIOperateCallback callback) {
        String token = XGPushServer.register(context);
        sendRegisterResult(context, token);
        if (callback != null) {
            callback.onSuccess(token, 0);
        }
    }

    public static void registerPush(Context context, String account) {
        String token = XGPushServer.register(context);
        XGPushServer.bindAccount(token, "*".equals(account) ? null : account);
        sendRegisterResult(context, token);
    }

    private static void sendRegisterResult(Context context, String token) {
        Intent intent = new Intent(XGPushBaseReceiver.ACTION_FEEDBACK);
        intent.setPackage(context.getPackageName());
        intent.putExtra(XGPushBaseReceiver.EXTRA_OPERATION, XGPushBaseReceiver.OPERATION_REGISTER);
        intent.putExtra(XGPushBaseReceiver.EXTRA_ERROR_CODE, 0);
        intent.putExtra(XGPushBaseReceiver.EXTRA_TOKEN, token);
        context.sendBroadcast(intent);
    }
}
