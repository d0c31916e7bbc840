/*
 * Walks a signed-in user's setup flow. ScanCodeTipActivity either skips scanning or starts
 * CaptureActivity and binds the scanned code. UserInfoSettingActivity then asks in turn for unit,
 * height, weight and sex, one step per save. Each save is a click on the shared save button
 * followed by an idle of the main looper, after which the step's value is in AppData and the title
 * shows the next step. The last save sends the profile and opens MainActivity; the third test
 * covers the imperial path and going back a step.
 */
package com.ralreren.app.bike.ui.old;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import activity.CaptureActivity;

import com.ralreren.app.bike.R;
import com.ralreren.app.bike.bean.BindPhoneResponse;
import com.ralreren.app.bike.data.AppData;
import com.ralreren.app.bike.ui.MainActivity;
import com.ralreren.app.bike.ui.ScanCodeTipActivity;
import com.ralreren.app.bike.ui.UserInfoSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WizardTest {

    @Test
    public void skipScanningThenUnitHeightWeightSexStoreAndSendTheProfile() throws Exception {
        OldScreens.signIn();
        // Skipping finishes the tip screen and starts the wizard; the captured intent is reused
        // below to build it.
        ScanCodeTipActivity tip = Robolectric.buildActivity(ScanCodeTipActivity.class).setup().get();
        tip.findViewById(R.id.no_scan_code).performClick();
        assertTrue(tip.isFinishing());
        Intent next = shadowOf(tip).getNextStartedActivity();
        assertEquals(UserInfoSettingActivity.class.getName(), next.getComponent().getClassName());

        UserInfoSettingActivity wizard = Robolectric.buildActivity(UserInfoSettingActivity.class, next).setup().get();
        TextView title = (TextView) wizard.findViewById(R.id.head_title);
        assertEquals(wizard.getString(R.string.measurement_unit_text), title.getText().toString());

        // unit: metric
        wizard.findViewById(R.id.unit_metric_checkbox).performClick();
        // Ticking metric and saving stores unit 1 and moves the title to the height step.
        save(wizard);
        assertEquals(1, AppData.getUserMeasure());
        assertEquals(wizard.getString(R.string.height_text), title.getText().toString());

        // height in cm: from the first row one row on
        assertEquals(wizard.getString(R.string.height_unit), text(wizard, R.id.mine_height_unit));
        // One row on from the first reads 92.0, so in centimetres the picker starts at 91.0.
        OldScreens.drag((ViewGroup) wizard.findViewById(R.id.mine_height_pickView), -40);
        assertEquals("92.0", text(wizard, R.id.mine_height_value));
        save(wizard);
        assertEquals(92.0, AppData.getUserHeight(), 0.001);

        // weight in kg
        assertEquals(wizard.getString(R.string.weight_text), title.getText().toString());
        assertEquals(wizard.getString(R.string.weight_unit), text(wizard, R.id.mine_weight_unit));
        OldScreens.drag((ViewGroup) wizard.findViewById(R.id.mine_weight_pickView), -40);
        // The weight picker's start is not asserted; the value shown after the drag is read and
        // then expected unchanged in AppData and on the backend.
        final double weight = Double.parseDouble(text(wizard, R.id.mine_weight_value));
        save(wizard);
        assertEquals(weight, AppData.getUserWeight(), 0.001);

        // sex: female; the profile is stored and sent, the main screen opens
        assertEquals(wizard.getString(R.string.sex_text), title.getText().toString());
        // Female is stored as gender 1.
        wizard.findViewById(R.id.mine_sex_womanCheckbox).performClick();
        save(wizard);
        assertEquals(1, AppData.getUserGender());
        // Sex is the last step: saving it finishes the wizard and starts MainActivity.
        assertTrue(wizard.isFinishing());
        assertEquals(MainActivity.class.getName(),
                shadowOf(wizard).getNextStartedActivity().getComponent().getClassName());
        // The profile reaches the backend asynchronously, so it is polled until gender, unit,
        // height and weight all match; profile() makes a new request on each poll.
        OldScreens.waitFor(() -> {
            try {
                BindPhoneResponse p = OldScreens.profile();
                return p.getGender() == 1 && p.getMeasureUnit() == 1 && p.getHeight() == 92.0
                        && Math.abs(p.getWeight() - weight) < 0.001;
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void aScannedCodeBindsTheBikeThenTheWizardOpens() throws Exception {
        OldScreens.signIn();
        ScanCodeTipActivity tip = Robolectric.buildActivity(ScanCodeTipActivity.class).setup().get();
        // The scan button starts CaptureActivity for a result; the test plays both sides, building
        // the capture screen from that intent and handing its result back itself.
        tip.findViewById(R.id.scan_code).performClick();
        Intent scan = shadowOf(tip).getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());

        // the scanner returns the code it read (the stand-in: the code typed into it)
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
        // The capture screen's content group holds a text field first and a button second; typing
        // the code and clicking sets the screen's result.
        ViewGroup content = (ViewGroup) ((ViewGroup) capture.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) content.getChildAt(0)).setText("860000000000051");
        content.getChildAt(1).performClick();
        // receiveResult delivers the capture screen's result code and intent to the tip screen, in
        // place of the framework's result delivery.
        shadowOf(tip).receiveResult(scan, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());

        // bound on the backend, then the wizard opens
        OldScreens.waitFor(() -> tip.isFinishing());
        assertEquals(UserInfoSettingActivity.class.getName(),
                shadowOf(tip).getNextStartedActivity().getComponent().getClassName());
        assertEquals(java.util.Collections.singletonList("860000000000051"), OldScreens.profile().getBicycleId());
    }

    @Test
    public void imperialUnitTakesTheHeightInFeetAndInches() throws Exception {
        OldScreens.signIn();
        UserInfoSettingActivity wizard = Robolectric.buildActivity(UserInfoSettingActivity.class).setup().get();

        // imperial is ticked until metric is chosen
        save(wizard);
        assertEquals(2, AppData.getUserMeasure());

        // feet one row on from 3 ft: 4 ft 0 in, stored as 48 in
        OldScreens.drag((ViewGroup) wizard.findViewById(R.id.mine_height_pickView), -40);
        assertEquals("4", text(wizard, R.id.mine_height_value1));
        assertEquals("0", text(wizard, R.id.mine_height_value2));
        save(wizard);
        assertEquals(48.0, AppData.getUserHeight(), 0.001);
        // After the height step the weight unit shows the imperial label.
        assertEquals(wizard.getString(R.string.weight_unit_english), text(wizard, R.id.mine_weight_unit));

        // back returns to the height in feet and inches
        wizard.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(wizard.getString(R.string.height_text),
                ((TextView) wizard.findViewById(R.id.head_title)).getText().toString());
        assertEquals("4", text(wizard, R.id.mine_height_value1));
    }

    /**
     * Every wizard step is committed by this same button; the idle lets the posted view changes
     * finish before the next assertion.
     */
    private static void save(UserInfoSettingActivity wizard) {
        wizard.findViewById(R.id.mine_save_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(UserInfoSettingActivity wizard, int id) {
        return ((TextView) wizard.findViewById(id)).getText().toString();
    }
}
