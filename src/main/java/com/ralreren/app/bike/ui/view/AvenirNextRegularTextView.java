/*
 * A TextView that switches to the typeface TypefaceManager returns from getAvenirNextRegular once
 * it has been inflated.
 */
package com.ralreren.app.bike.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ralreren.app.bike.typeface.TypefaceManager;

public class AvenirNextRegularTextView extends TextView {

    public AvenirNextRegularTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AvenirNextRegularTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AvenirNextRegularTextView(Context context) {
        super(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // onFinishInflate runs only for views inflated from layout XML, so instances built in code
        // keep the default typeface.
        setTypeface(TypefaceManager.fromApplication().getAvenirNextRegular());
    }
}
