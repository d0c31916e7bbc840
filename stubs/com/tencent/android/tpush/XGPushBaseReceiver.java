// Stand-in for the Tencent XG push SDK (com.tencent.android.tpush, not served): the app's push
// receiver. The push service reaches it by broadcast (ACTION_FEEDBACK for registration results,
// ACTION_PUSH_MESSAGE for messages); onReceive hands each to the matching callback.
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Routes the push service's broadcasts to the callbacks: a push-message action becomes
 * onTextMessage with title, content and custom content, and a feedback action goes to
 * onRegisterResult with the token or onUnregisterResult by its operation extra, error code
 * defaulting to 0.
 */
public abstract class XGPushBaseReceiver extends BroadcastReceiver {
    public static final String ACTION_FEEDBACK = "com.tencent.android.tpush.action.FEEDBACK";
    public static final String ACTION_PUSH_MESSAGE = "com.tencent.android.tpush.action.PUSH_MESSAGE";
    static final String EXTRA_OPERATION = "operation";
    static final String EXTRA_ERROR_CODE = "errorCode";
    static final String EXTRA_TOKEN = "token";
    static final String EXTRA_TITLE = "title";
    static final String EXTRA_CONTENT = "content";
    static final String EXTRA_CUSTOM_CONTENT = "custom_content";
    static final String OPERATION_REGISTER = "register";
    static final String OPERATION_UNREGISTER = "unregister";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_PUSH_MESSAGE.equals(intent.getAction())) {
            onTextMessage(context, new XGPushTextMessage(intent.getStringExtra(EXTRA_TITLE),
                    intent.getStringExtra(EXTRA_CONTENT), intent.getStringExtra(EXTRA_CUSTOM_CONTENT)));
        } else if (ACTION_FEEDBACK.equals(intent.getAction())) {
            int errorCode = intent.getIntExtra(EXTRA_ERROR_CODE, 0);
            if (OPERATION_REGISTER.equals(intent.getStringExtra(EXTRA_OPERATION))) {
                onRegisterResult(context, errorCode, new XGPushRegisterResult(intent.getStringExtra(EXTRA_TOKEN)));
            } else if (OPERATION_UNREGISTER.equals(intent.getStringExtra(EXTRA_OPERATION))) {
                onUnregisterResult(context, errorCode);
            }
        }
    }

    public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message);

    public abstract void onUnregisterResult(Context context, int errorCode);

    public abstract void onSetTagResult(Context context, int errorCode, String tagName);

    public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

    public abstract void onTextMessage(Context context, XGPushTextMessage message);

    public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult message);

    public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult message);
}
