/*
 * Text view that switches to the Avenir Next Bold typeface held by the app-wide TypefaceManager
 * once its layout inflation finishes.
 */
package com.ralreren.app.bike.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ralreren.app.bike.typeface.TypefaceManager;

public class AvenirNextBoldTextView extends TextView {
    public AvenirNextBoldTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AvenirNextBoldTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AvenirNextBoldTextView(Context context) {
        super(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // onFinishInflate runs only for views inflated from layout XML, so an instance created
        // with new in code keeps the default typeface.
        setTypeface(TypefaceManager.fromApplication().getAvenirNextBold());

    }
}
