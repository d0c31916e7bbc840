/*
 * initCount rebuilds the dots and setCurrentItem moves the selection, with mCurrent remembering
 * which dot is selected.
 */
package com.ralreren.app.bike.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralreren.app.bike.R;
import com.ralreren.app.bike.utils.ScreenUtils;

/**
 * A row of dots under a pager, one per page; the current page's dot is selected.
 */
public class PointIndicator extends LinearLayout {
    private int mCurrent;

    public PointIndicator(Context context) {
        this(context, null);
    }

    public PointIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public void initCount(int count) {
        removeAllViews();
        // A 6dp dot with half a dot of margin on each side, so neighbouring dots are 6dp apart.
        int size = ScreenUtils.dip2px(6);
        for (int i = 0; i < count; i++) {
            ImageView dot = new ImageView(getContext());
            LayoutParams params = new LayoutParams(size, size);
            params.leftMargin = size / 2;
            params.rightMargin = size / 2;
            dot.setLayoutParams(params);
            // The selector drawable draws each dot according to its selected state.
            dot.setBackgroundResource(R.drawable.image_point_selector);
            addView(dot);
        }
        // Reset so the old position from a longer row is not used. With a count of 0 no dot ends
        // up selected.
        mCurrent = 0;
        setCurrentItem(0);
    }

    public void setCurrentItem(int position) {
        // Positions outside the current dots are ignored.
        if (position < 0 || position >= getChildCount()) {
            return;
        }
        // Falls back to dot 0 if mCurrent no longer exists after the dots changed.
        getChildAt(mCurrent < getChildCount() ? mCurrent : 0).setSelected(false);
        getChildAt(position).setSelected(true);
        mCurrent = position;
    }
}
