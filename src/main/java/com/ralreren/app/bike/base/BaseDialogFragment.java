/*
 * Ties the ButterKnife binding to the view's lifetime: onCreateView inflates the subclass layout
 * without attaching it and binds, and onDestroyView unbinds and drops the Unbinder so bound fields
 * do not outlive the view.
 */
package com.ralreren.app.bike.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Base of the dialog fragments: inflates getContentViewId() and binds its ButterKnife fields
 * before onViewCreated. Subclasses tune the background blur with the three settings below.
 */
public abstract class BaseDialogFragment extends DialogFragment {
    private Unbinder mUnbinder;

    protected abstract int getContentViewId();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getContentViewId(), container, false);
        mUnbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The check skips unbinding when onCreateView never ran, and clearing the field stops a
        // second onDestroyView from unbinding twice.
        if (mUnbinder != null) {
            mUnbinder.unbind();
            mUnbinder = null;
        }
    }

    /**
     * Default background settings: RenderScript off, a down-scale factor of 4 and a blur radius of
     * 8; a subclass overrides any of the three to change them.
     */
    protected boolean isRenderScriptEnable() {
        return false;
    }

    protected float getDownScaleFactor() {
        return 4f;
    }

    protected int getBlurRadius() {
        return 8;
    }
}
