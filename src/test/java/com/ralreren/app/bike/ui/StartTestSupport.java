package com.ralreren.app.bike.ui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.letv.loginsdk.LetvLoginSdkManager;
import com.letv.loginsdk.db.PreferencesManager;
import com.ralreren.app.bike.bean.BicyUser;
import com.ralreren.app.bike.bean.BindPhoneResponse;
import com.ralreren.app.bike.data.AppData;
import com.ralreren.app.bike.data.LoginData;
import com.ralreren.app.bike.http.HttpCallback;
import com.ralreren.app.bike.http.HttpHelper;
import com.ralreren.app.bike.stub.backend.BikeBackend;
import com.ralreren.stub.sso.SsoServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The real start against the stand-ins: the SSO and backend stand-ins run before the Application
 * starts (it initialises the login SDK), the splash is started from the manifest's launcher intent.
 */
public abstract class StartTestSupport {

    protected static SsoServer sso;
    private static String savedSsoHost;
    private static String savedSsoDomain;

    @BeforeClass
    public static void startServers() throws Exception {
        sso = SsoServer.start();
        BikeBackend.start();
        savedSsoHost = System.getProperty("letv.sso.host");
        savedSsoDomain = System.getProperty("letv.sso.domain");
        System.setProperty("letv.sso.host", sso.baseUrl());
        System.setProperty("letv.sso.domain", sso.baseUrl());
        LetvLoginSdkManager.domainName = sso.baseUrl();
    }

    @AfterClass
    public static void stopServers() {
        sso.stop();
        System.setProperty("letv.sso.host", savedSsoHost);
        System.setProperty("letv.sso.domain", savedSsoDomain);
    }

    @Before
    public void sdkStarted() throws Exception {
        // the Application's start asked the SSO stand-in for the country and its domain
        waitFor(() -> !PreferencesManager.getInstance().getCurrentAreaCode().isEmpty());
    }

    /** Runs the main looper (in real time too: HTTP answers) until the condition holds. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** The launcher activity as the home screen starts it; past its 1 s splash delay. */
    protected static SplashActivity startApp() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertNotNull(launcher);
        SplashActivity splash = (SplashActivity) Robolectric.buildActivity(SplashActivity.class, launcher)
                .setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        return splash;
    }

    /** A user who signed in on an earlier start: login data and push token stored. */
    protected static SsoServer.Account signedIn(String mobile) throws Exception {
        SsoServer.Account account = sso.register(mobile, "pass1234");
        LoginData.setUid(account.uid);
        LoginData.setSsoToken(sso.issueToken(account));
        AppData.setXgToken("xg-" + mobile);
        // what the stored uid sets off (push registration) settles before the splash starts
        shadowOf(Looper.getMainLooper()).idle();
        return account;
    }

    /** Stores a profile on the backend for the signed-in user, as an earlier onboarding did. */
    protected static void profileOnBackend(int unit, double height, double weight, int gender, long birthDay)
            throws Exception {
        BicyUser user = new BicyUser();
        user.setMeasureUnit(unit);
        user.setHeight(height);
        user.setWeight(weight);
        user.setGender(gender);
        user.setBirthDay(birthDay);
        AtomicReference<String> reply = new AtomicReference<>();
        HttpHelper.setBicyUser(user.getMaps(), new HttpCallback<String>() {
            @Override
            protected void onSuccess(String data) {
                reply.set(data);
            }
        });
        waitFor(() -> reply.get() != null);
    }

    /** The signed-in user's profile as the backend answers it. */
    protected static BindPhoneResponse backendProfile() throws Exception {
        AtomicReference<BindPhoneResponse> reply = new AtomicReference<>();
        HttpHelper.bindPhone("0", AppData.getXgToken(), new HttpCallback<BindPhoneResponse>() {
            @Override
            protected void onSuccess(BindPhoneResponse data) {
                reply.set(data);
            }
        });
        waitFor(() -> reply.get() != null);
        return reply.get();
    }

    /** The activity that {@code from} started next (waiting for it), built and shown. */
    protected static <A extends Activity> A next(Activity from, Class<A> type) throws Exception {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (!type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("started " + intent.getComponent().getClassName());
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
