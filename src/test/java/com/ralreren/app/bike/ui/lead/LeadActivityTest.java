/*
 * Robolectric tests of the two-page onboarding, started from the real SplashActivity for a
 * signed-in user whose profile is empty. The first page sets gender and birth date and the second
 * sets height, weight and units, all through rulers that drag moves with a synthetic touch
 * gesture. Finishing the second page opens MainActivity; each test then checks the profile both in
 * AppData and on the backend, through helpers inherited from StartTestSupport. openOnboarding must
 * run first, because it sets lead and the root views of both pages that every other step uses.
 */
package com.ralreren.app.bike.ui.lead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ralreren.app.bike.R;
import com.ralreren.app.bike.bean.BindPhoneResponse;
import com.ralreren.app.bike.data.AppData;
import com.ralreren.app.bike.ui.MainActivity;
import com.ralreren.app.bike.ui.SplashActivity;
import com.ralreren.app.bike.ui.StartTestSupport;
import com.ralreren.app.bike.ui.view.DecimalScaleRulerView;
import com.ralreren.app.bike.utils.ScreenUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;

/** Job 2: a signed-in user with an empty profile fills in the onboarding from the real start. */
@RunWith(RobolectricTestRunner.class)
public class LeadActivityTest extends StartTestSupport {

    private LeadActivity lead;
    private View first;
    private View second;

    private void openOnboarding(String mobile) throws Exception {
        signedIn(mobile);
        SplashActivity splash = startApp();
        lead = next(splash, LeadActivity.class);
        // first and second are the root views of the two page fragments; only the first is shown
        // at the start.
        first = page(LeadFirstFragment.class);
        second = page(LeadSecondFragment.class);
        assertTrue(first.isShown());
        assertFalse(second.isShown());
    }

    /**
     * Returns the root view of the first fragment of the given type; an AssertionError naming the
     * type stops the test when there is none.
     */
    private View page(Class<? extends Fragment> type) {
        for (Fragment f : lead.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError(type.getSimpleName());
    }

    /** Drags the ruler by a number of its ticks (positive: larger values). */
    private static void drag(View page, int rulerId, int ticks, float tickDp) {
        DecimalScaleRulerView ruler = (DecimalScaleRulerView) page.findViewById(rulerId);
        // The drag starts at the ruler's centre.
        float x = ruler.getWidth() / 2f;
        // Moving the finger left by ticks times the tick spacing, converted from dp to pixels,
        // gives larger values; for example 5 ticks of 7 dp move it 35 dp.
        float to = x - ticks * ScreenUtils.dip2px(tickDp);
        long t = SystemClock.uptimeMillis();
        // Down, move and up at 0, 50 and 100 ms form one drag; the y of 10 px only keeps the touch
        // inside the ruler.
        ruler.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        ruler.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, to, 10, 0));
        ruler.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, to, 10, 0));
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private void nextOnFirstPage() throws Exception {
        first.findViewById(R.id.lead_next_1).performClick();
        // The second page is shown only after the first page has accepted its values.
        waitFor(() -> second.isShown());
    }

    @Test
    public void metricProfileIsStoredAndSentAndTheMainScreenOpens() throws Exception {
        openOnboarding("13900000011");
        // One tap on the sex switch gives gender 1 in the stored profile.
        first.findViewById(R.id.lead_sex_switch).performClick();
        // Tick spacing differs per ruler: 7 dp for year and day, 12 dp for month.
        drag(first, R.id.ruler_year, 5, 7);
        drag(first, R.id.ruler_month, 2, 12);
        drag(first, R.id.ruler_day, 6, 7);
        assertEquals("Year 1995", text(first, R.id.lead_my_year));
        assertEquals("Month 3", text(first, R.id.lead_my_month));
        assertEquals("Day 7", text(first, R.id.lead_my_day));
        nextOnFirstPage();
        // The stored birthday is midnight local time of the picked date.
        long birthDay = new SimpleDateFormat("yyyyMMdd").parse("19950307").getTime();
        waitFor(() -> AppData.getUserBirthday() == birthDay);
        assertEquals(1, AppData.getUserGender());

        // Ten ticks on the height ruler take it to 180cm, twenty on the weight ruler to 70kg.
        drag(second, R.id.ruler_tall, 10, 7);
        drag(second, R.id.ruler_weight, 20, 7);
        assertEquals("180cm", text(second, R.id.lead_my_tall));
        assertEquals("70kg", text(second, R.id.lead_my_weight));
        // The second page's finish button shares the id lead_next_1 with the first page's button.
        second.findViewById(R.id.lead_next_1).performClick();

        // next waits for MainActivity to start, and the onboarding activity finishes.
        next(lead, MainActivity.class);
        assertTrue(lead.isFinishing());
        waitFor(() -> AppData.getUserHeight() == 180);
        assertEquals(1, AppData.getUserMeasure());
        assertEquals(70, AppData.getUserWeight(), 0);
        BindPhoneResponse backend = backendProfile();
        assertEquals(1, backend.getMeasureUnit());
        assertEquals(180, backend.getHeight(), 0);
        assertEquals(70, backend.getWeight(), 0);
        assertEquals(1, backend.getGender());
        assertEquals(birthDay, backend.getBirthDay());
    }

    @Test
    public void imperialHeightAndWeightAreStoredInInchesAndPounds() throws Exception {
        openOnboarding("13900000012");
        nextOnFirstPage();
        // The default birth date is accepted; only a non-zero stored birthday is waited for.
        waitFor(() -> AppData.getUserBirthday() != 0);

        // Switching units converts the figures already shown on the second page to feet and inches
        // and to pounds.
        second.findViewById(R.id.lead_unit_switch).performClick();
        assertEquals("5 ft 6 in", text(second, R.id.lead_my_tall));
        assertEquals("110lb", text(second, R.id.lead_my_weight));
        // 5 ft 7 in on the ruler, 5 inches on: 6 ft 0 in; 110 lb, 50 on: 160 lb
        drag(second, R.id.ruler_tall, 5, 7);
        drag(second, R.id.ruler_weight, 50, 7);
        assertEquals("6 ft 0 in", text(second, R.id.lead_my_tall));
        assertEquals("160lb", text(second, R.id.lead_my_weight));
        second.findViewById(R.id.lead_next_1).performClick();

        next(lead, MainActivity.class);
        // stored in inches and pounds as picked
        waitFor(() -> AppData.getUserMeasure() == 2);
        // 6 ft 0 in is stored as 72 inches and the weight as 160 pounds, without conversion back
        // to metric.
        assertEquals(72.0, AppData.getUserHeight(), 0.01);
        assertEquals(160.0, AppData.getUserWeight(), 0.01);
        BindPhoneResponse backend = backendProfile();
        assertEquals(2, backend.getMeasureUnit());
        assertEquals(72.0, backend.getHeight(), 0.01);
        assertEquals(160.0, backend.getWeight(), 0.01);
    }

    @Test
    public void aBirthDateInTheFutureIsRefused() throws Exception {
        openOnboarding("13900000013");
        // the year ruler ends at 2016, before this machine's today: the picked year is set as
        // a ruler on a machine with an earlier clock would leave it
        Fragment page = null;
        for (Fragment f : lead.getSupportFragmentManager().getFragments()) {
            if (f instanceof LeadFirstFragment) {
                page = f;
            }
        }
        // year is the first page's private field for the picked year, set by reflection to a year
        // the ruler cannot reach.
        Field year = LeadFirstFragment.class.getDeclaredField("year");
        year.setAccessible(true);
        year.setInt(page, 2999);

        // The refusal is checked right after the tap, with no wait, so the toast must be shown
        // during the click.
        first.findViewById(R.id.lead_next_1).performClick();

        assertEquals(lead.getString(R.string.date_error), ShadowToast.getTextOfLatestToast());
        assertTrue(first.isShown());
        assertFalse(second.isShown());
        // The refused date is never stored: the birthday stays 0 and the first page stays shown.
        assertEquals(0, AppData.getUserBirthday());
    }
}
