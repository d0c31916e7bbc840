/*
 * Loading dialog created only through the static createDialog factory, which applies the
 * CustomProgressDialog style, the dialog_loading layout and centred window gravity. onCreate looks
 * up the ProgressWheel inside that layout. The wheel then spins while the dialog is attached to
 * its window and stops on detach, which also clears the shared static reference.
 */
package com.ralreren.app.bike.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;

import com.ralreren.app.bike.R;

public class CustomProgressDialog extends Dialog {
    /**
     * This holds only the most recently created dialog, because each createDialog call replaces
     * it, and it is cleared once that dialog leaves its window.
     */
    private static CustomProgressDialog mCustomProgressDialog;
    private ProgressWheel mProgressView;

    private CustomProgressDialog(Context context) {
        super(context);
    }

    private CustomProgressDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Each call builds a new dialog and overwrites the static reference; the caller still has to
     * call show.
     */
    public static CustomProgressDialog createDialog(Context context) {
        mCustomProgressDialog = new CustomProgressDialog(context, R.style.CustomProgressDialog);
        mCustomProgressDialog.setContentView(R.layout.dialog_loading);
        mCustomProgressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        return mCustomProgressDialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(false);
        mProgressView = (ProgressWheel) findViewById(R.id.loadingIv);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The null check covers an attach before onCreate has found the wheel, and isSpinning
        // prevents restarting a wheel that is already turning.
        if (mProgressView != null && !mProgressView.isSpinning()) {
            mProgressView.spin();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mProgressView != null && mProgressView.isSpinning()) {
            mProgressView.stopSpinning();
        }
        // Comparing with this means an older dialog detaching does not wipe out the reference to a
        // newer one.
        if (mCustomProgressDialog == this) {
            mCustomProgressDialog = null;
        }
    }
}
