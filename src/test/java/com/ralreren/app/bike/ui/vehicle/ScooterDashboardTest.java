/*
 * Checks the scooter dashboard against a scooter that is already bound on the backend. Each test
 * opens the main screen, enters the bound tab and waits for ScooterFragment before it starts. The
 * tests then change the scooter through ScooterDevice.current() (battery, speed, reachability) and
 * read the dashboard's views. They also click its buttons and read the scooter's status bits back.
 * The helper view() looks ids up in the dashboard's view, and connected() waits until the link is
 * up and the scooter is reported locked.
 */
package com.ralreren.app.bike.ui.vehicle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ImageView;

import com.ble.ble.ScooterDevice;
import com.ralreren.app.bike.R;
import com.ralreren.app.bike.data.DeviceData;
import com.ralreren.app.bike.ui.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Job 2: the dashboard of a bound scooter follows its notifications and sends its commands. */
@RunWith(RobolectricTestRunner.class)
public class ScooterDashboardTest {
    /**
     * Both fields are set in openTheDashboard before each test and used by both tests.
     */
    private MainActivity activity;
    private ScooterFragment board;

    @Before
    public void openTheDashboard() throws Exception {
        VehicleTestSupport.signIn();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        // The scooter is bound on the backend before MainActivity starts, so the tab opens on the
        // bound scooter without going through the search.
        VehicleTestSupport.bindScooterOnBackend(ScooterDevice.MAC);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        VehicleTestSupport.waitFor(() -> VehicleTestSupport.find(activity, BindVehicleFragment.class) != null
                && VehicleTestSupport.find(activity, BindVehicleFragment.class).getView() != null);
        VehicleTestSupport.find(activity, BindVehicleFragment.class).getView()
                .findViewById(R.id.bind_enter_btn).performClick();
        VehicleTestSupport.waitFor(() -> VehicleTestSupport.find(activity, ScooterFragment.class) != null);
        board = VehicleTestSupport.find(activity, ScooterFragment.class);
    }

    private View view(int id) {
        // The id is looked up in the fragment's view on each call, so it returns null until that
        // view holds the id; connected() relies on this null check.
        return board.getView().findViewById(id);
    }

    /** Connected, and a notification or two received (BleManager enables them 500 ms after discovery). */
    private void connected() throws InterruptedException {
        // The lock button starts unselected, so its being selected shows that a state notification
        // reporting the scooter locked has arrived over the link.
        VehicleTestSupport.waitFor(() -> DeviceData.isScooterBind()
                && view(R.id.board_power_iv) != null && view(R.id.board_lock_btn).isSelected());
    }

    @Test
    public void showsTheScootersStateAndItsRepliesToTheButtons() throws Exception {
        connected();
        // After a second of idle time the new level has been notified; battery 45 is expected to
        // show as icons_power_m_50, checked through the resource the drawable was created from.
        ScooterDevice.current().setBattery(45);
        VehicleTestSupport.idleFor(1000);
        assertEquals(R.drawable.icons_power_m_50,
                shadowOf(((ImageView) view(R.id.board_power_iv)).getDrawable()).getCreatedFromResId());
        assertTrue(view(R.id.board_lock_btn).isSelected());
        // The gauge's content description carries the speed to one decimal and the gear: 0.0 km/h
        // in D1 while standing still.
        assertEquals("0.0 km/h D1", view(R.id.board_speed_sp).getContentDescription().toString());

        // unlock, light on: the buttons follow the scooter's reply
        view(R.id.board_lock_btn).performClick();
        VehicleTestSupport.idleFor(0);
        assertFalse(view(R.id.board_lock_btn).isSelected());
        // The check reads the scooter's own status, not only the button, so it proves the unlock
        // command reached the scooter and cleared its lock bit.
        assertEquals(0, ScooterDevice.current().getStatus() & ScooterDevice.BIT_LOCK);
        view(R.id.board_light_btn).performClick();
        VehicleTestSupport.idleFor(0);
        assertTrue(view(R.id.board_light_btn).isSelected());

        // riding: the gauge shows the reported speed and gear; locking is refused while moving
        ScooterDevice.current().ride(24);
        VehicleTestSupport.idleFor(1000);
        // Riding at 24 km/h is reported as 24.0 km/h with the gear moved from D1 to D2.
        assertEquals("24.0 km/h D2", view(R.id.board_speed_sp).getContentDescription().toString());
        // A lock click while moving is refused: a second later the scooter's lock bit is still 0.
        view(R.id.board_lock_btn).performClick();
        VehicleTestSupport.idleFor(1000);
        assertEquals(0, ScooterDevice.current().getStatus() & ScooterDevice.BIT_LOCK);
        // Back at 0 km/h, the same click locks the scooter, and the button is selected again.
        ScooterDevice.current().ride(0);
        VehicleTestSupport.idleFor(1000);
        view(R.id.board_lock_btn).performClick();
        VehicleTestSupport.idleFor(0);
        assertTrue(view(R.id.board_lock_btn).isSelected());
    }

    @Test
    public void bluetoothOffAndALostLinkShowTheirDialogs() throws Exception {
        connected();
        // the scooter goes out of range: the no-connection dialog
        ScooterDevice.current().setReachable(false);
        // Once the scooter stops answering, the latest dialog must be showing and contain
        // open_btn.
        VehicleTestSupport.idleFor(1000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(dialog.findViewById(R.id.open_btn));
        // The message is the first child of open_btn's grandparent; the text scooter_no_connection
        // tells this dialog apart from the Bluetooth-off one, which has the same open_btn.
        assertEquals(activity.getString(R.string.scooter_no_connection), ((android.widget.TextView)
                ((android.view.ViewGroup) dialog.findViewById(R.id.open_btn).getParent().getParent()).getChildAt(0))
                .getText().toString());

        // back in range, "connect" reconnects
        ScooterDevice.current().setReachable(true);
        // Reachability is restored before the click, so the reconnect started by open_btn can
        // succeed; 500 ms later the dialog is gone and BleManager's service reports
        // STATE_CONNECTED for the MAC.
        dialog.findViewById(R.id.open_btn).performClick();
        VehicleTestSupport.idleFor(500);
        assertFalse(dialog.isShowing());
        assertEquals(android.bluetooth.BluetoothProfile.STATE_CONNECTED,
                com.ralreren.app.bike.bluetooth.BleManager.fromApplication().getBleService()
                        .getConnectionState(ScooterDevice.MAC));

        // Bluetooth switched off: the dialog that asks to turn it on
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        // The adapter is disabled on the shadow, and the ACTION_STATE_CHANGED broadcast with
        // STATE_OFF is sent explicitly, so the app's receiver hears of the change.
        activity.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        VehicleTestSupport.idleFor(0);
        Dialog bluetooth = ShadowDialog.getLatestDialog();
        assertTrue(bluetooth.isShowing());
        assertEquals(activity.getString(R.string.scooter_bluetooth_off), ((android.widget.TextView)
                ((android.view.ViewGroup) bluetooth.findViewById(R.id.open_btn).getParent().getParent()).getChildAt(0))
                .getText().toString());
        // In this dialog the same button asks the system to turn Bluetooth on, which is recorded
        // as an ACTION_REQUEST_ENABLE Intent.
        bluetooth.findViewById(R.id.open_btn).performClick();
        Intent enable = shadowOf(activity).getNextStartedActivity();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.getAction());
    }
}
