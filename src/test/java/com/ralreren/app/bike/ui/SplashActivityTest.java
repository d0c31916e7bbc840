/*
 * Runs the app's real start through SplashActivity against the SSO server and BikeBackend that
 * StartTestSupport starts. It covers four start states: no login, a stored valid token, a stored
 * invalid token, and a backend refusal while binding. Each test first sets LoginData and AppData
 * and starts the launcher activity with startApp. It then polls with waitFor until the splash
 * starts its next screen or finishes, and checks what was left in storage.
 */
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
import android.os.Looper;

import android.widget.TextView;

import com.letv.loginsdk.R;
import com.letv.loginsdk.activity.LetvLoginActivity;
import com.ralreren.app.bike.data.AppData;
import com.ralreren.app.bike.data.LoginData;
import com.ralreren.app.bike.data.User;
import com.ralreren.app.bike.ui.lead.LeadActivity;
import com.ralreren.stub.sso.SsoServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest extends StartTestSupport {

    @Test
    public void aFirstStartSignsInBindsThePushTokenAndOpensTheOnboarding() throws Exception {
        SsoServer.Account account = sso.register("13900000001", "pass1234");

        SplashActivity splash = startApp();
        waitFor(() -> shadowOf(splash).peekNextStartedActivityForResult() != null);
        Intent toLogin = shadowOf(splash).getNextStartedActivityForResult().intent;
        // Alongside the login the splash also starts a plain activity; taking it off the queue
        // here means next() below sees the activity started after login.
        shadowOf(splash).getNextStartedActivity();
        // The login screen belongs to the login SDK, so its fields are found by that SDK's R ids.
        LetvLoginActivity login = Robolectric.buildActivity(LetvLoginActivity.class, toLogin).setup().get();
        ((TextView) login.findViewById(R.id.account_edittext)).setText("13900000001");
        ((TextView) login.findViewById(R.id.password_edittext)).setText("pass1234");
        login.findViewById(R.id.login_button).performClick();
        waitFor(login::isFinishing);
        // The login result is returned by hand, under the same intent the splash used to start the
        // login.
        shadowOf(splash).receiveResult(toLogin, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());

        // the push service gives a token, MessageReceiver binds it, the splash binds and moves on
        next(splash, LeadActivity.class);
        assertTrue(splash.isFinishing());
        assertEquals(account.uid, LoginData.getUid());
        assertTrue(AppData.getXgToken().length() > 0);
        assertTrue(AppData.getUserID().length() > 0);
    }

    @Test
    public void aSecondStartWithAStoredTokenOpensTheMainScreen() throws Exception {
        signedIn("13900000003");
        // Height 172 and weight 64 are stored on the backend only, so finding them in AppData
        // after the start shows the splash fetched the profile.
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
        // This uid and token were never issued by the SSO server in this test, so its token check
        // fails.
        LoginData.setUid("100999");
        LoginData.setSsoToken("expired-token");
        // Idling lets whatever the stored uid sets off settle before the splash starts.
        shadowOf(Looper.getMainLooper()).idle();

        SplashActivity splash = startApp();
        waitFor(() -> shadowOf(splash).peekNextStartedActivityForResult() != null);

        assertEquals(LetvLoginActivity.class.getName(),
                shadowOf(splash).getNextStartedActivityForResult().intent.getComponent().getClassName());
        // Logout leaves both values as empty strings, not null.
        assertEquals("", LoginData.getSsoToken());
        assertEquals("", LoginData.getUid());
        assertFalse(splash.isFinishing());
    }

    @Test
    public void aBackendErrorWhileBindingClearsTheUserAndClosesTheSplash() throws Exception {
        final AtomicBoolean relogin = new AtomicBoolean();
        // The receiver only records whether the app broadcast action_relogin.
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
            signedIn("13900000004");
            // These values are set before the start so that the test can see them cleared
            // afterwards.
            AppData.setUserID("u-before");
            AppData.setBicycleId("bike-before");
            User.set(1, 172, 64, 1, 631152000000L);
            splash = startApp();
            waitFor(splash::isFinishing);
        } finally {
            // Restored in finally, so later tests reach the SSO server again even if this one
            // times out.
            System.setProperty("letv.sso.domain", sso.baseUrl());
        }

        waitFor(relogin::get);
        assertEquals("", AppData.getUserID());
        assertEquals("", AppData.getBicycleId());
        assertEquals(0, AppData.getUserHeight(), 0);
        assertEquals(0, AppData.getUserGender());
        // Nothing is started next: the splash closes without opening the main screen or the
        // onboarding.
        assertNull(shadowOf(splash).peekNextStartedActivity());
    }
}
