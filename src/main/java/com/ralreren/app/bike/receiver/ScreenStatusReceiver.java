/*
 * Screen on/off broadcasts are tracked in a public static flag. For a running, unpaused ride, the
 * ride's start time is moved forward by how long the screen stayed off, which leaves that period
 * out of elapsed time.
 */
package com.ralreren.app.bike.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ralreren.app.bike.ridetask.RideTask;
import com.ralreren.app.bike.ridetask.RideTaskManager;

public class ScreenStatusReceiver extends BroadcastReceiver {

    private static final String TAG = "ScreenStatusReceiver";

    /**
     * These snapshots are instance fields, so the adjustment is correct only if the same receiver
     * object gets both the off and the on broadcast.
     */
    private long mStartedTime;
    private long mScreenOffTime;
    public static boolean isScreenOn = true;

    @Override
    public void onReceive(Context context, Intent intent) {
        RideTask rideTask = RideTaskManager.fromApplication().getCurrentRideTask();
        if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
            if (rideTask != null && !rideTask.isPause()) {
                mStartedTime = rideTask.getStartedTime();
                mScreenOffTime = System.currentTimeMillis();
            }
            isScreenOn = false;
        } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
            if (rideTask != null && !rideTask.isPause()) {
                // shift the start time forward by the time the screen was off
                long mScreenOnTime = System.currentTimeMillis();
                // Example: a ride started at 1000, screen off at 5000 and on at 8000 gives a new
                // start of 1000 + 8000 − 5000 = 4000, which drops 3000 ms.
                if (mScreenOnTime > mScreenOffTime) {
                    rideTask.setStartedTime(mStartedTime + mScreenOnTime - mScreenOffTime);
                }
            }
            isScreenOn = true;
        }
        Log.d(TAG, "onReceive: " + isScreenOn);
    }
}
