/*
 * Boots the whole app once against local servers and reports what its first real screen shows.
 * startServers runs once before the test and publishes the server addresses through system
 * properties and the login SDK's static domain. start then builds the launcher activity and drives
 * the main looper until the splash starts another activity or finishes. It follows that intent,
 * lists the shown texts through collectTexts and draws the window into a PNG. It ends by waiting
 * for the analytics collector to receive a report. main wraps the run in JUnit so a script gets
 * exit code 0 or 1.
 */
package com.ralreren.app.bike;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.letv.loginsdk.LetvLoginSdkManager;
import com.ralreren.app.bike.stub.backend.BikeBackend;
import com.ralreren.stub.collector.CollectorServer;
import com.ralreren.stub.sso.SsoServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * README's start command: starts the stand-in servers (SSO, bike backend, analytics collector; the
 * push service stand-in runs inside the app) on 127.0.0.1, boots the app under Robolectric from
 * its manifest (Application, then the launcher activity), prints the activity that shows with its
 * visible texts and saves a PNG of the screen as target/start-screen.png.
 */
@Config(application = StartApp.OnAPhone.class)
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /**
     * Relative to the working directory; its parent folder is created just before writing.
     */
    private static final File PNG = new File("target/start-screen.png");
    /**
     * Kept static so start can poll what the collector received; port 0 lets the system choose a
     * free port.
     */
    private static CollectorServer collector;

    /** The app as on a phone: background data is on before it starts (Robolectric starts with it off). */
    public static class OnAPhone extends RalrerenBike {
        @Override
        public void onCreate() {
            // Runs before super.onCreate so that the app's own startup already sees background
            // data switched on.
            shadowOf((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).setBackgroundDataSetting(true);
            super.onCreate();
        }
    }

    public static void main(String[] args) {
        // a real screen image needs Robolectric's native graphics
        System.setProperty("robolectric.graphicsMode", "NATIVE");
        // Each failure's stack trace is printed, and the exit code is 0 only when the run
        // succeeded.
        Result result = JUnitCore.runClasses(StartApp.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @BeforeClass
    public static void startServers() throws Exception {
        SsoServer sso = SsoServer.start();
        // All three SSO settings must be in place before the Application is created so that the
        // app's login calls reach the local server.
        System.setProperty("letv.sso.host", sso.baseUrl());
        System.setProperty("letv.sso.domain", sso.baseUrl());
        LetvLoginSdkManager.domainName = sso.baseUrl();
        // The backend publishes its own address, which is read back below from the bike.api.url
        // property.
        BikeBackend.start();
        collector = new CollectorServer(0);
        System.setProperty("agnes.report.host", "127.0.0.1");
        System.setProperty("agnes.report.port", String.valueOf(collector.getPort()));
        // the analytics configuration server has no stand-in: a closed local port
        ServerSocket closed = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
        System.setProperty("agnes.home", "http://127.0.0.1:" + closed.getLocalPort() + "/agnes_home/config/query");
        // The port is closed straight after it is read, so nothing listens there and configuration
        // requests to it fail.
        closed.close();
        System.out.println("SSO stand-in:       " + sso.baseUrl());
        System.out.println("backend stand-in:   " + System.getProperty("bike.api.url"));
        System.out.println("collector stand-in: 127.0.0.1:" + collector.getPort());
    }

    @Test
    public void start() throws Exception {
        System.out.println("Application: " + RuntimeEnvironment.getApplication().getClass().getName());
        // The launcher activity is found through the package manager from the manifest rather than
        // named here, and it is built with that same intent.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity shown = Robolectric.buildActivity(
                Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher)
                .setup().get();
        System.out.println("launcher: " + shown.getClass().getName());
        // the splash waits 1 s, then asks the servers; it hands over to the next screen
        Intent next = null;
        // A wall-clock limit of 10 s; the loop also stops if the splash finishes without starting
        // anything.
        long end = System.currentTimeMillis() + 10000;
        // Moves Robolectric's clock on by 1 s so the delayed work runs; the real sleep in the loop
        // gives network threads time to post their replies to the main looper.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        while (next == null && !shown.isFinishing() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // peek leaves the intent queued; the first activity the splash starts becomes the
            // screen that is reported.
            next = shadowOf(shown).peekNextStartedActivity();
            Thread.sleep(20);
        }
        // If nothing was started within the limit, the launcher activity itself is reported.
        if (next != null) {
            shown = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                    .setup().get();
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("Activity shown: " + shown.getClass().getName());
        // The decor view holds the whole window, so both the texts and the image cover more than
        // the content view.
        View root = shown.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("Visible texts:");
        for (String text : texts) {
            System.out.println("  " + text);
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        PNG.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(PNG)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + PNG.getPath() + " (" + root.getWidth() + "x" + root.getHeight() + ")");
        // A fresh 10 s limit, because analytics are sent in the background; the count is printed
        // even when it is zero.
        end = System.currentTimeMillis() + 10000;
        while (collector.received().isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        System.out.println("Analytics reports received by the collector: " + collector.received().size());
    }

    /**
     * Depth-first walk that appends the trimmed text of each shown TextView in child order and
     * skips texts that are blank after trimming.
     */
    private static void collectTexts(View view, List<String> texts) {
        // isShown is false when this view or any ancestor is not visible, so returning here skips
        // the whole hidden subtree.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        // Not an else branch, so a view that is both a TextView and a ViewGroup contributes its
        // text and its children.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}
