/*
 * Process-wide Application. onCreate stores the instance in a static field, starts
 * InitializeService and subscribes to LoginData's preferences. Each time the "uid" preference
 * changes to a non-empty value, the app registers with push. The static helpers depend on that
 * stored instance, so they only work after onCreate has run.
 */
package com.ralreren.app.bike;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;

import com.ralreren.app.bike.data.LoginData;
import com.ralreren.app.bike.push.PushManager;
import com.ralreren.app.bike.service.InitializeService;

public class RalrerenBike extends MultiDexApplication implements SharedPreferences.OnSharedPreferenceChangeListener{
    private static final String TAG = RalrerenBike.class.getSimpleName();
	private static RalrerenBike geneBike;
	@Override
	public void onCreate() {
		super.onCreate();
		geneBike = this;
        InitializeService.start(this);
        LoginData.getAppData().registerOnSharedPreferenceChangeListener(this);
	}

    public static RalrerenBike getInstance(){

		return geneBike;
	}

    /**
     * Calls through the static instance, so it throws if called before the application's onCreate.
     */
    public static SharedPreferences getSharedPreferences(String tag){
        return geneBike.getSharedPreferences(tag, Context.MODE_PRIVATE);
    }

    public void sendRelogin() {
        // new Handler() binds to the calling thread's Looper, so the "action_relogin" broadcast is
        // queued on that thread instead of being sent immediately.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                final Intent intent = new Intent("action_relogin");
                sendBroadcast(intent);
            }
        });

    }
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Other keys are ignored, and an empty uid, such as after logout, does not trigger push
        // registration.
        if ("uid".equals(key)){
            String uid = LoginData.getUid();
            if (!TextUtils.isEmpty(uid)){
                PushManager.fromApplication().register(getInstance());
            }
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }
}
