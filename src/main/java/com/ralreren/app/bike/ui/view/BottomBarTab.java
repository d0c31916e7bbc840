/*
 * Builds one bottom-bar tab in code as a FrameLayout holding an icon pinned to the top and a label
 * pinned to the bottom, both horizontally centred. The constructors take the normal and pressed
 * icon resources plus a title string, and all of them end in init, which creates both children.
 * Selection state drives the look: setSelected swaps the icon and label colour, and setTabPosition
 * records the tab's index and preselects index 0.
 */
package com.ralreren.app.bike.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralreren.app.bike.R;
import com.ralreren.app.bike.utils.ScreenUtils;

/**
 * Tab control class. Set icon. set text
 */
public class BottomBarTab extends FrameLayout {
    private Context mContext;
    private ImageView mIcon;
    private TextView mText;
    private int mNorIcon;
    private int mPressIcon;
    /**
     * Stays -1 until setTabPosition is called, so -1 means the tab has not been given an index
     * yet.
     */
    private int mTabPosition = -1;

    public BottomBarTab(Context context, AttributeSet attrs, int defStyleAttr, @DrawableRes int norIcon,
                        @DrawableRes int pressIcon, @StringRes int title) {
        super(context, attrs, defStyleAttr);
        mNorIcon = norIcon;
        mPressIcon = pressIcon;
        init(context, title);
    }

    public BottomBarTab(Context context, @DrawableRes int norIcon, @DrawableRes int pressIcon, @StringRes int title) {
        this(context, null, norIcon, pressIcon, title);
    }

    public BottomBarTab(Context context, AttributeSet attrs, @DrawableRes int norIcon, @DrawableRes int pressIcon,
    		@StringRes int title) {
        this(context, attrs, 0, norIcon, pressIcon, title);
    }

    private void init(Context context, @StringRes int title) {
        mContext = context;
        // Reads the theme's borderless selectable background, a touch-feedback drawable, to use as
        // the tab's own background; the TypedArray is recycled only after the drawable has been
        // taken from it.
        TypedArray ta = context.obtainStyledAttributes(new int[]{R.attr.selectableItemBackgroundBorderless});
        Drawable first = ta.getDrawable(0);

        setBackgroundDrawable(first);
        ta.recycle();

        mIcon = new ImageView(context);
        // The icon is a 22.7dp square converted to pixels, placed top-centre with a 5.3dp top
        // margin; the label below gets a matching 5.3dp bottom margin.
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 22.7f, getResources().getDisplayMetrics());
        LayoutParams iconParams = new LayoutParams(width, width);
        iconParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        iconParams.topMargin = ScreenUtils.dip2px(5.3f);
        mIcon.setImageResource(mNorIcon);
        mIcon.setLayoutParams(iconParams);

        mText = new TextView(context);
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        textParams.bottomMargin = ScreenUtils.dip2px(5.3f);
        mText.setText(context.getString(title));
        mText.setTextColor(ContextCompat.getColor(mContext, R.color.gray3));
        // setTextSize with a bare number uses scaled pixels, so the label is 8.7sp.
        mText.setTextSize(8.7f);
        mText.setLayoutParams(textParams);

        addView(mIcon);
        addView(mText);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Selected tabs show the pressed icon with the bottom_gray text colour; unselected tabs
        // return to the normal icon and gray3, the same colour init starts with.
        if (selected) {
            mIcon.setImageResource(mPressIcon);
            mText.setTextColor(ContextCompat.getColor(mContext, R.color.bottom_gray));
        } else {
            mIcon.setImageResource(mNorIcon);
            mText.setTextColor(ContextCompat.getColor(mContext, R.color.gray3));
        }
    }

    public void setTabPosition(int position) {
        mTabPosition = position;
        // Only index 0 is selected here, so the first tab starts highlighted; other indices leave
        // the current selection state untouched.
        if (position == 0) {
            setSelected(true);
        }
    }

    public int getTabPosition() {
        return mTabPosition;
    }
}
