package com.ralreren.app.bike.ui.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The scroll picker under the height dialogs: the value set is the value shown, and a drag of
 * one row up picks the next height when the finger lifts.
 */
@RunWith(RobolectricTestRunner.class)
public class HeightPickerViewTest {

    @Test
    public void dragPicksTheNextHeight() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HeightPickerView picker = new HeightPickerView(activity);
        activity.setContentView(picker, new FrameLayout.LayoutParams(400, 300));
        picker.setMeasurement(HeightPickerView.METRIC);
        final float[] picked = {0};
        picker.setHeightPickerViewListener(new HeightPickerView.HeightPickerViewListener() {
            @Override
            public void onHeightPicked(float height) {
                picked[0] = height;
            }
        });
        picker.setHeightValue(175.5f);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(175.5f, picker.getHeightValue(), 0.001f);

        // a row of 22sp labels is 35 px high: 40 px up moves one row
        View whole = picker.getChildAt(0);
        long now = SystemClock.uptimeMillis();
        whole.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 200, 0));
        whole.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 100, 160, 0));
        whole.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 100, 160, 0));
        assertEquals(176.5f, picked[0], 0.001f);

        // the first row is the end of the range
        picker.setHeightValue(91.0f);
        shadowOf(Looper.getMainLooper()).idle();
        whole.dispatchTouchEvent(MotionEvent.obtain(now, now + 30, MotionEvent.ACTION_DOWN, 100, 100, 0));
        whole.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_MOVE, 100, 300, 0));
        whole.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 100, 300, 0));
        assertEquals(91.0f, picked[0], 0.001f);
    }
}
