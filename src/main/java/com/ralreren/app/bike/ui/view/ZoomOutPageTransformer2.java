package com.ralreren.app.bike.ui.view;

import android.support.v4.view.ViewPager;
import android.view.View;

public class ZoomOutPageTransformer2 implements ViewPager.PageTransformer {
	private static final String TAG = "ZoomOutPageTransformer2";
	private static final float MIN_SCALE = 0.6f;
	/**
	 * This equals MIN_SCALE, so off-screen pages sit at the same scale a page reaches at position
	 * ±1.
	 */
	private static float defaultScale = 0.60f;
	private static final float MIN_ALPHA = 0.2f;

	@Override
	public void transformPage(View view, float position) {
		int pageWidth = view.getWidth();
		int pageHeight = view.getHeight();

		if (position < -1) {// [-Infinity,-1)
			// This page is way off-screen to the left.
			view.setAlpha(0);
			view.setScaleX(defaultScale);
			view.setScaleY(defaultScale);
		} else if (position <= 1) { // [-1,1]
			// Modify the default slide transition to shrink the page as well
			float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
			// For example, position 0.2 gives scale 0.8, while 0.5 clamps to 0.6. The margins are
			// each axis's shrinkage split over both sides.
			float vertMargin = pageHeight * (1 - scaleFactor) / 2;
			float horzMargin = pageWidth * (1 - scaleFactor) / 2;
			if (position < 0) {//[-1,0)
				// X is mirrored by the sign of position, and Y is identical on both sides.
				view.setTranslationX(horzMargin - vertMargin / 2);
				view.setTranslationY(-vertMargin + horzMargin / 2);
			} else {//[0,1]
				view.setTranslationX(-horzMargin + vertMargin / 2);
				view.setTranslationY(-vertMargin + horzMargin / 2);
			}

			// Scale the page down (between MIN_SCALE and 1)
			view.setScaleX(scaleFactor);
			// The alpha below maps scale 0.6–1 linearly onto 0.2–1, so a scale of 0.8 gives alpha
			// 0.6.
			view.setScaleY(scaleFactor);

			// Fade the page relative to its size.
			view.setAlpha(MIN_ALPHA + (scaleFactor - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA));

		} else { // (1,+Infinity]
			// This page is way off-screen to the right.
			view.setAlpha(0);
			view.setScaleX(defaultScale);
			view.setScaleY(defaultScale);
		}
	}
}
