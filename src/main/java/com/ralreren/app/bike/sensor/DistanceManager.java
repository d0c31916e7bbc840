/*
 * A process-wide singleton that turns speed reports into distance. start() registers it with
 * DashboardManager. Each onSpeedChanged adds the previous speed multiplied by the time since the
 * previous report, then passes the running total to every DistanceListener. pause() stops that
 * accumulation, and resume() restarts the clock so the paused time adds nothing. stop()
 * unregisters it from DashboardManager, and reset() sets the total back to zero.
 */
package com.ralreren.app.bike.sensor;

import android.os.SystemClock;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The distance ridden, in km: the scooter's speed (from DashboardManager) summed over time while
 * started and not paused, handed to its DistanceListeners on each speed report.
 */
public class DistanceManager implements SpeedListener {
    /**
     * The number of milliseconds in one hour, which turns km/h multiplied by ms into km.
     */
    private static final float MILLIS2HOUR = 3600F * 1000F;

    private static DistanceManager distanceManager;

    private final List<DistanceListener> distanceListeners = new CopyOnWriteArrayList<>();
    private boolean isStarted;
    private boolean isPause;
    private float distance;
    /**
     * The speed from the previous report; it is applied to the interval that ends at the next
     * report.
     */
    private float lastSpeed;
    private long lastTime;

    public static synchronized DistanceManager fromApplication() {
        if (distanceManager == null) {
            distanceManager = new DistanceManager();
        }
        return distanceManager;
    }

    public void registerDistenceListener(DistanceListener listener) {
        if (!distanceListeners.contains(listener)) {
            distanceListeners.add(listener);
        }
    }

    public void unregisterDistenceListener(DistanceListener listener) {
        distanceListeners.remove(listener);
    }

    public void start() {
        synchronized (this) {
            // Calling start again while already started does nothing. The clock and last speed are
            // reset only on a real start.
            if (isStarted) {
                return;
            }
            isStarted = true;
            isPause = false;
            lastSpeed = 0;
            lastTime = SystemClock.elapsedRealtime();
        }
        // Registration happens outside this object's lock, so DashboardManager's lock is never
        // taken while holding this one.
        DashboardManager.fromApplication().registerSpeedListener(this);
    }

    public void stop() {
        synchronized (this) {
            isStarted = false;
        }
        DashboardManager.fromApplication().unregisterSpeedListener(this);
    }

    public synchronized void pause() {
        isPause = true;
    }

    /** Time spent paused adds nothing. */
    public synchronized void resume() {
        if (isPause) {
            isPause = false;
            lastTime = SystemClock.elapsedRealtime();
        }
    }

    /**
     * The started and paused states are left as they are; only the total and the reference point
     * are cleared.
     */
    public synchronized void reset() {
        distance = 0;
        lastSpeed = 0;
        lastTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void onSpeedChanged(float speed) {
        float current;
        synchronized (this) {
            if (!isStarted || isPause) {
                return;
            }
            long now = SystemClock.elapsedRealtime();
            // For example, 20 km/h held for 90 000 ms adds 20 × 90000 / 3600000 = 0.5 km. The
            // first report after start adds 0, because lastSpeed is 0. The first report after
            // resume uses the speed from before the pause.
            distance += lastSpeed * (now - lastTime) / MILLIS2HOUR;
            lastSpeed = speed;
            lastTime = now;
            current = distance;
        }
        // Listeners run outside the lock and receive the total copied inside it, so a slow
        // listener does not block speed updates.
        for (DistanceListener listener : distanceListeners) {
            listener.onDistanceChanged(current);
        }
    }

    @Override
    public void onGearChanged(boolean isGear2) {
    }
}
