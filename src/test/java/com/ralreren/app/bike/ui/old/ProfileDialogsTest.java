/*
 * Shows the height dialog and then the area dialog on a bare FragmentActivity, for a signed-in
 * user whose profile is seeded with User.set. Each dialog is driven by a drag on its picker and a
 * click on its save button. Height is checked both in AppData and on the backend profile, area
 * only in AppData. The two dialogs share one activity and run one after the other.
 */
package com.ralreren.app.bike.ui.old;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralreren.app.bike.R;
import com.ralreren.app.bike.data.AppData;
import com.ralreren.app.bike.data.User;
import com.ralreren.app.bike.ui.mine.AreaDialogFragment;
import com.ralreren.app.bike.ui.mine.HeightDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The older profile page's dialogs, shown as that page shows them (no screen of the app hosts that
 * page now): a picked height is sent and stored, a picked area is stored.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileDialogsTest {

    @Test
    public void heightIsSentAndStoredAreaIsStored() throws Exception {
        OldScreens.signIn();
        // Seeds height 170 and weight 60; the height picker starts at the seeded value, and the
        // weight is checked later to show that saving height leaves it unchanged on the backend.
        User.set(1, 170, 60, 1, -1L);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        final HeightDialogFragment height = new HeightDialogFragment();
        height.show(activity.getSupportFragmentManager(), "HeightDialogFragment");
        shadowOf(Looper.getMainLooper()).idle();
        View dialog = height.getDialog().getWindow().getDecorView();
        assertEquals("170.0", ((TextView) dialog.findViewById(R.id.mine_height_value)).getText().toString());
        // A -40 px drag moves the picker one row on, from 170.0 to 171.0.
        OldScreens.drag((ViewGroup) dialog.findViewById(R.id.mine_height_pickView), -40);
        assertEquals("171.0", ((TextView) dialog.findViewById(R.id.mine_height_value)).getText().toString());
        dialog.findViewById(R.id.mine_height_save_btn).performClick();
        // Polling for the dialog's removal gives the save's HTTP round trip time to finish before
        // the stored values are read.
        OldScreens.waitFor(() -> !height.isAdded());
        assertEquals(171.0, AppData.getUserHeight(), 0.001);
        assertEquals(171.0, OldScreens.profile().getHeight(), 0.001);
        assertEquals(60.0, OldScreens.profile().getWeight(), 0.001);

        AreaDialogFragment area = new AreaDialogFragment();
        area.show(activity.getSupportFragmentManager(), "AreaDialogFragment");
        shadowOf(Looper.getMainLooper()).idle();
        dialog = area.getDialog().getWindow().getDecorView();
        // The same one-row drag on the area picker lands on North America, stored as the code
        // "america".
        OldScreens.drag((ViewGroup) dialog.findViewById(R.id.mine_area_pickView), -40);
        assertEquals(activity.getString(R.string.mine_area_north_america),
                ((TextView) dialog.findViewById(R.id.mine_area_value)).getText().toString());
        dialog.findViewById(R.id.mine_area_save_btn).performClick();
        // One idle suffices here: the area is checked only in local storage, with no backend round
        // trip to wait for.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("america", AppData.getArea());
        assertFalse(area.isAdded());
    }
}
