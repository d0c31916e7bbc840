// Stand-in for the Tencent XG push service (its servers and the on-device service; not
// available here), in-process: it gives each device (app install) a token, keeps which account
// is bound to which token, and delivers a pass-through message to a token or an account by
// broadcasting it to that app's push receiver, as the real service does.
package com.tencent.android.tpush;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class XGPushServer {
    private static final String PREFS = "xg_push_stand_in";
    private static final String KEY_TOKEN = "token";
    /** token → the device (app context) that holds it. */
    private static final Map<String, Context> sDevices = new HashMap<>();
    /** account → token. */
    private static final Map<String, String> sAccounts = new HashMap<>();

    /** The device's token, made on first registration and kept across starts. */
    static synchronized String register(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String token = prefs.getString(KEY_TOKEN, null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_TOKEN, token).apply();
        }
        sDevices.put(token, context.getApplicationContext());
        return token;
    }

    static synchronized void bindAccount(String token, String account) {
        sAccounts.values().remove(token);
        if (account != null) {
            sAccounts.put(account, token);
        }
    }

    /** Delivers {@code content} to the device holding {@code token}; false when none does. */
    public static synchronized boolean pushToToken(String token, String content) {
        Context device = sDevices.get(token);
        if (device == null) {
            return false;
        }
        Intent intent = new Intent(XGPushBaseReceiver.ACTION_PUSH_MESSAGE);
        intent.setPackage(device.getPackageName());
        intent.putExtra(XGPushBaseReceiver.EXTRA_CONTENT, content);
        device.sendBroadcast(intent);
        return true;
    }

    /** Delivers {@code content} to the device that {@code account} is bound to. */
    public static synchronized boolean pushToAccount(String account, String content) {
        String token = sAccounts.get(account);
        return token != null && pushToToken(token, content);
    }
}
