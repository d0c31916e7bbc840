/*
 * Builds a detached overlay once, attaches it to the host activity's content frame on show and
 * removes it on dismiss; isShowing is true while the overlay has a parent. The context must be an
 * Activity, since show casts it to look up android.R.id.content.
 */
package com.bigkoo.pickerview.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bigkoo.pickerview.R;

/**
 * A picker shown at the bottom of the activity's content view, over a dimmed background. The
 * subclass inflates its own layout into contentContainer.
 */
public class BasePickerView {
    private final Context context;
    private final ViewGroup rootView;
    private ViewGroup decorView;
    protected ViewGroup contentContainer;
    /**
     * False by default, so tapping the outer area does nothing until setCancelable(true).
     */
    private boolean cancelable;

    public BasePickerView(Context context) {
        this.context = context;
        rootView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.layout_basepickerview, null, false);
        contentContainer = (ViewGroup) rootView.findViewById(R.id.content_container);
        rootView.findViewById(R.id.outmost_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击空白处关闭
                if (cancelable) {
                    dismiss();
                }
            }
        });
    }

    public void setCancelable(boolean isCancelable) {
        cancelable = isCancelable;
    }

    public View findViewById(int id) {
        // Searches only the subclass content, not the outer overlay.
        return contentContainer.findViewById(id);
    }

    public void show() {
        if (isShowing()) {
            return;
        }
        decorView = (ViewGroup) ((Activity) context).findViewById(android.R.id.content);
        decorView.addView(rootView);
    }

    public boolean isShowing() {
        return rootView.getParent() != null;
    }

    public void dismiss() {
        // Null until the first show, so an earlier dismiss does nothing.
        if (decorView != null) {
            decorView.removeView(rootView);
        }
    }
}
