/*
 * Binds ScooterSetFragment's views. The name text view is both a field and a click target. The
 * back, password and unbind views are click targets only. All four forward clicks through a
 * debounced listener to the fragment's OnClick. unbind clears the field and listeners and may run
 * only once.
 */
package com.ralreren.app.bike.ui.vehicle;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.ralreren.app.bike.R;

/**
 * Binds ScooterSetFragment's views and clicks (OnClick); unbind() clears them once.
 */
public class ScooterSetFragment_ViewBinding<T extends ScooterSetFragment> implements Unbinder {
    protected T target;

    /**
     * Kept only so unbind can detach their click listeners.
     */
    private View view_setting_back_btn;
    private View view_set_name_tv;
    private View view_set_pass_tv;
    private View view_set_unbind_btn;

    public ScooterSetFragment_ViewBinding(final T target, Finder finder, Object source) {
        this.target = target;

        View view;
        // Found once and cast to TextView, so the field and the click target are the same view.
        view = finder.findRequiredView(source, R.id.set_name_tv, "field 'mNameView' and method 'OnClick'");
        target.mNameView = finder.castView(view, R.id.set_name_tv, "field 'mNameView'", TextView.class);
        view_set_name_tv = view;
        // The clicked view is passed on, which is how OnClick distinguishes the four targets.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClick(p0);
            }
        });
        // These three views get a listener but no field.
        view = finder.findRequiredView(source, R.id.setting_back_btn, "method 'OnClick'");
        view_setting_back_btn = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.set_pass_tv, "method 'OnClick'");
        view_set_pass_tv = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.set_unbind_btn, "method 'OnClick'");
        view_set_unbind_btn = view;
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
        // A second unbind throws, so callers must unbind exactly once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // mNameView is the only field this binding assigned.
        target.mNameView = null;

        // Removing the listeners drops their references to the fragment.
        view_setting_back_btn.setOnClickListener(null);
        view_setting_back_btn = null;
        view_set_name_tv.setOnClickListener(null);
        view_set_name_tv = null;
        view_set_pass_tv.setOnClickListener(null);
        view_set_pass_tv = null;
        view_set_unbind_btn.setOnClickListener(null);
        view_set_unbind_btn = null;

        this.target = null;
    }
}
