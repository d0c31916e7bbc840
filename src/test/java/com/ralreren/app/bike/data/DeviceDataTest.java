/*
 * Exercises DeviceData's static store of bound devices: adding rows by type, IMEI and MAC,
 * querying by type, and deleting by MAC or IMEI. Rows persist from one statement to the next
 * within a test, so each assertion depends on the steps before it.
 */
package com.ralreren.app.bike.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DeviceDataTest {

    @Test
    public void bindingAndUnbindingAScooterByMac() {
        // The test expects an empty store when it starts.
        assertFalse(DeviceData.isScooterBind());
        DeviceData.addList(Arrays.asList(new DeviceData(null, DeviceData.TYPE_BICYCLE, "imei-1", ""),
                new DeviceData(null, DeviceData.TYPE_ROAD, "imei-2", "")));

        // As SearchVehicleFragment binds the scooter it found.
        DeviceData.addSingle(DeviceData.TYPE_SCOOTER, "", "AA:BB:CC:DD:EE:FF");
        assertTrue(DeviceData.isScooterBind());
        assertEquals(3, DeviceData.getAll().size());
        // getAllBicycle counts only TYPE_BICYCLE rows, so the road bike and the scooter are left
        // out.
        assertEquals(1, DeviceData.getAllBicycle().size());
        assertEquals("imei-1", DeviceData.getAllBicycle().get(0).getImei());

        // As ScooterSetFragment unbinds it.
        DeviceData.deleteByMac("AA:BB:CC:DD:EE:FF");
        assertFalse(DeviceData.isScooterBind());
        DeviceData.deleteByImei("imei-2");
        // Of the three rows only imei-1 remains.
        assertEquals(1, DeviceData.getAll().size());
    }

    @Test
    public void deleteByImeiRemovesEveryRowWithThatImei() {
        DeviceData.addSingle(DeviceData.TYPE_BICYCLE, "imei-1", "");
        DeviceData.addSingle(DeviceData.TYPE_BICYCLE, "imei-1", "");
        DeviceData.addSingle(DeviceData.TYPE_BICYCLE, "imei-2", "");

        // Both duplicate imei-1 rows are removed, which leaves only imei-2.
        DeviceData.deleteByImei("imei-1");
        assertEquals(1, DeviceData.getAll().size());

        DeviceData.deleteAll();
        assertEquals(0, DeviceData.getAll().size());
    }
}
