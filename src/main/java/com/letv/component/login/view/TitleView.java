/*
 * Builds a title bar by inflating login_title_view into this LinearLayout, then lets callers set
 * the title text and the left and right button icons. Clicks on the two buttons arrive at onClick,
 * which forwards them by view id to a single TitleButtonClickListener. Until a listener is set,
 * clicks are ignored. Setting an icon also makes its button visible, so a button hidden in the
 * layout appears only once it is given an icon.
 */
package com.letv.component.login.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.letv.component.login.R;

public class TitleView extends LinearLayout implements View.OnClickListener {
    /**
     * Null until setTitleButtonClickListener is called; onClick checks it before each dispatch,
     * and setting a new listener replaces the old one.
     */
    private TitleButtonClickListener mListener;

    public TitleView(Context context) {
        this(context, null);
    }

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.login_title_view, this);
        setFocusable(true);
        setClickable(true);
    }

    @Override
    protected void onFinishInflate() {
        // The framework calls this after the view is inflated from XML; each button is wired only
        // if the layout contains it.
        super.onFinishInflate();
        View view = findViewById(R.id.title_left_btn);
        if (view != null) view.setOnClickListener(this);
        view = findViewById(R.id.title_right_btn);
        if (view != null) view.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_btn) {
            if (mListener != null) mListener.onLeftButtonClick(v);
        } else if (id == R.id.title_right_btn) {
            if (mListener != null) mListener.onRightButtonClick(v);
        }

    }

    /**
     * The ImageView is looked up inside the button, so the button must contain title_left_img;
     * passing null clears the image but still shows the button.
     */
    public void setLeftIcon(Drawable leftIcon) {
        View view = findViewById(R.id.title_left_btn);
        if (view != null) {
            if (view.getVisibility() != VISIBLE) {
                view.setVisibility(VISIBLE);
            }
            ImageView imageView = (ImageView) view.findViewById(R.id.title_left_img);
            if (imageView != null) {
                imageView.setImageDrawable(leftIcon);
            }
        }
    }

    public void setLeftIcon(int leftIcon) {
        setLeftIcon(getContext().getResources().getDrawable(leftIcon));
    }

    public void setRightIcon(Drawable rightIcon) {
        View view = findViewById(R.id.title_right_btn);
        if (view != null) {
            if (view.getVisibility() != VISIBLE) {
                view.setVisibility(VISIBLE);
            }
            ImageView imageView = (ImageView) view.findViewById(R.id.title_right_img);
            if (imageView != null) {
                imageView.setImageDrawable(rightIcon);
            }
        }
    }

    public void setRightIcon(int rightIcon) {
        setRightIcon(getContext().getResources().getDrawable(rightIcon));
    }

    public void setTitle(CharSequence title) {
        TextView textView = ((TextView) findViewById(R.id.title_txt));
        if (textView != null) {
            textView.setText(title);
            // Each call resets the size to 21 dip, overriding any size from the layout; both
            // overloads do this.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 21);
        }
    }

    public void setTitle(int title) {
        TextView textView = ((TextView) findViewById(R.id.title_txt));
        if (textView != null) {
            textView.setText(title);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 21);
        }
    }

    public void setTitleButtonClickListener(TitleButtonClickListener listener) {
        mListener = listener;
    }

    public interface TitleButtonClickListener {
        void onLeftButtonClick(View v);

        void onRightButtonClick(View v);
    }
}
