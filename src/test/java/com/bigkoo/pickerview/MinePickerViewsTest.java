/*
 * Runs the Mine page pickers in a Robolectric activity and drives their wheels and buttons through
 * findViewById, checking each picker's range, the value it starts on and what reaches its listener
 * on submit or cancel. The listeners write into the shared picked array, which is reset to -1
 * before each test, so a slot still at -1 shows that its callback never ran.
 */
package com.bigkoo.pickerview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.NumberPicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

/**
 * The bottom pickers of the Mine page: each shows its range over the screen and hands back the
 * value picked; cancel hands back nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class MinePickerViewsTest {
    private Activity activity;
    /**
     * Slot 0 gets the single value or the feet, and slot 1 gets the inches or the English weight.
     */
    private final int[] picked = new int[2];

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Arrays.fill(picked, -1);
    }

    /**
     * The pickers' wheels and buttons are found in the activity's view tree once shown.
     */
    private NumberPicker wheel(int id) {
        return (NumberPicker) activity.findViewById(id);
    }

    @Test
    public void heightInCentimetresOrFeetAndInches() {
        MineHeightPickerView.OnHeightSelectListener listener = new MineHeightPickerView.OnHeightSelectListener() {
            @Override
            public void onHeightSelect(int height) {
                picked[0] = height;
            }

            @Override
            public void onHeightSelect(int ft, int inch) {
                picked[0] = ft;
                picked[1] = inch;
            }
        };
        MineHeightPickerView metric = new MineHeightPickerView(activity, MineHeightPickerView.HeightType.Metric);
        metric.setOnHeightSelectListener(listener);
        metric.setHeight(180);
        metric.show();
        assertTrue(metric.isShowing());
        // Metric heights run from 91 to 241 cm, and the wheel starts on the value from setHeight.
        assertEquals(91, wheel(R.id.wheel_first).getMinValue());
        assertEquals(241, wheel(R.id.wheel_first).getMaxValue());
        assertEquals(180, wheel(R.id.wheel_first).getValue());
        wheel(R.id.wheel_first).setValue(175);
        activity.findViewById(R.id.btnSubmit).performClick();
        assertFalse(metric.isShowing());
        // The metric picker calls only onHeightSelect(int), so slot 1 stays -1.
        assertArrayEquals(new int[]{175, -1}, picked);

        MineHeightPickerView english = new MineHeightPickerView(activity, MineHeightPickerView.HeightType.English);
        english.setOnHeightSelectListener(listener);
        english.setHeight(5, 9);
        english.show();
        assertEquals(7, wheel(R.id.wheel_first).getMaxValue());
        assertEquals(11, wheel(R.id.wheel_second).getMaxValue());
        wheel(R.id.wheel_second).setValue(11);
        activity.findViewById(R.id.btnSubmit).performClick();
        // Feet stay at 5 from setHeight(5, 9), and the inches come from the wheel just turned.
        assertArrayEquals(new int[]{5, 11}, picked);
    }

    @Test
    public void weightInItsUnitAndCancelPicksNothing() {
        MineWeightPickerView pounds = new MineWeightPickerView(activity, MineWeightPickerView.WeightType.English);
        pounds.setOnweightSelectListener(new MineWeightPickerView.OnWeightSelectListener() {
            @Override
            public void onWeightSelect(int weight) {
                picked[0] = weight;
            }

            @Override
            public void onWeightEnglishSelect(int weight) {
                picked[1] = weight;
            }
        });
        pounds.setweightEnglish(154);
        pounds.show();
        // English weights run from 22 to 551 lb.
        assertEquals(22, wheel(R.id.wheel_first).getMinValue());
        assertEquals(551, wheel(R.id.wheel_first).getMaxValue());
        activity.findViewById(R.id.btnCancel).performClick();
        assertFalse(pounds.isShowing());
        // Cancel closes the picker without calling either listener method.
        assertArrayEquals(new int[]{-1, -1}, picked);

        pounds.show();
        activity.findViewById(R.id.btnSubmit).performClick();
        // Shown again and submitted untouched, the picker hands back the 154 set earlier, through
        // onWeightEnglishSelect only.
        assertArrayEquals(new int[]{-1, 154}, picked);
    }

    @Test
    public void textPickerHandsBackTheIndex() {
        MineTextPickerView unit = new MineTextPickerView(activity, new ArrayList<>(Arrays.asList("Metric", "Imperial")));
        unit.setOnTextSelectListener(new MineTextPickerView.OnTextSelectListener() {
            @Override
            public void onPositionSelect(int position) {
                picked[0] = position;
            }
        });
        unit.setPosition(1);
        unit.show();
        // The list's strings become the wheel's displayed values.
        assertArrayEquals(new String[]{"Metric", "Imperial"}, wheel(R.id.wheel_first).getDisplayedValues());
        activity.findViewById(R.id.btnSubmit).performClick();
        // Submit hands back the index set by setPosition, not the text.
        assertEquals(1, picked[0]);
    }

    @Test
    public void datePickerKeepsTheDayInItsMonth() {
        TimePickerView date = new TimePickerView(activity, TimePickerView.Type.YEAR_MONTH_DAY);
        date.setRange(1900, 2020);
        date.setCyclic(false);
        final Date[] result = new Date[1];
        date.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date d) {
                result[0] = d;
            }
        });
        Calendar calendar = Calendar.getInstance();
        // clear zeroes the time fields, so the Dates compared below are exact to the millisecond.
        calendar.clear();
        calendar.set(2001, Calendar.FEBRUARY, 10);
        date.setTime(calendar.getTime());
        date.show();
        assertEquals(1900, wheel(R.id.year).getMinValue());
        // 2001 is not a leap year, so February has 28 days on the day wheel.
        assertEquals(28, wheel(R.id.day).getMaxValue());
        calendar.set(2000, Calendar.FEBRUARY, 29);
        date.setTime(calendar.getTime());
        // 2000 is a leap year, being divisible by 400, so a later setTime widens the day wheel to
        // 29.
        assertEquals(29, wheel(R.id.day).getMaxValue());
        activity.findViewById(R.id.btnSubmit).performClick();
        // Submit hands back exactly the date set, 29 February 2000, and closes the picker.
        assertEquals(calendar.getTime(), result[0]);
        assertFalse(date.isShowing());
    }
}
