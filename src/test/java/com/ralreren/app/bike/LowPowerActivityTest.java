/*
 * Checks that the low-battery screen, started through its own static launcher, shows the bike's
 * number and remaining charge in one sentence and closes itself when the confirm button is tapped.
 */
package com.ralreren.app.bike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LowPowerActivityTest {

    @Test
    public void showsTheBikeAndItsPowerAndClosesOnConfirm() {
        LowPowerActivity.launchActivity("861234567890", "15");
        // launchActivity starts the screen itself, so the test takes the intent it fired from the
        // application's shadow and builds the activity from that intent.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        LowPowerActivity activity = Robolectric.buildActivity(LowPowerActivity.class, intent).setup().get();
        assertEquals("The battery of bike 861234567890 is low: 15% left. Please charge it.",
                ((TextView) activity.findViewById(R.id.power_text)).getText().toString());
        activity.findViewById(R.id.confirm_btn).performClick();
        assertTrue(activity.isFinishing());
    }
}
