/*
 * Checks User's unit conversion and age. set and add store the profile in AppData, get reads it
 * back, and convertMeasureUnit changes height and weight in place on the User object.
 */
package com.ralreren.app.bike.data;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class UserTest {

    @Test
    public void changingTheUnitConvertsHeightAndWeightBothWays() {
        // As MeasureUnitFragment.save changes a stored metric profile to English units.
        User.set(User.MEASURE_METRIC, 180, 70, User.MALE, User.NOT_USED_VALUE_INT);
        User user = User.get();
        user.convertMeasureUnit(User.MEASURE_ENGLISH);
        // The conversion only reaches AppData once add stores the converted user.
        User.add(user);

        assertEquals(User.MEASURE_ENGLISH, AppData.getUserMeasure());
        // 180 cm becomes 70.866 in, which is 180 / 2.54, and 70 kg becomes 154.324 lb, about 70 ×
        // 2.2046.
        assertEquals(70.866, AppData.getUserHeight(), 1e-3);
        assertEquals(154.324, AppData.getUserWeight(), 1e-3);

        user = User.get();
        user.convertMeasureUnit(User.MEASURE_METRIC);
        assertEquals(180, user.getHeight(), 1e-3);
        assertEquals(70, user.getWeight(), 1e-3);
        // Converting to the unit already in use leaves the values unchanged.
        user.convertMeasureUnit(User.MEASURE_METRIC);
        assertEquals(180, user.getHeight(), 1e-3);
    }

    @Test
    public void ageCountsWholeYearsFromTheStoredBirthday() {
        Calendar birth = Calendar.getInstance();
        birth.add(Calendar.YEAR, -30);
        // The birthday is one day short of 30 years ago, so only 29 whole years have passed.
        birth.add(Calendar.DAY_OF_MONTH, 1);
        User.set(User.NOT_USED_VALUE_INT, User.NOT_USED_VALUE_DOUBLE, User.NOT_USED_VALUE_DOUBLE,
                User.NOT_USED_VALUE_INT, birth.getTimeInMillis());
        assertEquals(29, AppData.getUserAge());

        // One day earlier makes exactly 30 years.
        birth.add(Calendar.DAY_OF_MONTH, -1);
        AppData.setUserBirthday(birth.getTimeInMillis());
        assertEquals(30, User.get().getAge());

        // A birthday of -1 gives an age of 0.
        AppData.setUserBirthday(-1);
        assertEquals(0, AppData.getUserAge());
    }
}
