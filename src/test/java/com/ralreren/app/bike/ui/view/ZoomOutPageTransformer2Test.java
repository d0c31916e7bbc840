/*
 * Feeds page positions to ZoomOutPageTransformer2 and checks the scale and alpha it sets on one
 * reused View.
 */
package com.ralreren.app.bike.ui.view;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ZoomOutPageTransformer2Test {

    @Test
    public void pagesShrinkAndFadeTowardsTheSidesAndHideOffScreen() {
        ZoomOutPageTransformer2 transformer = new ZoomOutPageTransformer2();
        View page = new View(RuntimeEnvironment.getApplication());

        // At 0.2 from centre the page has scale 0.8 and alpha 0.6, so alpha falls twice as fast as
        // scale.
        transformer.transformPage(page, 0.2f);
        assertEquals(0.8f, page.getScaleX(), 1e-4);
        assertEquals(0.6f, page.getAlpha(), 1e-4);

        transformer.transformPage(page, -0.5f);
        assertEquals(0.6f, page.getScaleY(), 1e-4);
        assertEquals(0.2f, page.getAlpha(), 1e-4);

        // Beyond one page from centre, alpha is 0 while scale stays at 0.6, the value it had at
        // -0.5.
        transformer.transformPage(page, -2f);
        assertEquals(0f, page.getAlpha(), 0);
        assertEquals(0.6f, page.getScaleX(), 1e-4);
    }
}
