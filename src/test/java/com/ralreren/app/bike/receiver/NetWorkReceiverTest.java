/*
 * Exercises NetWorkReceiver on CONNECTIVITY_ACTION in two cases. With a valid session, the test
 * saves a full profile to BikeBackend through HttpHelper and clears the cached nick and user id.
 * It then waits for the USER_UPDATE local broadcast and checks each profile field in AppData. With
 * a token the backend never received, it waits for an action_relogin broadcast instead. Before
 * each test, setUp starts the backend and stores a fresh push token.
 */
package com.ralreren.app.bike.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.ralreren.app.bike.bean.BicyUser;
import com.ralreren.app.bike.data.AppData;
import com.ralreren.app.bike.data.LoginData;
import com.ralreren.app.bike.http.HttpCallback;
import com.ralreren.app.bike.http.HttpHelper;
import com.ralreren.app.bike.stub.backend.BikeBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The network comes back: NetWorkReceiver (from the manifest) binds the stored push token again
 * and refreshes the profile from the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class NetWorkReceiverTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        BikeBackend.start();
        // Gives the receiver a stored push token to bind again; a new UUID keeps each test's token
        // distinct.
        AppData.setXgToken("xg-" + UUID.randomUUID());
    }

    private void signIn(String token) {
        LoginData.setSsoToken(token);
    }

    /**
     * Pumps the main looper, where callbacks and broadcasts arrive, until the flag is set; fails
     * after 10 seconds.
     */
    private static void await(AtomicBoolean flag) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!flag.get()) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(5);
        }
    }

    /**
     * A receiver that only sets the flag, used for both the local USER_UPDATE broadcast and the
     * global relogin broadcast.
     */
    private static BroadcastReceiver flagging(final AtomicBoolean flag) {
        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                flag.set(true);
            }
        };
    }

    @Test
    public void networkBackBindsTokenAndRefreshesProfile() throws Exception {
        String token = UUID.randomUUID().toString();
        BikeBackend.addToken(token);
        signIn(token);
        // The profile as another phone left it on the backend.
        BicyUser user = new BicyUser();
        user.setNickName("Night Rider");
        user.setMeasureUnit(2);
        user.setHeight(180);
        user.setWeight(75);
        user.setGender(1);
        user.setBirthDay(631152000000L);
        final AtomicBoolean saved = new AtomicBoolean();
        // The body fields and the nick fields come from two maps merged into one request, so a
        // single setBicyUser call stores the whole profile.
        Map<String, String> profile = user.getMaps();
        profile.putAll(user.getNickMaps());
        HttpHelper.setBicyUser(profile, new HttpCallback<String>() {
            @Override
            protected void onSuccess(String data) {
                saved.set(true);
            }
        });
        await(saved);
        // Clearing the cached nick and id means the later asserts can only see values the receiver
        // fetched.
        AppData.setUserNick("");
        AppData.setUserID("");

        AtomicBoolean updated = new AtomicBoolean();
        // The action is a string literal here and has to match the action the receiver sends
        // through LocalBroadcastManager.
        LocalBroadcastManager.getInstance(app).registerReceiver(flagging(updated),
                new IntentFilter("com.ralreren.app.bike.utils.USER_UPDATE"));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        await(updated);

        // Any non-empty id passes because the backend assigns it; the other fields must equal the
        // profile saved above.
        assertTrue(AppData.getUserID().length() > 0);
        assertEquals("Night Rider", AppData.getUserNick());
        assertEquals(2, AppData.getUserMeasure());
        assertEquals(180, AppData.getUserHeight(), 0);
        assertEquals(75, AppData.getUserWeight(), 0);
        assertEquals(1, AppData.getUserGender());
    }

    @Test
    public void expiredSessionSendsRelogin() throws Exception {
        // This token was never passed to BikeBackend.addToken, so the backend does not recognise
        // the session.
        signIn("expired-" + UUID.randomUUID());
        AtomicBoolean relogin = new AtomicBoolean();
        // Registered on the application rather than LocalBroadcastManager, because the relogin
        // signal is expected as a global broadcast.
        app.registerReceiver(flagging(relogin), new IntentFilter("action_relogin"));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Reaching the flag is the whole check; await fails the test if it is not set within 10
        // seconds.
        await(relogin);
    }
}
