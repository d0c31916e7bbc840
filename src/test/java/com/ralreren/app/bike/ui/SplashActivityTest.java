package com.ralreren.app.bike.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.letv.loginsdk.activity.LetvLoginActivity;
import com.ralreren.app.bike.data.AppData;
import com.ralreren.app.bike.data.LoginData;
import com.ralreren.app.bike.data.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest extends StartTestSupport {

    @Test
    public void aSecondStartWithAStoredTokenOpensTheMainScreen() throws Exception {
        signedIn("13900000003");
        profileOnBackend(1, 172, 64, 0, 631152000000L);

        SplashActivity splash = startApp();
        MainActivity main = next(splash, MainActivity.class);

        assertTrue(splash.isFinishing());
        assertTrue(main.findFragment(HomeFragment.class).isVisible());
        // the profile as the backend has it
        assertEquals(1, AppData.getUserMeasure());
        assertEquals(172, AppData.getUserHeight(), 0);
        assertEquals(64, AppData.getUserWeight(), 0);
        assertTrue(AppData.getUserID().length() > 0);
    }

    @Test
    public void anInvalidTokenLogsOutAndShowsTheLoginScreen() throws Exception {
        LoginData.setUid("100999");
        LoginData.setSsoToken("expired-token");

        SplashActivity splash = startApp();
        waitFor(() -> shadowOf(splash).peekNextStartedActivityForResult() != null);

        assertEquals(LetvLoginActivity.class.getName(),
                shadowOf(splash).getNextStartedActivityForResult().intent.getComponent().getClassName());
        assertEquals("", LoginData.getSsoToken());
        assertEquals("", LoginData.getUid());
        assertFalse(splash.isFinishing());
    }

    @Test
    public void aBackendErrorWhileBindingClearsTheUserAndClosesTheSplash() throws Exception {
        signedIn("13900000004");
        AppData.setUserID("u-before");
        AppData.setBicycleId("bike-before");
        User.set(1, 172, 64, 1, 631152000000L);
        final AtomicBoolean relogin = new AtomicBoolean();
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                relogin.set(true);
            }
        }, new IntentFilter("action_relogin"));
        // the backend can't check the token with the login service: it refuses it (2001)
        System.setProperty("letv.sso.domain", "http://127.0.0.1:9");
        SplashActivity splash;
        try {
            splash = startApp();
            waitFor(splash::isFinishing);
        } finally {
            System.setProperty("letv.sso.domain", sso.baseUrl());
        }

        waitFor(relogin::get);
        assertEquals("", AppData.getUserID());
        assertEquals("", AppData.getBicycleId());
        assertEquals(0, AppData.getUserHeight(), 0);
        assertEquals(0, AppData.getUserGender());
        assertNull(shadowOf(splash).peekNextStartedActivity());
    }
}
