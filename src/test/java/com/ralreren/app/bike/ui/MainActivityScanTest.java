/*
 * Drives the scan path end to end. The main screen starts CaptureActivity for a result with
 * request code 3. The test types a code into the capture form and presses its button, then hands
 * the capture result back to MainActivity. It then waits until AppData holds the scanned code, and
 * checks that the backend profile lists exactly that one bike, so the binding reached the server
 * as well as local storage.
 */
package com.ralreren.app.bike.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.ralreren.app.bike.data.AppData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import activity.CaptureActivity;

/** A bike's code scanned from the main screen (request code 3) is bound and becomes the user's bike. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityScanTest extends StartTestSupport {

    @Test
    public void aScannedBikeIsBoundAndBecomesTheCurrentBike() throws Exception {
        signedIn("13900000021");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // as the bike dashboards start the scanner: on the activity, request code 3
        Intent scan = new Intent(main, CaptureActivity.class);
        main.startActivityForResult(scan, 3);
        // The capture screen is built from the exact intent MainActivity recorded, so it receives
        // what the main screen sent.
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class,
                shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
        // The form is reached by position: the content root's first child is the form, its child 0
        // is the input field and child 1 the confirm control, so reordering that layout breaks
        // this test.
        ViewGroup form = (ViewGroup) ((ViewGroup) capture.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText("860000000000021");
        form.getChildAt(1).performClick();
        // Robolectric does not pass results between activities by itself; receiveResult hands the
        // capture's code and intent to main under the same request intent, which sets off the
        // binding.
        shadowOf(main).receiveResult(scan, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());

        // Binding goes over HTTP, so the looper is pumped until the stored bike id changes.
        waitFor(() -> "860000000000021".equals(AppData.getBicycleId()));
        assertEquals(Collections.singletonList("860000000000021"), backendProfile().getBicycleId());
    }
}
