/*
 * Goes through each nested class of the SDK's R except styleable, loads the nested class with the
 * same simple name from the app package's R, and asserts that each static int field has the same
 * value there. The final count makes sure the loop really checked every field.
 */
package com.letv.loginsdk;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.junit.Test;

/** The login SDK's own R keeps fixed ids: the app's generated R must give each name the same number. */
public class LoginSdkResourceIdsTest {

    @Test
    public void everyLoginSdkIdHasTheSameValueInTheAppR() throws Exception {
        int checked = 0;
        for (Class<?> type : R.class.getDeclaredClasses()) {
            if (type.getSimpleName().equals("styleable")) {
                continue;
            }
            // Class.forName throws if the app's R has no nested class of that name, so the test
            // fails.
            Class<?> appType = Class.forName("com.ralreren.app.bike.R$" + type.getSimpleName());
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == int.class) {
                    assertEquals(type.getSimpleName() + "." + field.getName(),
                            field.getInt(null), appType.getField(field.getName()).getInt(null));
                    checked++;
                }
            }
        }
        // This is a fixed total, so adding or removing an SDK resource changes it.
        assertEquals(518, checked);
    }
}
