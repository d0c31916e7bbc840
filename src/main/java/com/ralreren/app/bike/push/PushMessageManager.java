/*
 * Handles parsed push messages off the caller's thread. handlePushMessage posts each message to a
 * Handler on a dedicated HandlerThread. There, handleMessage updates the state field for the
 * message type ("lock", "alarm", "whistle" or "unbind"), and notifyListener then calls the
 * matching method on each listener with that state. Side effects also run on that thread: an
 * unlock with code -2 shows a toast, and an enabled alarm opens TheftAlertDialogActivity when
 * AppData.getAlarm() is false. The singleton is created lazily under sSyncLock.
 */
package com.ralreren.app.bike.push;

import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import com.ralreren.app.bike.RalrerenBike;
import com.ralreren.app.bike.R;
import com.ralreren.app.bike.bean.PushMessage;
import com.ralreren.app.bike.bean.XgMessage;
import com.ralreren.app.bike.data.AppData;
import com.ralreren.app.bike.ui.vehicle.TheftAlertDialogActivity;
import com.ralreren.app.bike.utils.ToastUtil;
import com.ralreren.app.bike.utils.UIUtils;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.List;

public class PushMessageManager {

    private static final String TAG = "PushMessageManager";
    private static final String HANDLER_THREAD = "HandlerThread";
    /**
     * Copy-on-write lets listeners be added or removed from any thread while notifyListener
     * iterates over a snapshot.
     */
    private List<OnPushMessageManagerListener> mListeners = new CopyOnWriteArrayList<>();
    private static PushMessageManager sInstance;
    private static final Object sSyncLock = new Object();
    private Handler mHandler;
    /** The lock state last pushed, or last asked for by the older screens before their request. */
    public static boolean isLock;
    /** The anti-theft state last asked for by the older screens (the former PushMessageDispacher's). */
    public static boolean isAlert;
    /**
     * Written only on the handler thread, these hold the last value received for each message
     * type.
     */
    private boolean isWhistle;
    private boolean isAlarm;
    private boolean isUnbind;
    private String mUnbindImei;

    private PushMessageManager() {
        // Started once, when the singleton is built, and never quit, so the thread lasts for the
        // life of the process.
        HandlerThread handlerThread = new HandlerThread(HANDLER_THREAD);
        handlerThread.start();
        mHandler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // msg.obj is always a PushMessage, and each of the four known types casts its
                // payload to XgMessage.
                PushMessage pushMessage = (PushMessage) msg.obj;
                Log.d(TAG, "收到消息 handleMessage: " + pushMessage.getType());
                // Switching on a String throws NullPointerException if the type is null.
                switch (pushMessage.getType()) {
                    case "lock":
                        Log.d(TAG, "收到消息 handleMessage:  lock");
                        XgMessage lockMsg = (XgMessage) pushMessage.getPayload();
                        isLock = lockMsg.isEnable();
                        int code = lockMsg.getCode();
                        // For example, enable=false with code -2 shows the ride_riding toast, and
                        // enable=false with any other code shows nothing.
                        if (!isLock && code == -2) {
                            ToastUtil.showToast(RalrerenBike.getInstance(), R.string.ride_riding);
                        }
                        break;
                    case "alarm":
                        Log.d(TAG, "收到消息 handleMessage:  alarm");
                        XgMessage alarmMsg = (XgMessage) pushMessage.getPayload();
                        isAlarm = alarmMsg.isEnable();
                        // For example, alarm enabled while AppData.getAlarm() is false opens the
                        // dialog for the message's imei; otherwise only listeners are told.
                        if (isAlarm && !AppData.getAlarm()) {
                            Intent intent = new Intent(UIUtils.getContext(), TheftAlertDialogActivity.class);
                            intent.putExtra("imei", alarmMsg.getImei());
                            // NEW_TASK is required to start an activity from a context that is not
                            // an Activity.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            UIUtils.getContext().startActivity(intent);
                        }
                        break;
                    case "whistle":
                        XgMessage whistleMsg = (XgMessage) pushMessage.getPayload();
                        isWhistle = whistleMsg.isEnable();
                        break;
                    case "unbind":
                        XgMessage unbindMsg = (XgMessage) pushMessage.getPayload();
                        isUnbind = unbindMsg.isEnable();
                        mUnbindImei = unbindMsg.getImei();
                        break;
                    default:
                        break;
                }
                // Runs for every message, including unknown types, which notifyListener ignores.
                notifyListener(pushMessage.getType());
            }
        };
    }

    public void addListener(OnPushMessageManagerListener l) {
        mListeners.add(l);
    }

    public void removeListener(OnPushMessageManagerListener l) {
        mListeners.remove(l);
    }

    public static PushMessageManager getInstance() {
        synchronized (sSyncLock) {
            if (sInstance == null) {
                sInstance = new PushMessageManager();
            }
            return sInstance;
        }
    }

    private void notifyListener(String type) {
        for (OnPushMessageManagerListener listener : mListeners) {
            // A type with no matching case calls nothing on the listener.
            switch (type) {
                case "lock":
                    Log.d(TAG, "收到消息 handleMessage:  notifyListener ");
                    listener.onLockMessageReceived(isLock);
                    break;
                case "alarm":
                    listener.OnAlarmMessageReceived(isAlarm);
                    break;
                case "whistle":
                    listener.OnWhistleMessageReceived(isWhistle);
                    break;
                case "unbind":
                    listener.OnUnbindMessageReceived(isUnbind, mUnbindImei);
                    break;
            }
        }
    }

    public void handlePushMessage(PushMessage<Object> pushMessage) {
        // Message.obtain reuses a pooled Message instead of allocating a new one.
        Message msg = Message.obtain();
        msg.obj = pushMessage;
        // The constructor always sets mHandler, so every instance from getInstance passes this
        // check.
        if (mHandler != null) {
            mHandler.sendMessage(msg);
        }
    }

    public interface OnPushMessageManagerListener {
        /**
         * Receives isLock, the enable flag from the last "lock" message.
         */
        void onLockMessageReceived(boolean unLock);

        void OnAlarmMessageReceived(boolean isAlarm);

        void OnWhistleMessageReceived(boolean isWhistle);

        /**
         * Receives the enable flag and imei from the last "unbind" message.
         */
        void OnUnbindMessageReceived(boolean isUnbind, String imei);
    }
}
