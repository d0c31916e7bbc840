/*
 * Runs MainActivity's Mine tab against a local SSO server and the bike backend, with the login SDK
 * initialised and a signed-in user whose token both servers accept. setUp stores a metric profile,
 * opens the tab from the bottom bar and idles until the logout row shows. Each test then taps
 * rows, drives the NumberPicker dialogs and submits, polling with waitFor while answers arrive on
 * other threads. Results are checked on screen, in AppData and LoginData, and in the profile the
 * backend returns through bindPhone, which profileOnTheBackend reads.
 */
package com.ralreren.app.bike.ui.mine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.letv.loginsdk.LetvLoginSdkManager;
import com.letv.loginsdk.activity.ModifyNickNameActivity;
import com.letv.loginsdk.activity.webview.ModifyPasswordActivity;
import com.letv.loginsdk.db.PreferencesManager;
import com.letv.tracker.msg.sender.AppSender;
import com.ralreren.app.bike.R;
import com.ralreren.app.bike.bean.BindPhoneResponse;
import com.ralreren.app.bike.bean.Meta;
import com.ralreren.app.bike.data.AppData;
import com.ralreren.app.bike.data.LoginData;
import com.ralreren.app.bike.data.User;
import com.ralreren.app.bike.http.HttpCallback;
import com.ralreren.app.bike.http.HttpHelper;
import com.ralreren.app.bike.location.LeLocationManager;
import com.ralreren.app.bike.stub.backend.BikeBackend;
import com.ralreren.app.bike.ui.MainActivity;
import com.ralreren.app.bike.ui.SplashActivity;
import com.ralreren.app.bike.utils.TimeUtils;
import com.ralreren.stub.sso.SsoServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.UUID;
import java.util.concurrent.Callable;


/**
 * The Mine tab of the main screen against the backend and SSO stand-ins: a signed-in user with a
 * stored profile opens the tab and acts on it.
 */
@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {
    /**
     * Built through birthday(), so it is local midnight of that day in milliseconds, the same form
     * the age picker's result is compared in.
     */
    private static final long BIRTHDAY = birthday(1990, Calendar.MAY, 1);

    private SsoServer sso;
    /**
     * Registered in setUp; the nickname test reads its nickname straight from the SSO server's
     * record.
     */
    private SsoServer.Account account;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void openTheMineTab() throws Exception {
        // the login SDK as the app starts it, against the SSO stand-in; no analytics collector
        ServerSocket closed = new ServerSocket(0);
        AppSender.setReportIp("127.0.0.1");
        AppSender.setReportPort(closed.getLocalPort());
        System.setProperty("agnes.home", "http://127.0.0.1:" + closed.getLocalPort() + "/agnes_home/config/query");
        closed.close();
        sso = SsoServer.start();
        System.setProperty("letv.sso.host", sso.baseUrl());
        LetvLoginSdkManager.domainName = sso.baseUrl();
        LetvLoginSdkManager.initSDK(RuntimeEnvironment.getApplication(), "bike", false, true, true, true, true, true);
        // The SDK completes its setup in the background after init; a non-empty area code is the
        // sign it has finished.
        waitFor(() -> !PreferencesManager.getInstance().getCurrentAreaCode().isEmpty());
        account = sso.register("13500000010", "secret10");
        String token = sso.issueToken(account);
        // The same token goes to the SDK's preferences, the backend's accepted tokens and
        // LoginData, so SSO calls, backend calls and the app's own state agree.
        PreferencesManager.getInstance().setSso_tk(token);
        BikeBackend.start();
        BikeBackend.addToken(token);
        LoginData.setSsoToken(token);
        LoginData.setUid(account.uid);
        LoginData.setNickName("rider");
        // Metric, 180 cm, 70 kg and male are the values the profile test expects to see.
        User.set(User.MEASURE_METRIC, 180, 70, User.MALE, BIRTHDAY);
        AppData.setCountryId("CN");

        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        ViewGroup bar = (ViewGroup) activity.findViewById(R.id.home_bottom_bar);
        for (int i = 0; i < bar.getChildCount(); i++) {
            // Each bottom-bar child is labelled by its first TextView in depth-first order. The
            // child labelled "Mine" is clicked, and the loop keeps going after it.
            if (!((TextView) find(bar.getChildAt(i), TextView.class)).getText().toString().equals("Mine")) {
                continue;
            }
            bar.getChildAt(i).performClick();
        }
        // Runs the work the click posted, so the tab's views are attached; a shown logout row
        // proves the tab is open.
        idle();
        assertTrue(activity.findViewById(R.id.mine_logout).isShown());
    }

    @After
    public void close() {
        if (!activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
        sso.stop();
    }

    @Test
    public void showsTheStoredProfileAndTheWeatherWhereTheUserIs() throws Exception {
        assertEquals("rider", text(R.id.mine_nickname_view));
        assertEquals("rider", text(R.id.mine_top_name_view));
        assertEquals(String.valueOf(TimeUtils.getAge(BIRTHDAY)), text(R.id.mine_age_view));
        assertEquals("Male", text(R.id.mine_gender_view));
        assertEquals("Metric", text(R.id.mine_unit_view));
        assertEquals("China", text(R.id.mine_area_view));
        assertEquals("180 cm", text(R.id.mine_height_view));
        assertEquals("70 kg", text(R.id.mine_weight_view));
        assertTrue(((ImageView) activity.findViewById(R.id.mine_icon_view)).getDrawable() instanceof BitmapDrawable);

        // the location service's fix: the stand-in answers 10.1 °C and 21.4 km/h at 39.9, 116.4
        Location here = new Location("test");
        here.setLatitude(39.9);
        here.setLongitude(116.4);
        LeLocationManager.fromApplication().onLocationChanged(here);
        // Waiting on the temperature means the weather answer has arrived. 10.1 °C shows as "10°",
        // and 21.4 km/h is 21.4 / 3.6 ≈ 5.94 m/s, shown to one decimal as 5.9.
        waitFor(() -> text(R.id.temperature_view).equals("10°"));
        assertEquals("Wind 5.9 m/s", text(R.id.mine_wind_speed));
        assertTrue(((ImageView) activity.findViewById(R.id.weather_icon)).getDrawable() != null);
    }

    @Test
    public void eachPickerChangesTheValueShownStoredAndSent() throws Exception {
        // The stored height changes asynchronously, so the test waits on AppData before checking
        // the text.
        pick(R.id.mine_height_layout, R.id.wheel_first, 175);
        waitFor(() -> AppData.getUserHeight() == 175);
        assertEquals("175 cm", text(R.id.mine_height_view));

        pick(R.id.mine_weight_layout, R.id.wheel_first, 65);
        waitFor(() -> AppData.getUserWeight() == 65);
        assertEquals("65 kg", text(R.id.mine_weight_view));

        // Wheel value 1 on the gender dialog selects female.
        pick(R.id.mine_gender_layout, R.id.wheel_first, 1);
        waitFor(() -> AppData.getUserGender() == User.FEMALE);
        assertEquals("Female", text(R.id.mine_gender_view));

        click(R.id.mine_age_layout);
        // The month wheel is 1-based: value 2 is February, which Calendar numbers 1. Day 29 picks
        // the leap day, which only exists in a leap year.
        wheel(R.id.year).setValue(2000);
        wheel(R.id.month).setValue(2);
        wheel(R.id.day).setValue(29);
        click(R.id.btnSubmit);
        long born = birthday(2000, Calendar.FEBRUARY, 29);
        waitFor(() -> AppData.getUserBirthday() == born);
        assertEquals(String.valueOf(TimeUtils.getAge(born)), text(R.id.mine_age_view));

        // No waitFor: the country is already stored by the time the submit click and its idle
        // return. Wheel value 1 is the US, shown as North America.
        pick(R.id.mine_area_layout, R.id.wheel_first, 1);
        assertEquals("US", AppData.getCountryId());
        assertEquals("North America", text(R.id.mine_area_view));

        // metric → imperial converts height and weight once; picking imperial again changes nothing
        pick(R.id.mine_unit_layout, R.id.wheel_first, 1);
        waitFor(() -> AppData.getUserMeasure() == User.MEASURE_ENGLISH);
        // The second imperial pick must leave the numbers alone. 175 cm × 0.3937008 gives 68.9 in
        // once, while converting again would give about 27.1.
        pick(R.id.mine_unit_layout, R.id.wheel_first, 1);
        idle();
        assertEquals(175 * 0.3937008, AppData.getUserHeight(), 1e-4);
        assertEquals(65 * 2.2046226, AppData.getUserWeight(), 1e-4);
        assertEquals("Imperial", text(R.id.mine_unit_view));
        // 68.9 in is 5 ft 8.9 in, shown rounded to 5 ft 9 in; 65 kg × 2.2046226 is 143.3 lb, shown
        // as 143 lb.
        assertEquals("5 ft 9 in", text(R.id.mine_height_view));
        assertEquals("143 lb", text(R.id.mine_weight_view));

        // The backend holds the converted values, the gender and the leap-day birthday, checked
        // with a tighter tolerance than the local values.
        BindPhoneResponse profile = profileOnTheBackend();
        assertEquals(User.MEASURE_ENGLISH, profile.getMeasureUnit());
        assertEquals(175 * 0.3937008, profile.getHeight(), 1e-6);
        assertEquals(65 * 2.2046226, profile.getWeight(), 1e-6);
        assertEquals(User.FEMALE, profile.getGender());
        assertEquals(born, profile.getBirthDay());
    }

    @Test
    public void theNicknameIsSavedOnTheLoginServiceAndShown() throws Exception {
        // The nickname row opens a login SDK dialog. Its confirm button starts the SDK's editor
        // for a result, and the test builds that editor itself from the intent.
        click(R.id.mine_nikename_layout);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(com.letv.loginsdk.R.id.shortcut_nickname_ensure_tx).performClick();
        Intent edit = shadowOf(activity).getNextStartedActivityForResult().intent;
        ModifyNickNameActivity editor = Robolectric.buildActivity(ModifyNickNameActivity.class, edit).setup().get();
        ((TextView) editor.findViewById(com.letv.loginsdk.R.id.nick_name_edittext)).setText("speedy_rider");
        editor.findViewById(com.letv.loginsdk.R.id.save_nickname).performClick();
        // Saving goes through the SSO server, and the tab updates only once the answer is back, so
        // the shown name is polled.
        waitFor(() -> text(R.id.mine_nickname_view).equals("speedy_rider"));

        assertEquals("speedy_rider", account.nickname);
        assertEquals("speedy_rider", text(R.id.mine_top_name_view));
        assertEquals("speedy_rider", LoginData.getNickName());
        // The backend's copy can lag behind the screen, so it is polled as well.
        waitFor(() -> "speedy_rider".equals(profileOnTheBackend().getNickName()));
    }

    @Test
    public void aPictureFromTheAlbumIsShownAndUploaded() throws Exception {
        // A 600×400 PNG in the cache dir serves as the image the album returns.
        File picture = new File(activity.getCacheDir(), "album.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        click(R.id.mine_icon_view);
        click(R.id.mine_open_album);
        // Opening the album starts a pick on external images for a result. The reply hands back
        // the file's URI as if the user had chosen it.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        ImageView icon = (ImageView) activity.findViewById(R.id.mine_icon_view);
        // A bitmap 300 wide, half the source's 600, shows the processed picture has replaced the
        // icon.
        waitFor(() -> ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth() == 300);
        // The processed image is cached as HeadImageCache.png in the files dir, and the backend's
        // profile-picture URL must serve exactly those bytes.
        byte[] cached = Files.readAllBytes(new File(activity.getFilesDir(), "HeadImageCache.png").toPath());
        try (InputStream in = new URL(profileOnTheBackend().getProfilePicture()).openStream()) {
            assertArrayEquals(cached, readAll(in));
        }
    }

    @Test
    public void changePasswordOpensTheLoginPageAndLogoutReturnsToTheSplash() throws Exception {
        String token = PreferencesManager.getInstance().getSso_tk();
        click(R.id.mine_password_layout);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(ModifyPasswordActivity.class.getName(), page.getComponent().getClassName());
        // The password page is opened as a URL carrying the current SSO token in its query.
        assertTrue(page.getStringExtra("url").contains("modifyPwd?tk=" + token));

        click(R.id.mine_logout);
        // Logout finishes asynchronously. Afterwards the splash has been started, both token
        // stores are empty and the stored height key is gone.
        waitFor(activity::isFinishing);
        Intent splash = shadowOf(activity).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        assertEquals("", LoginData.getSsoToken());
        assertEquals("", PreferencesManager.getInstance().getSso_tk());
        assertFalse(AppData.getAppData().contains(AppData.KEY_USE_HEIGHT));
    }

    /**
     * click idles after each step, so the dialog exists before its wheel is looked up.
     */
    private void pick(int row, int wheel, int value) {
        click(row);
        wheel(wheel).setValue(value);
        click(R.id.btnSubmit);
    }

    private NumberPicker wheel(int id) {
        return (NumberPicker) activity.findViewById(id);
    }

    private void click(int id) {
        // idle runs whatever the click posted to the main looper before the next step reads the
        // views.
        activity.findViewById(id).performClick();
        idle();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Returns the first view of the type in depth-first order, the view itself included, or null
     * when the subtree holds none.
     */
    private static View find(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Reads the backend's stored profile by calling bindPhone. The one-element arrays carry the
     * reply and the done flag out of the anonymous callback, and an error response fails the test
     * by throwing.
     */
    private static BindPhoneResponse profileOnTheBackend() throws Exception {
        final BindPhoneResponse[] reply = new BindPhoneResponse[1];
        final boolean[] done = new boolean[1];
        HttpHelper.bindPhone("0", AppData.getXgToken(), new HttpCallback<BindPhoneResponse>() {
            @Override
            protected void onSuccess(BindPhoneResponse data) {
                reply[0] = data;
            }

            @Override
            protected void onErrorResponse(Meta meta) {
                throw new AssertionError(meta.getError_message());
            }

            @Override
            protected void onFinish() {
                done[0] = true;
            }
        });
        waitFor(() -> done[0]);
        return reply[0];
    }

    private static long birthday(int year, int month, int day) {
        // clear() zeroes every field, hours and milliseconds included, so the result is local
        // midnight and the same on each call for the same date.
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, day);
        return calendar.getTimeInMillis();
    }

    private static byte[] readAll(InputStream in) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        // read returns -1 at end of stream; each chunk of up to 4096 bytes is appended as it is
        // read.
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return out.toByteArray();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (the servers answer on other threads). */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Gives up after 10 s with "timed out". Between checks it runs the main looper and sleeps
        // 10 ms, so results the servers' threads posted get delivered.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            idle();
            Thread.sleep(10);
        }
    }
}
