/*
 * Pages at or left of centre stay as they are. The page on the right fades and shrinks in place
 * instead of sliding, and pages more than one width away are hidden.
 */
package com.ralreren.app.bike.ui.rent;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 翻页动画：离开的页面淡出并缩小，进入的页面从后方出现。
 */
public class DepthPageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.75f;

    @Override
    public void transformPage(View view, float position) {
        int pageWidth = view.getWidth();
        if (position < -1 || position > 1) {
            view.setAlpha(0);
        } else if (position <= 0) {
            view.setAlpha(1);
            view.setTranslationX(0);
            view.setScaleX(1);
            view.setScaleY(1);
        } else {
            view.setAlpha(1 - position);
            // Shifting by -position page widths cancels the pager's own slide. At position 0.5 the
            // page has alpha 0.5 and scale 0.75 + 0.25 × 0.5 = 0.875.
            view.setTranslationX(pageWidth * -position);
            float scale = MIN_SCALE + (1 - MIN_SCALE) * (1 - Math.abs(position));
            view.setScaleX(scale);
            view.setScaleY(scale);
        }
    }
}
