/*
 * Walks the scooter binding flow from the unbound chooser, through a BLE scan and a password
 * dialog, to the bound dashboard. It then confirms the binding both in local DeviceData and on the
 * backend. Bluetooth LE is declared as a system feature before MainActivity starts. The scan
 * result is injected by calling the one callback the app registered with the shadow LE scanner.
 * BlurDialogHolder polls the latest dialog until the password dialog is up, and a wrong password
 * is tried before the right one.
 */
package com.ralreren.app.bike.ui.vehicle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.pm.PackageManager;
import android.support.v4.view.ViewPager;
import android.widget.EditText;

import com.ble.ble.ScooterDevice;
import com.ralreren.app.bike.R;
import com.ralreren.app.bike.bean.Device;
import com.ralreren.app.bike.data.DeviceData;
import com.ralreren.app.bike.http.HttpCallback;
import com.ralreren.app.bike.http.HttpHelper;
import com.ralreren.app.bike.ui.HomeFragment;
import com.ralreren.app.bike.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Job 1: no device bound → choose the scooter → BLE search → its password → bound. */
@RunWith(RobolectricTestRunner.class)
public class BindScooterTest {

    @Test
    public void searchFindsTheScooterAndItsPasswordBindsIt() throws Exception {
        VehicleTestSupport.signIn();
        Application app = RuntimeEnvironment.getApplication();
        // This is set before MainActivity is built, so the app sees BLE as supported from its
        // first start.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        VehicleTestSupport.waitFor(() -> VehicleTestSupport.find(activity, UnbindVehicleFragment.class) != null
                && VehicleTestSupport.find(activity, UnbindVehicleFragment.class).getView() != null);

        // the chooser: swipe to the scooter and connect
        UnbindVehicleFragment chooser = VehicleTestSupport.find(activity, UnbindVehicleFragment.class);
        ((ViewPager) chooser.getView().findViewById(R.id.unbind_pager_vp)).setCurrentItem(1);
        // Page 1 of the chooser is the scooter, so connect opens the BLE search; on page 0, as in
        // BikePositionTest, it starts the QR scanner instead.
        chooser.getView().findViewById(R.id.unbind_connect_btn).performClick();
        VehicleTestSupport.waitFor(() -> VehicleTestSupport.find(activity, SearchVehicleFragment.class) != null
                && VehicleTestSupport.find(activity, SearchVehicleFragment.class).getView() != null);
        SearchVehicleFragment search = VehicleTestSupport.find(activity, SearchVehicleFragment.class);

        // the radio hears the stand-in scooter's advertisement
        BluetoothDevice scooter = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ScooterDevice.MAC);
        // Giving the device at ScooterDevice.MAC the name ScooterDevice.NAME makes the scan result
        // below look like the scooter's advertisement.
        shadowOf(scooter).setName(ScooterDevice.NAME);
        List<ScanCallback> callbacks = new ArrayList<>(
                shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks());
        // The search screen has registered exactly one scan; its onScanResult is called directly
        // with RSSI -60 and timestamp 0, as the radio would call it.
        assertEquals(1, callbacks.size());
        callbacks.get(0).onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES,
                new ScanResult(scooter, null, -60, 0));
        // Ten seconds of idle time pass before the results pager is expected to show the found
        // scooter.
        VehicleTestSupport.idleFor(10000);
        assertTrue(search.getView().findViewById(R.id.search_pager_vp).isShown());

        // connect: the password (register 0x26, factory 000000) is asked for
        search.getView().findViewById(R.id.search_connect_btn).performClick();
        VehicleTestSupport.idleFor(1000);
        // find() both stores the latest dialog and reports whether it is the one with the password
        // field, so holder.dialog is the password dialog once waitFor returns.
        BlurDialogHolder holder = new BlurDialogHolder();
        VehicleTestSupport.waitFor(() -> holder.find());
        EditText password = (EditText) holder.dialog.findViewById(R.id.enter_pass_et);
        // A wrong password is tried first: the dialog must stay open, and only 000000 goes on to
        // bind.
        password.setText("123456");
        holder.dialog.findViewById(R.id.enter_open_btn).performClick();
        assertTrue(holder.dialog.isShowing());
        password.setText("000000");
        holder.dialog.findViewById(R.id.enter_open_btn).performClick();

        // bound: stored here and on the backend, the dashboard opens, the tab shows the scooter
        VehicleTestSupport.waitFor(() -> VehicleTestSupport.find(activity, ScooterFragment.class) != null);
        // The binding is stored locally first; the backend is then asked for the account's devices
        // to confirm it there too.
        assertTrue(DeviceData.isScooterBind());
        final List<Device> remote = new ArrayList<>();
        final boolean[] done = new boolean[1];
        // The request answers asynchronously: onSuccess fills the list and onFinish sets done,
        // which the test waits for, so the list is read only after the request has completed,
        // whether it succeeded or not.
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
        VehicleTestSupport.waitFor(() -> done[0]);
        // The backend holds exactly one device, and its MAC is the scooter's.
        assertEquals(1, remote.size());
        assertEquals(ScooterDevice.MAC, remote.get(0).getMac());
        VehicleTestSupport.waitFor(() -> VehicleTestSupport.find(activity, BindVehicleFragment.class) != null);
        // Backing out of the dashboard returns to HomeFragment, whose vehicle tab now holds
        // BindVehicleFragment with a view.
        VehicleTestSupport.find(activity, ScooterFragment.class).onBackPressedSupport();
        VehicleTestSupport.idleFor(0);
        assertTrue(VehicleTestSupport.find(activity, HomeFragment.class).isVisible());
        assertNotNull(VehicleTestSupport.find(activity, BindVehicleFragment.class).getView());
    }

    /**
     * Holds the dialog found last, so the lambda passed to waitFor can fill it in; each call to
     * find() overwrites it with the latest dialog.
     */
    private static class BlurDialogHolder {
        android.app.Dialog dialog;

        boolean find() {
            dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.enter_pass_et) != null;
        }
    }
}
