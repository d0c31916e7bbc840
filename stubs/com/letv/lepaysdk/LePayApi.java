package com.letv.lepaysdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the LePay billing SDK (not served). A billing service is not rebuilt: every payment
 * answers "not paid" (FAILT), on the main thread after the call returns, as the real cashier
 * answers once its screen closes.
 */
public class LePayApi {

    public static void doPay(Activity activity, String tradeInfo, final LePay.ILePayCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.payResult(ELePayState.FAILT, "not paid");
            }
        });
    }
}
