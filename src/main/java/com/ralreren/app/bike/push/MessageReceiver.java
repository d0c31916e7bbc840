/*
 * Handles callbacks from the XG push SDK. When registration succeeds, it stores the token, binds
 * it to the server through HttpHelper.bindPhone and announces it with a local ACTION_BIND_PHONE
 * broadcast. When registration fails, it sends a global ACTION_GET_XGTOKEN_ERROR broadcast. Either
 * broadcast is sent at most once per receiver instance. Text (pass-through) messages are parsed
 * into PushMessage and handed to PushMessageManager, which handles them on its own thread.
 * Notification callbacks only log.
 */
package com.ralreren.app.bike.push;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.ralreren.app.bike.bean.BindPhoneResponse;
import com.ralreren.app.bike.bean.PushMessage;
import com.ralreren.app.bike.data.AppData;
import com.ralreren.app.bike.http.HttpCallback;
import com.ralreren.app.bike.http.HttpHelper;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理信鸽消息的广播接收器
 */
public class MessageReceiver extends XGPushBaseReceiver {
    private static final String TAG = "MessageReceiver";
    public static final String ERROR_MESSAGE = "error_message";
    /**
     * Action of the system-wide broadcast sent when registration fails.
     */
    public static final String ACTION_GET_XGTOKEN_ERROR = "com.ralreren.app.bike.GET_XGTOKEN_ERROR";
    /**
     * Action of the local broadcast that carries the token under the "singtoken" extra.
     */
    public static final String ACTION_BIND_PHONE = "com.ralreren.app.bike.BIND_PHONE";
    /**
     * Shared by the success and failure branches, so after either broadcast this instance sends
     * neither again.
     */
    private boolean isSend;

    @Override
    public void onNotifactionClickedResult(Context context,
                                           XGPushClickedResult message) {
        if (context == null || message == null) {
            return;
        }

        // 0: 通知被点击, 2: 通知被清除
        if (message.getActionType() == 0L) {
            Log.d(TAG, "通知被点击");
        } else if (message.getActionType() == 2L) {
            Log.d(TAG, "通知被清除");
        }
        // Custom content is read as JSON, and only the "key" field is logged; malformed JSON is
        // printed and ignored.
        String customJson = message.getCustomContent();
        if ((customJson != null) && (customJson.length() != 0)) {
            try {
                JSONObject obj = new JSONObject(customJson);
                if (!obj.isNull("key")) {
                    String value = obj.getString("key");
                    Log.d(TAG, "get custom value:" + value);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onRegisterResult(Context context, int errorCode,
                                 XGPushRegisterResult message) {
        if (context == null || message == null) {
            return;
        }
        String text = "";
        if (errorCode == 0) {
            Log.d(TAG, "注册成功");

            // 把信鸽token绑定到服务端
            final String token = message.getToken();
            AppData.setXgToken(token);
            // The server response is ignored, because onSuccess has an empty body.
            HttpHelper.bindPhone("0", token, new HttpCallback<BindPhoneResponse>() {

                @Override
                protected void onSuccess(BindPhoneResponse data) {
                }
            });
            Log.d(TAG, "get xingetoken" + token);
            if (!isSend) {
                Log.d(TAG, "onRegisterResult: ");
                // LocalBroadcastManager reaches only receivers registered with it inside this
                // process.
                LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(context);
                Intent itt = new Intent();
                itt.setAction(ACTION_BIND_PHONE);
                itt.putExtra("singtoken",token);
                lbm.sendBroadcast(itt);
                isSend = true;
            }
        } else {
            Log.d(TAG, "注册成功错误码：" + errorCode);
            if (!isSend) {
                Intent itt = new Intent();
                itt.setAction(ACTION_GET_XGTOKEN_ERROR);
                // Unlike the success path, this goes through context.sendBroadcast, so listeners
                // for it must register with the Context, not LocalBroadcastManager.
                context.sendBroadcast(itt);
                isSend = true;
            }
        }
        System.out.println("text = " + text);
        Log.d(TAG, text);
    }

    @Override
    public void onTextMessage(Context context, XGPushTextMessage message) {
        String text = "收到消息:" + message.toString();
        Log.d(TAG, "onTextMessage: " + message.toString());
        System.out.println("text==" + text);
        String content = message.getContent();
        PushMessage<Object> pushMessage = PushMessage.parse(content);
        // Returns at once; the message is handled later on PushMessageManager's handler thread.
        PushMessageManager.getInstance().handlePushMessage(pushMessage);
    }

    @Override
    public void onNotifactionShowedResult(Context context,
                                          XGPushShowedResult notifiShowedRlt) {
    }

    @Override
    public void onSetTagResult(Context context, int errorCode, String tagName) {

    }

    @Override
    public void onDeleteTagResult(Context context, int errorCode, String tagName) {

    }

    @Override
    public void onUnregisterResult(Context context, int errorCode) {
        if (context == null) {
            return;
        }
        // Unregistration only logs; no broadcast or stored state changes.
        if (errorCode == 0) {
            Log.d(TAG, "反注册成功");
        } else {
            Log.d(TAG, "反注册失败");
        }
    }

}
