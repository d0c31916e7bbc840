package com.ralreren.app.bike;

import com.ralreren.app.bike.push.PushManager;
import com.ralreren.app.bike.utils.FastClickUtils;

import java.lang.reflect.Field;

/**
 * The application of every test: Robolectric picks a class named Test + the manifest's application
 * over it. Robolectric makes a new Application for each test inside one process, where a real start
 * has a fresh process; this clears what is kept process-wide (PushManager with the previous test's
 * Application and its push registration, the time of the last click on the fake clock) before
 * the app starts.
 */
public class TestRalrerenBike extends RalrerenBike {

    @Override
    public void onCreate() {
        clear(PushManager.class, "pushManager");
        clear(FastClickUtils.class, "sLastClickTime");
        super.onCreate();
    }

    private static void clear(Class<?> type, String field) {
        try {
            Field f = type.getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, f.getType() == long.class ? (Object) 0L : null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
