package com.ralreren.app.bike.ui.old;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralreren.app.bike.R;
import com.ralreren.app.bike.data.AppData;
import com.ralreren.app.bike.ui.MainActivity;
import com.ralreren.app.bike.ui.device.DeviceViewFragment;
import com.ralreren.app.bike.utils.InformationUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeviceControlTest {
    private static final String IMEI = "860000000000031";

    @Test
    public void sendsLockAlertAndLightCommandsAndShowsTheState() throws Exception {
        OldScreens.signIn();
        OldScreens.bindBike(IMEI);
        // as the last status refresh stored it: the backend's new bike is locked, anti-theft off
        AppData.setLock(true);
        AppData.setAlert(false);

        // the device tab runs in the main screen, whose bottom bar it shows and hides
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new DeviceViewFragment()).commit();
        shadowOf(Looper.getMainLooper()).idle();
        final Button lock = (Button) activity.findViewById(R.id.button_lock);
        final Button alert = (Button) activity.findViewById(R.id.button_alert);
        assertEquals(activity.getString(R.string.lock_on), lock.getText().toString());
        assertEquals(activity.getString(R.string.alert_on), alert.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.home_bottom_bar).getVisibility());

        // unlock and arm the anti-theft on the backend
        lock.performClick();
        OldScreens.waitFor(() -> lock.isEnabled());
        alert.performClick();
        OldScreens.waitFor(() -> alert.isEnabled());
        assertFalse(OldScreens.status(IMEI).getLocked());
        assertTrue(OldScreens.status(IMEI).getAlarming());

        // a status refresh brings the new state to the labels
        InformationUtil.getBicycleInformation();
        OldScreens.waitFor(() -> !AppData.getLock() && AppData.getAlert());
        assertEquals(activity.getString(R.string.lock_off), lock.getText().toString());
        assertEquals(activity.getString(R.string.alert_off), alert.getText().toString());

        // lights: the settings page replaces the controls, its header shows, the bottom bar hides
        activity.findViewById(R.id.button_light).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.setting_light_title),
                ((TextView) activity.findViewById(R.id.personal_main_text_dc)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.home_bottom_bar).getVisibility());
        ImageView front = (ImageView) activity.findViewById(R.id.mine_light_frontCb);
        assertEquals(Boolean.FALSE, front.getTag());
        front.performClick();
        // the light's state follows the stored one
        AppData.setLight(1, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Boolean.TRUE, front.getTag());

        // back to the controls
        activity.findViewById(R.id.personal_mine_back_dc).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.findViewById(R.id.mine_light_frontCb));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.button_lock).getVisibility());
    }
}
