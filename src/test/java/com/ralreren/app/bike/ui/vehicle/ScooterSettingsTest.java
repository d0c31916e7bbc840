/*
 * Drives the scooter settings flow end to end under Robolectric. After signing in and binding the
 * scooter's MAC on the backend, it opens MainActivity and enters the bound scooter. It then
 * renames the scooter, changes its password and unbinds it. Each step clicks a view and polls with
 * waitFor until the next fragment is added or the scooter state changes, so the steps must run in
 * this order on one activity. Results are read from ScooterDevice.current(), from DeviceData and
 * from the backend through HttpHelper.getDevices.
 */
package com.ralreren.app.bike.ui.vehicle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ble.ble.ScooterDevice;
import com.ralreren.app.bike.R;
import com.ralreren.app.bike.bean.Device;
import com.ralreren.app.bike.data.DeviceData;
import com.ralreren.app.bike.http.HttpCallback;
import com.ralreren.app.bike.http.HttpHelper;
import com.ralreren.app.bike.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Job 3: rename the scooter, change its password, unbind it. */
@RunWith(RobolectricTestRunner.class)
public class ScooterSettingsTest {

    @Test
    public void renameChangePasswordAndUnbind() throws Exception {
        // signIn starts the backend, registers a fresh token and turns Bluetooth on; it has to
        // come before any HTTP call, including the bind below.
        VehicleTestSupport.signIn();
        // Set before the activity is built, so every feature check the app makes during setup
        // already sees Bluetooth LE.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        // Bound through the HTTP API before MainActivity exists, so the account already holds the
        // scooter when the vehicle tab loads.
        VehicleTestSupport.bindScooterOnBackend(ScooterDevice.MAC);
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // find returns null until the fragment is added, and getView stays null until its view is
        // created, so both are checked before clicking.
        VehicleTestSupport.waitFor(() -> VehicleTestSupport.find(activity, BindVehicleFragment.class) != null
                && VehicleTestSupport.find(activity, BindVehicleFragment.class).getView() != null);
        VehicleTestSupport.find(activity, BindVehicleFragment.class).getView()
                .findViewById(R.id.bind_enter_btn).performClick();
        // Waits past the mere appearance of ScooterFragment until its lock button is selected, so
        // the settings button is clicked only after the screen has applied its state.
        VehicleTestSupport.waitFor(() -> VehicleTestSupport.find(activity, ScooterFragment.class) != null
                && VehicleTestSupport.find(activity, ScooterFragment.class).getView()
                .findViewById(R.id.board_lock_btn).isSelected());
        VehicleTestSupport.find(activity, ScooterFragment.class).getView().findViewById(R.id.board_set_btn).performClick();

        // the name comes from register 0x03
        VehicleTestSupport.waitFor(() -> VehicleTestSupport.find(activity, ScooterSetFragment.class) != null
                && ((TextView) VehicleTestSupport.find(activity, ScooterSetFragment.class).getView()
                .findViewById(R.id.set_name_tv)).getText().toString().equals(ScooterDevice.NAME));
        // Held in a final local because the lambdas below read it, and later steps come back to
        // this same fragment after the name and password screens.
        final ScooterSetFragment settings = VehicleTestSupport.find(activity, ScooterSetFragment.class);
        settings.getView().findViewById(R.id.set_name_tv).performClick();
        VehicleTestSupport.waitFor(() -> VehicleTestSupport.find(activity, ScooterNameFragment.class) != null
                && VehicleTestSupport.find(activity, ScooterNameFragment.class).getView() != null);
        ScooterNameFragment name = VehicleTestSupport.find(activity, ScooterNameFragment.class);
        ((EditText) name.getView().findViewById(R.id.name_name_et)).setText("Viper 7");
        name.getView().findViewById(R.id.name_ok_tv).performClick();
        // Advances the main looper clock 1600 ms so work posted by the rename has run before the
        // name is read from ScooterDevice.
        VehicleTestSupport.idleFor(1600);
        assertEquals("Viper 7", ScooterDevice.current().getName());
        // The device already holds the new name; the settings label is polled because it may
        // update later.
        VehicleTestSupport.waitFor(() -> ((TextView) settings.getView().findViewById(R.id.set_name_tv))
                .getText().toString().equals("Viper 7"));

        // the password, register 0x26: the old one must be right
        settings.getView().findViewById(R.id.set_pass_tv).performClick();
        VehicleTestSupport.waitFor(() -> VehicleTestSupport.find(activity, ScooterPassFragment.class) != null
                && VehicleTestSupport.find(activity, ScooterPassFragment.class).getView() != null);
        // Runs 500 ms of posted work on the new password screen before its fields are filled.
        VehicleTestSupport.idleFor(500);
        ScooterPassFragment pass = VehicleTestSupport.find(activity, ScooterPassFragment.class);
        ((EditText) pass.getView().findViewById(R.id.pass_old_et)).setText("111111");
        ((EditText) pass.getView().findViewById(R.id.pass_new_et)).setText("246810");
        ((EditText) pass.getView().findViewById(R.id.pass_confirm_et)).setText("246810");
        pass.getView().findViewById(R.id.pass_ok_btn).performClick();
        VehicleTestSupport.idleFor(1000);
        // With a wrong old password (111111) the device password stays 0, so the change was
        // refused.
        assertEquals(0, ScooterDevice.current().getPassword());
        ((EditText) pass.getView().findViewById(R.id.pass_old_et)).setText("000000");
        // 000000 now matches the current password 0, so the change to 246810 goes through and the
        // password screen closes.
        pass.getView().findViewById(R.id.pass_ok_btn).performClick();
        // find returns null once the password fragment is removed.
        VehicleTestSupport.waitFor(() -> VehicleTestSupport.find(activity, ScooterPassFragment.class) == null);
        assertEquals(246810, ScooterDevice.current().getPassword());

        // unbind: confirmed, gone here and on the backend, the tab offers binding again
        settings.getView().findViewById(R.id.set_unbind_btn).performClick();
        // The unbind click shows a confirmation; getLatestDialog returns that dialog, which the
        // app builds as a MaterialDialog.
        MaterialDialog confirm = (MaterialDialog) ShadowDialog.getLatestDialog();
        confirm.getActionButton(DialogAction.POSITIVE).performClick();
        VehicleTestSupport.waitFor(() -> VehicleTestSupport.find(activity, UnbindVehicleFragment.class) != null
                && VehicleTestSupport.find(activity, UnbindVehicleFragment.class).isVisible());
        // The local bound flag must be cleared by the unbind.
        assertFalse(DeviceData.isScooterBind());
        assertTrue(VehicleTestSupport.find(activity, ScooterFragment.class) == null);
        // The list and the one-element array let the anonymous callback report back, since it can
        // only capture effectively final locals.
        final List<Device> remote = new ArrayList<>();
        final boolean[] done = new boolean[1];
        HttpHelper.getDevices(new HttpCallback<List<Device>>() {
            @Override
            protected void onSuccess(List<Device> data) {
                remote.addAll(data);
            }

            @Override
            protected void onFinish() {
                done[0] = true;
            }
        });
        // Waits on the flag set in onFinish, after which remote holds the list onSuccess received.
        VehicleTestSupport.waitFor(() -> done[0]);
        // An empty list means the backend no longer has any device on this account.
        assertEquals(0, remote.size());
    }
}
