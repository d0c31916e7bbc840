/*
 * Binds ScooterNameFragment's name EditText. It gives the back and OK views a debounced click
 * listener that passes the clicked view to the fragment's OnClick. unbind clears both and may run
 * only once.
 */
package com.ralreren.app.bike.ui.vehicle;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.ralreren.app.bike.R;

/**
 * Binds ScooterNameFragment's views and clicks (OnClick); unbind() clears them once.
 */
public class ScooterNameFragment_ViewBinding<T extends ScooterNameFragment> implements Unbinder {
    protected T target;

    private View view_name_back_btn;
    private View view_name_ok_tv;

    public ScooterNameFragment_ViewBinding(final T target, Finder finder, Object source) {
        this.target = target;

        View view;
        // Throws if the layout lacks the view or it is not an EditText.
        target.mNameView = finder.findRequiredViewAsType(source, R.id.name_name_et, "field 'mNameView'", EditText.class);
        view = finder.findRequiredView(source, R.id.name_back_btn, "method 'OnClick'");
        view_name_back_btn = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClick(p0);
            }
        });
        // Back and OK share one handler, so OnClick tells them apart by the view it receives.
        view = finder.findRequiredView(source, R.id.name_ok_tv, "method 'OnClick'");
        view_name_ok_tv = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Calling unbind again throws because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.mNameView = null;

        // Removing the listeners drops their references to the fragment.
        view_name_back_btn.setOnClickListener(null);
        view_name_back_btn = null;
        view_name_ok_tv.setOnClickListener(null);
        view_name_ok_tv = null;

        this.target = null;
    }
}
