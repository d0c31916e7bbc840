/*
 * Wires PositionViewFragment's views. The container and power icon are stored as fields only. The
 * lock and alert buttons are stored as ImageButton fields and are clickable. The back, unbind and
 * location views are click targets only. Every click goes through a debounced listener to the
 * fragment's onClick. unbind clears the fields and listeners and may run only once.
 */
package com.ralreren.app.bike.ui.vehicle;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.ralreren.app.bike.R;

/**
 * Binds PositionViewFragment's views and clicks (onClick); unbind() clears them once.
 */
public class PositionViewFragment_ViewBinding<T extends PositionViewFragment> implements Unbinder {
    /**
     * Null once unbind has run, which marks the bindings as cleared.
     */
    protected T target;

    /**
     * Views that carry a click listener are kept so unbind can detach it.
     */
    private View view_position_back;
    private View view_position_lock_btn;
    private View view_position_alert_btn;
    private View view_position_unbind_btn;
    private View view_position_location;

    public PositionViewFragment_ViewBinding(final T target, Finder finder, Object source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws if the view is missing or is not of the given class.
        target.mContainer = finder.findRequiredViewAsType(source, R.id.position_container, "field 'mContainer'", FrameLayout.class);
        target.mPower = finder.findRequiredViewAsType(source, R.id.position_power_iv, "field 'mPower'", ImageView.class);
        view = finder.findRequiredView(source, R.id.position_lock_btn, "field 'mLock' and method 'onClick'");
        // The lock button is both a field and a click target, so the found view is cast to
        // ImageButton before it gets its listener.
        target.mLock = finder.castView(view, R.id.position_lock_btn, "field 'mLock'", ImageButton.class);
        view_position_lock_btn = view;
        // All five listeners call the same onClick with the clicked view, so onClick has to tell
        // them apart by that view.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.position_alert_btn, "field 'mAlert' and method 'onClick'");
        target.mAlert = finder.castView(view, R.id.position_alert_btn, "field 'mAlert'", ImageButton.class);
        view_position_alert_btn = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // Back, unbind and location have no field; they are only click targets.
        view = finder.findRequiredView(source, R.id.position_back, "method 'onClick'");
        view_position_back = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.position_unbind_btn, "method 'onClick'");
        view_position_unbind_btn = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.position_location, "method 'onClick'");
        view_position_location = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws, so callers must unbind exactly once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Only these four fields were assigned by the constructor.
        target.mContainer = null;
        target.mPower = null;
        target.mLock = null;
        target.mAlert = null;

        // The listeners capture the fragment, so they are detached before the view references are
        // dropped.
        view_position_back.setOnClickListener(null);
        view_position_back = null;
        view_position_lock_btn.setOnClickListener(null);
        view_position_lock_btn = null;
        view_position_alert_btn.setOnClickListener(null);
        view_position_alert_btn = null;
        view_position_unbind_btn.setOnClickListener(null);
        view_position_unbind_btn = null;
        view_position_location.setOnClickListener(null);
        view_position_location = null;

        this.target = null;
    }
}
