/*
 * Wraps XG push registration behind one shared instance. registerAccount binds an account at once
 * if device registration has already succeeded. Otherwise it stores the account as pending and
 * starts registration, and the success callback binds the pending account. unregisterAccount drops
 * any pending account and registers "*" as the account. isRegistered follows the latest
 * registration callback.
 */
package com.ralreren.app.bike.push;

import android.content.Context;
import android.util.Log;

import com.ralreren.app.bike.RalrerenBike;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;

public class PushManager {
    private static PushManager pushManager;

    private static final String TAG = "PushManager";

    private Context context;
    /**
     * Only the latest pending account is kept; two calls before registration succeeds bind only
     * the second one.
     */
    private String waitRegisterAccount = null;
    private boolean isRegistered;

    public PushManager(Context context) {
        this.context = context;
        this.isRegistered = false;
    }

    /**
     * Every call starts a new SDK registration, including each registerAccount call made while
     * unregistered.
     */
    public void register(Context context) {
        Log.d(TAG, "register: ");
        XGPushManager.registerPush(context, new XGIOperateCallback() {
            @Override
            public void onSuccess(Object data, int flag) {
                Log.d(TAG, "onSuccess: ");
                PushManager.this.isRegistered = true;
                if (waitRegisterAccount != null) {
                    // 注册成功后绑定等待中的账号
                    XGPushManager.registerPush(PushManager.this.context, waitRegisterAccount);
                    // Cleared after binding so a later success callback does not bind the same
                    // account again.
                    waitRegisterAccount = null;
                }
            }

            @Override
            public void onFail(Object data, int errCode, String msg) {
                Log.d(TAG, "onFail: ");
                // A failure leaves any pending account in place; it is bound on the next
                // successful registration.
                PushManager.this.isRegistered = false;
            }
        });
    }

    public static final synchronized PushManager fromApplication() {
        if (pushManager == null) {
            pushManager = new PushManager(RalrerenBike.getInstance());
        }
        return pushManager;
    }

    public void unregisterAccount() {
        // Dropping the pending account keeps a late success callback from binding it after the
        // unregister.
        waitRegisterAccount = null;
        XGPushManager.registerPush(context, "*");
    }

    public void registerAccount(String account) {
        if (isRegistered) {
            XGPushManager.registerPush(context, account);
            Log.d(TAG, "registerAccount: ");
        } else {
            waitRegisterAccount = account;
            register(context);
        }
    }
}
