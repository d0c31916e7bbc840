package com.ralreren.app.bike;

import android.support.v4.content.LocalBroadcastManager;

import com.ralreren.app.bike.push.PushManager;
import com.ralreren.app.bike.utils.FastClickUtils;

import java.lang.reflect.Field;

/**
 * The application of every test: Robolectric picks a class named Test + the manifest's application
 * over it. Robolectric makes a new Application for each test inside one process, where a real start
 * has a fresh process; this clears what is kept process-wide (PushManager with the previous test's
 * Application and its push registration, the local broadcast manager with the receivers of the
 * previous test's screens, the time of the last click on the fake clock) before the app starts.
 */
public class TestRalrerenBike extends RalrerenBike {

    @Override
    public void onCreate() {
        set(PushManager.class, "pushManager", null);
        // local broadcasts of this app only (not to receivers of an earlier test's screens)
        set(LocalBroadcastManager.class, "mInstance", null);
        // no click yet (the fake clock restarts near 0 for each test)
        set(FastClickUtils.class, "sLastClickTime", Long.MIN_VALUE / 2);
        super.onCreate();
    }

    private static void set(Class<?> type, String field, Object value) {
        try {
            Field f = type.getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
