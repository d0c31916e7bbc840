/*
 * Opens screens through their static launch methods and checks what each one shows. caller()
 * builds a bare launching activity. started() takes the intent that activity recorded, checks its
 * target class and builds that activity from it. content() returns the root view of its layout.
 * Fragments go through show(), which attaches them to an empty FragmentActivity, and drag() sends
 * a down, move and up gesture to views that react to touch.
 */
package com.ralreren.app.bike.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.ralreren.app.bike.R;
import com.ralreren.app.bike.data.Gps;
import com.ralreren.app.bike.ui.friend.FriendRootFragment;
import com.ralreren.app.bike.ui.message.MessageFragment;
import com.ralreren.app.bike.ui.riding.NavigateActivity;
import com.ralreren.app.bike.ui.riding.RidePathActivity;
import com.ralreren.app.bike.ui.security.ScreenLockActivity;
import com.ralreren.app.bike.ui.view.PttPickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Screens that nothing in the app opens yet, each from its own launch method. */
@RunWith(RobolectricTestRunner.class)
public class MoreScreensTest {

    /** The screen that opens the next one. */
    private static Activity caller() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static <T extends Activity> T started(Activity caller, Class<T> type) {
        Intent intent = shadowOf(caller).getNextStartedActivity();
        // Fails before building anything if the launch method targeted a different class.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static View content(Activity activity) {
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static View show(Fragment fragment) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow runs the transaction synchronously, so getView is already non-null when this
        // returns, without idling the looper.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment.getView();
    }

    private static void drag(View view, float fromX, float fromY, float toX, float toY) {
        // The event times 0, 10 and 20 ms keep the gesture in order; the single move covers the
        // whole distance in one step.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    @Test
    public void navigateAndRidePathShowTheirLayouts() {
        Activity caller = caller();
        NavigateActivity.launch(caller);
        assertNotNull(content(started(caller, NavigateActivity.class)));

        // Two points with rising timestamps are saved before the launch; the test then checks only
        // that the screen's map view is a MapView.
        new Gps(39.90, 116.40, 1000L).save();
        new Gps(39.91, 116.41, 2000L).save();
        RidePathActivity.launch(caller);
        RidePathActivity ridePath = started(caller, RidePathActivity.class);
        assertTrue(ridePath.findViewById(R.id.map) instanceof MapView);
    }

    @Test
    public void screenLockClosesOnlyFromItsButton() {
        Activity caller = caller();
        ScreenLockActivity.launch(caller);
        ScreenLockActivity activity = started(caller, ScreenLockActivity.class);
        // The screen's whole layout is one Button, so the content root is cast straight to it.
        Button unlock = (Button) content(activity);
        assertEquals("解锁", unlock.getText().toString());
        // The back key must leave the screen open; only the button's click finishes it.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        unlock.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void friendDialTunesTheShownFrequencyAndMessageShowsItsPicker() {
        View root = show(new FriendRootFragment());
        TextView frequency = (TextView) root.findViewById(R.id.friend_radio_fre);
        assertEquals("88.0", frequency.getText().toString());
        // One tick is 8 dp in pixels. Dragging 15 ticks leftward moves the frequency from 88.0 to
        // 89.5, which is 0.1 per tick.
        float tick = 8 * root.getResources().getDisplayMetrics().density;
        // dragging the scale to the left by 15 ticks tunes 1.5 MHz up
        drag(root.findViewById(R.id.friend_radioview), 500, 10, 500 - 15 * tick, 10);
        assertEquals("89.5", frequency.getText().toString());

        // the message page shows its picker on the same layout
        assertTrue(show(new MessageFragment()).findViewById(R.id.message_pttpicker) instanceof PttPickerView);
    }
}
