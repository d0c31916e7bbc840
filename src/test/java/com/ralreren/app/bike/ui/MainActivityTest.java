/*
 * Checks MainActivity's fragment stack as the Fragmentation library runs it. HomeFragment is the
 * root, pages started on top hide it, and back pops them. A SINGLETASK start of home removes
 * everything above it, and back on home finishes the activity. Page and OtherPage are empty
 * SupportFragments whose only job is to give two distinct types to push. BikeBackend is started
 * before each test because the tabs request data when they are created.
 */
package com.ralreren.app.bike.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import com.ralreren.app.bike.stub.backend.BikeBackend;

import me.yokeyword.fragmentation.SupportFragment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** A pushed screen, as TrackFragment or ScooterFragment are. */
    public static class Page extends SupportFragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return new FrameLayout(getActivity());
        }
    }

    /**
     * A separate subclass, so the stack holds two page types, as two different screens would be.
     */
    public static class OtherPage extends Page {
    }

    /** The tabs ask the backend for their data: point the app at the stand-in. */
    @Before
    public void startBackend() throws Exception {
        BikeBackend.start();
    }

    private static void idle() {
        // Fragment transactions from start() and from popping run on the main looper; each step
        // idles it so that the visibility checks see the committed state.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startsWithHomeAndStartedScreensPopBackToIt() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        HomeFragment home = activity.findFragment(HomeFragment.class);
        assertNotNull(home);
        assertTrue(home.isVisible());
        assertNotNull(activity.findViewById(com.ralreren.app.bike.R.id.home_bottom_bar));

        // CareerFragment → HomeFragment.start(TrackFragment): the page covers home
        Page page = new Page();
        home.start(page);
        idle();
        assertTrue(page.isVisible());
        assertTrue(home.isHidden());

        // back key: the page pops and home shows again
        activity.onBackPressed();
        idle();
        assertFalse(page.isAdded());
        assertTrue(home.isVisible());

        // ScooterFragment's way home: start(findFragment(HomeFragment.class), 2) pops all above it
        home.start(page);
        idle();
        OtherPage other = new OtherPage();
        page.start(other);
        idle();
        assertTrue(other.isVisible());
        assertTrue(page.isHidden());
        // SINGLETASK with the existing HomeFragment keeps that same instance and removes both
        // pages above it; assertSame below confirms no new home was created.
        other.start(other.findFragment(HomeFragment.class), SupportFragment.SINGLETASK);
        idle();
        assertFalse(other.isAdded());
        assertFalse(page.isAdded());
        assertSame(home, activity.findFragment(HomeFragment.class));
        assertTrue(home.isVisible());

        // back on the main screen closes it
        activity.onBackPressed();
        // Checked without idling, so the test expects onBackPressed to mark the activity finishing
        // at once.
        assertTrue(activity.isFinishing());
    }
}
