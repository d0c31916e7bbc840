/*
 * A ride task that only registers the screen listener when it starts and unregisters it when it
 * stops; pausing and resuming do nothing extra.
 */
package com.ralreren.app.bike.ridetask;

/**
 * 普通骑行：亮屏、灭屏期间照常计时（ScreenStatusReceiver 补上灭屏的时间）。
 */
public class GeneralRideTask extends RideTask {

    @Override
    protected void onStart() {
        registerScreenListener();
    }

    @Override
    protected void onPause() {
    }

    @Override
    protected void onResume() {
    }

    @Override
    protected void onStop() {
        unregisterScreenListener();
    }
}
