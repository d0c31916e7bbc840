/*
 * Binds a bike through the main screen's QR flow, then checks its position screen and its lock and
 * alarm buttons against the backend, all in one step-by-step test. The scan is simulated by
 * handing CaptureActivity's result back to MainActivity, after which the bound device appears in
 * DeviceData. The position screen that opens after binding is backed out of, so that the bound tab
 * and its enter button can be used. Each command is a click, a confirmation in a MaterialDialog,
 * and a wait until the button's selected state shows the reply.
 */
package com.ralreren.app.bike.ui.vehicle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import activity.CaptureActivity;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.maps.MapView;
import com.ralreren.app.bike.R;
import com.ralreren.app.bike.data.DeviceData;
import com.ralreren.app.bike.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Job 4: a bike bound by its QR code; its position, lock and alarm from the backend; the buttons command them. */
@RunWith(RobolectricTestRunner.class)
public class BikePositionTest {

    @Test
    public void showsThePositionAndStateAndTheButtonsCommandTheBike() throws Exception {
        // The session is set up before MainActivity is built, so the activity's first requests are
        // made signed in.
        VehicleTestSupport.signIn();
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Fragments appear after asynchronous work, so each step waits until the fragment exists
        // and has a view before touching it.
        VehicleTestSupport.waitFor(() -> VehicleTestSupport.find(activity, UnbindVehicleFragment.class) != null
                && VehicleTestSupport.find(activity, UnbindVehicleFragment.class).getView() != null);

        // bind the bike: its QR code (the IMEI) is scanned and bound on the backend
        VehicleTestSupport.find(activity, UnbindVehicleFragment.class).getView()
                .findViewById(R.id.unbind_connect_btn).performClick();
        // Connect on the chooser's first page starts CaptureActivity for a result; receiveResult
        // hands back the scanned value under CaptureActivity.RESULT as if the scanner had finished
        // with RESULT_OK.
        Intent scan = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK,
                new Intent().putExtra(CaptureActivity.RESULT, "860000000000002"));
        // The wait is on DeviceData, not the UI: the list holds exactly one bike, with the scanned
        // IMEI, once the bind is stored.
        VehicleTestSupport.waitFor(() -> DeviceData.getAllBicycle().size() == 1);
        assertEquals("860000000000002", DeviceData.getAllBicycle().get(0).getImei());
        VehicleTestSupport.waitFor(() -> VehicleTestSupport.find(activity, PositionViewFragment.class) != null);
        // Binding opens the position screen at once; backing out of it returns to the vehicle tab,
        // which should now show BindVehicleFragment.
        VehicleTestSupport.find(activity, PositionViewFragment.class).onBackPressedSupport();

        // the tab now shows the bike; enter opens its position
        VehicleTestSupport.waitFor(() -> VehicleTestSupport.find(activity, BindVehicleFragment.class) != null
                && VehicleTestSupport.find(activity, BindVehicleFragment.class).isVisible());
        VehicleTestSupport.find(activity, BindVehicleFragment.class).getView()
                .findViewById(R.id.bind_enter_btn).performClick();

        // position and state from the backend (a new bike: locked, alarm off)
        VehicleTestSupport.waitFor(() -> VehicleTestSupport.find(activity, PositionViewFragment.class) != null
                && VehicleTestSupport.find(activity, PositionViewFragment.class).getView()
                .findViewById(R.id.position_lock_btn).isSelected());
        // The wait above ends only once the lock button is selected, meaning a new bike's locked
        // state has arrived, so this fragment's view is already filled in.
        final PositionViewFragment position = VehicleTestSupport.find(activity, PositionViewFragment.class);
        final FrameLayout container = (FrameLayout) position.getView().findViewById(R.id.position_container);
        // Markers appear after the position loads, and the camera is then expected to centre on
        // latitude 39.9087.
        VehicleTestSupport.waitFor(() -> ((MapView) container.getChildAt(0)).getMap().getMarkers().size() > 0);
        assertEquals(39.9087, ((MapView) container.getChildAt(0)).getMap().getCameraTarget().latitude, 1e-6);
        final View lock = position.getView().findViewById(R.id.position_lock_btn);
        final View alarm = position.getView().findViewById(R.id.position_alert_btn);
        // A new bike starts with the alarm off, so only the lock button is selected at this point.
        assertFalse(alarm.isSelected());

        // unlock, then alarm on: each confirmed, sent, and read back
        lock.performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // The unlock takes effect only after the confirmation's positive button and the reply, so
        // the wait is on the button's state rather than on the click itself.
        VehicleTestSupport.waitFor(() -> !lock.isSelected());
        alarm.performClick();
        // Turning the alarm on first shows a confirmation whose text is bike_open_alarm_tip;
        // nothing is sent until its positive button is clicked.
        assertEquals(activity.getString(R.string.bike_open_alarm_tip),
                ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString());
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        VehicleTestSupport.waitFor(() -> alarm.isSelected());
        // Switching the alarm on leaves the lock state unchanged: the bike stays unlocked.
        assertFalse(lock.isSelected());
    }
}
