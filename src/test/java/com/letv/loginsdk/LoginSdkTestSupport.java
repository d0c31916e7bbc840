package com.letv.loginsdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.letv.loginsdk.callback.LoginSuccess;
import com.letv.loginsdk.db.PreferencesManager;
import com.letv.tracker.msg.sender.AppSender;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.concurrent.Callable;

import com.ralreren.stub.sso.SsoServer;

/** Starts the SSO stand-in on 127.0.0.1 and initialises the SDK as the program does at start. */
@RunWith(RobolectricTestRunner.class)
public abstract class LoginSdkTestSupport {

    protected SsoServer server;
    protected Activity host;

    @Before
    public void startSdk() throws Exception {
        // the analytics collector is not run here: its settings name a closed local port
        ServerSocket closed = new ServerSocket(0);
        AppSender.setReportIp("127.0.0.1");
        AppSender.setReportPort(closed.getLocalPort());
        System.setProperty("agnes.home", "http://127.0.0.1:" + closed.getLocalPort() + "/agnes_home/config/query");
        closed.close();
        server = SsoServer.start();
        System.setProperty("letv.sso.host", server.baseUrl());
        LetvLoginSdkManager.domainName = server.baseUrl();
        // the analytics SDK sends only while background data is on
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setBackgroundDataSetting(true);
        LetvLoginSdkManager.initSDK(RuntimeEnvironment.getApplication(), "bike", false, true, true, true, true, true);
        PreferencesManager.getInstance().setSso_tk("");
        waitFor(() -> !PreferencesManager.getInstance().getCurrentAreaCode().isEmpty());
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stopServer() {
        LoginSuccess.getInstance().releaseActivity();
        server.stop();
    }

    /** Runs the main looper until the condition holds (requests answer on background threads). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Starts the activity that {@code from} last started for a result. */
    @SuppressWarnings("unchecked")
    protected static <A extends Activity> A next(Activity from, Class<A> type) {
        Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
        if (!type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("started " + intent.getComponent().getClassName());
        }
        A child = Robolectric.buildActivity(type, intent).setup().get();
        STARTED.put(child, intent);
        return child;
    }

    private static final java.util.Map<Activity, Intent> STARTED = new java.util.HashMap<>();

    /** Hands a finished child's result back to its parent, as the system does. */
    protected static void returnResult(Activity parent, Activity child) {
        shadowOf(parent).receiveResult(STARTED.get(child), shadowOf(child).getResultCode(),
                shadowOf(child).getResultIntent());
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
    }
}
