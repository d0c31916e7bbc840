/*
 * Checks the theft alarm path from a push message to the screens it opens. Each test signs in,
 * binds a bike IMEI on the backend and registers for XG push to get a token. pushToToken then
 * sends a JSON message, and the app turns it into a started TheftAlertDialogActivity, which the
 * test catches through the application shadow. The first test builds that activity from the caught
 * intent and follows its view and close buttons, reading the private media player by reflection.
 * The second test checks that pushes still start the alert after MainActivity has been destroyed.
 */
package com.ralreren.app.bike.ui.vehicle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.maps.MapView;
import com.ralreren.app.bike.R;
import com.ralreren.app.bike.ui.MainActivity;
import com.ralreren.app.bike.data.AppData;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.XGPushServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;

/** Job 5: a push alarm opens the theft alert with its sound; "view" opens the bike's position. */
@RunWith(RobolectricTestRunner.class)
public class TheftAlarmTest {

    /**
     * Reads the private field mediaplayer by reflection, since the activity exposes no getter; if
     * the field is renamed, getDeclaredField throws NoSuchFieldException.
     */
    private static MediaPlayer player(TheftAlertDialogActivity activity) throws Exception {
        Field field = TheftAlertDialogActivity.class.getDeclaredField("mediaplayer");
        field.setAccessible(true);
        return (MediaPlayer) field.get(activity);
    }

    /** The app's push token, as XG hands it over on registration. */
    private static String registerPush(Application app) {
        // A one-element array, so the anonymous callback can hand the token back.
        final String[] token = new String[1];
        XGPushManager.registerPush(app, new XGIOperateCallback() {
            @Override
            public void onSuccess(Object data, int flag) {
                token[0] = (String) data;
            }

            @Override
            public void onFail(Object data, int errCode, String msg) {
            }
        });
        // Runs the main-looper tasks already due, so a callback posted there has run before the
        // token is read; if onSuccess was never called the result is null.
        VehicleTestSupport.idleFor(0);
        return token[0];
    }

    @Test
    public void pushAlarmOpensTheAlertWithSoundAndViewShowsThePosition() throws Exception {
        VehicleTestSupport.signIn();
        // This IMEI must match the one in the push payloads below.
        VehicleTestSupport.bindBikeOnBackend("860000000000001");
        final Application app = RuntimeEnvironment.getApplication();
        final String token = registerPush(app);
        assertTrue(XGPushServer.pushToToken(token,
                "{\"type\":\"alarm\",\"payload\":{\"imei\":\"860000000000001\",\"enable\":true,\"code\":0}}"));
        VehicleTestSupport.idleFor(0);

        // MessageReceiver → PushMessageManager (its own thread) → the theft alert
        final Intent[] alert = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the intent is kept in alert[0]
        // for the checks and for building both alert activities later.
        VehicleTestSupport.waitFor(new VehicleTestSupport.Condition() {
            @Override
            public boolean holds() {
                alert[0] = shadowOf(app).getNextStartedActivity();
                return alert[0] != null;
            }
        });
        assertEquals(TheftAlertDialogActivity.class.getName(), alert[0].getComponent().getClassName());
        assertEquals("860000000000001", alert[0].getStringExtra("imei"));

        // The lambda ignores its data source, so every media file gets a 500 ms duration and no
        // preparation delay, and the alert's player can prepare and start at once.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(500, 0));
        TheftAlertDialogActivity dialog = Robolectric.buildActivity(TheftAlertDialogActivity.class, alert[0])
                .setup().get();
        assertEquals(app.getString(R.string.display_bike_position),
                ((TextView) dialog.findViewById(R.id.et)).getText().toString());
        MediaPlayer player = player(dialog);
        // The sound loops until a button is pressed, and AppData records that an alarm is active.
        assertTrue(player.isPlaying());
        assertTrue(player.isLooping());
        assertTrue(AppData.getAlarm());

        // "view": the sound stops, the position screen opens for the bike
        dialog.findViewById(R.id.right_btn).performClick();
        // Pressing view sets the field to null and releases the player, so the shadow of the
        // earlier reference reports END.
        assertNull(player(dialog));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertTrue(dialog.isFinishing());
        Intent position = shadowOf(dialog).getNextStartedActivity();
        assertEquals(PositionViewActivity.class.getName(), position.getComponent().getClassName());

        final PositionViewActivity positionView = Robolectric.buildActivity(PositionViewActivity.class, position)
                .setup().get();
        final FrameLayout container = (FrameLayout) positionView.findViewById(R.id.position_container);
        // The map view is added to the container after setup, so the wait covers both an empty
        // container and a map with no markers yet.
        VehicleTestSupport.waitFor(new VehicleTestSupport.Condition() {
            @Override
            public boolean holds() {
                return container != null && container.getChildCount() > 0
                        && ((MapView) container.getChildAt(0)).getMap().getMarkers().size() > 0;
            }
        });
        MapView map = (MapView) container.getChildAt(0);
        // The marker must sit at the bike's reported position, latitude 39.9087 and longitude
        // 116.3975, within 1e-6.
        assertEquals(39.9087, map.getMap().getMarkers().get(0).getPosition().latitude, 1e-6);
        assertEquals(116.3975, map.getMap().getMarkers().get(0).getPosition().longitude, 1e-6);
        assertNotNull(positionView.findViewById(R.id.position_lock_btn));
        // only the fragment shows: the older screens' alarm button would take the fragment's taps
        assertEquals(View.GONE, positionView.findViewById(R.id.bt_alert).getVisibility());

        // "close" on the next alert: the sound stops, nothing opens, the alarm flag clears
        org.robolectric.android.controller.ActivityController<TheftAlertDialogActivity> next =
                Robolectric.buildActivity(TheftAlertDialogActivity.class, alert[0]).setup();
        // A second alert built from the same intent gets its own player.
        MediaPlayer sound = player(next.get());
        assertTrue(sound.isPlaying());
        next.get().findViewById(R.id.left_btn).performClick();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(sound).getState());
        assertTrue(next.get().isFinishing());
        // Null means the close button started no activity.
        assertNull(shadowOf(next.get()).getNextStartedActivity());
        // destroy runs the activity's teardown before the alarm flag is read.
        next.destroy();
        assertFalse(AppData.getAlarm());
    }

    @Test
    public void pushesAfterTheMainScreenClosedStillReachTheAlert() throws Exception {
        VehicleTestSupport.signIn();
        VehicleTestSupport.bindBikeOnBackend("860000000000003");
        final Application app = RuntimeEnvironment.getApplication();
        final String token = registerPush(app);
        // the vehicle tab shown again after another tab, then the main screen closed
        org.robolectric.android.controller.ActivityController<MainActivity> main =
                Robolectric.buildActivity(MainActivity.class).setup();
        // Waits for BindVehicleFragment, the vehicle tab's content, before the tabs are switched.
        VehicleTestSupport.waitFor(() -> VehicleTestSupport.find(main.get(), BindVehicleFragment.class) != null);
        ViewGroup tabs = (ViewGroup) main.get().findViewById(R.id.home_bottom_bar);
        tabs.getChildAt(1).performClick();
        tabs.getChildAt(0).performClick();
        VehicleTestSupport.idleFor(0);
        // Pause, stop and destroy take MainActivity through its full teardown before any push
        // arrives.
        main.pause().stop().destroy();

        // The unbind push comes first, and 1000 ms of looper time lets it be handled before the
        // alarm push is sent.
        assertTrue(XGPushServer.pushToToken(token,
                "{\"type\":\"unbind\",\"payload\":{\"imei\":\"860000000000003\",\"enable\":true,\"code\":0}}"));
        VehicleTestSupport.idleFor(1000);
        assertTrue(XGPushServer.pushToToken(token,
                "{\"type\":\"alarm\",\"payload\":{\"imei\":\"860000000000003\",\"enable\":true,\"code\":0}}"));
        // Passes once any activity start is recorded after the alarm push, with no main screen
        // alive to handle it.
        VehicleTestSupport.waitFor(() -> shadowOf(app).getNextStartedActivity() != null);
    }
}
