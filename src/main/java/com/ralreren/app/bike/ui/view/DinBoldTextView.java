/*
 * Text view that applies the DIN Bold typeface from the app-wide TypefaceManager when inflation
 * from layout XML completes.
 */
package com.ralreren.app.bike.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ralreren.app.bike.typeface.TypefaceManager;

public class DinBoldTextView extends TextView {

    public DinBoldTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DinBoldTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DinBoldTextView(Context context) {
        super(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Views constructed directly in code never reach onFinishInflate, so they keep the default
        // typeface.
        setTypeface(TypefaceManager.fromApplication().getDinBold());
    }
}
