/*
 * Builds a modal loading dialog from a layout, animation and style looked up by resource name,
 * with an optional text line under a spinning image. The static showProgressDialog variants and
 * dismissProgressDialog all work on one shared instance, so only the most recently created dialog
 * is tracked. Some variants dismiss the old dialog before showing a new one. Others toggle: they
 * close a dialog that is showing instead of opening another.
 */
package com.letv.lepaysdk.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.letv.lepaysdk.utils.ResourceUtil;

public class MProgressDialog extends Dialog {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Shared by every static show and dismiss call; creating a new dialog overwrites it without
     * dismissing the old one unless the caller did so first.
     */
    private static MProgressDialog mProgressDialog;
    private TextView mDesc;
    public MProgressDialog(Context context) {
        // The style is resolved by name at runtime, and the UI is inflated during construction,
        // before any show call.
        super(context, ResourceUtil.getStyleResource(context,"LePayCommonDialog"));
        this.context = context;
        initUI();
    }

    public MProgressDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        initUI();
    }

    private void initUI() {
        inflater = LayoutInflater.from(context);
        // The layout, image id, animation and text id are all found by name through ResourceUtil,
        // so the layout must contain views with those names.
        View v = inflater.inflate(ResourceUtil.getLayoutResource(context,"lepay_progress_dialog"), null);
        setContentView(v);
        ImageView iv = (ImageView) v.findViewById(ResourceUtil.getIdResource(context,"lepay_progess_image"));
        // 加载动画
        Animation animation = AnimationUtils.loadAnimation(context,
        		ResourceUtil.getAnimResource(context,"lepay_progressdialog_anim"));
        // 使用ImageView显示动画
        iv.startAnimation(animation);
        // Kept so setDesc can fill it in later; findViewById returns null when the id is missing,
        // and setDesc then does nothing.
        mDesc = (TextView)v.findViewById(ResourceUtil.getIdResource(context,"lepay_progess_textview"));
    }

    public void setDesc(String desc) {
    	if (mDesc != null) {
    		mDesc.setVisibility(View.VISIBLE);
    		mDesc.setText(desc);
    	}
    }

    public static void showProgressDialog(Context context, boolean isCancelable) {
        // Clears any tracked dialog first, so repeated calls replace the dialog rather than stack
        // several on screen.
        dismissProgressDialog();
        mProgressDialog = new MProgressDialog(context);
        mProgressDialog.setCancelable(isCancelable);
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    public static void showProgressDialog(Context context) {
        // Acts as a toggle: when the tracked dialog is showing, this call only dismisses it and
        // keeps the reference. Otherwise it builds and shows a cancelable dialog with no text.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        } else {
            mProgressDialog = new MProgressDialog(context);
            mProgressDialog.setCancelable(true);
            if (!mProgressDialog.isShowing()) {
                mProgressDialog.show();
            }
        }
    }

    public static void showProgressDialog(Context context, String desc) {
        dismissProgressDialog();
        mProgressDialog = new MProgressDialog(context);
        mProgressDialog.setDesc(desc);
        mProgressDialog.setCancelable(true);
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    public static void showProgressDialog(Context context, String desc,
                                          boolean isCancelable) {
        // Same toggle as the one-argument variant; desc and the cancel flag are applied only when
        // a new dialog is built.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        } else {
            mProgressDialog = new MProgressDialog(context);
            mProgressDialog.setDesc(desc);
            mProgressDialog.setCancelable(isCancelable);
            if (!mProgressDialog.isShowing()) {
                mProgressDialog.show();
            }
        }
    }

    /**
     * Does nothing when no dialog is tracked; nulling the reference makes the toggling variants
     * build a fresh dialog next time.
     */
    public static void dismissProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }
}
