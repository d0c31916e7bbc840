/*
 * A progress dialog whose content is replaced by a layout with an image that plays a loaded
 * animation; outside touches do not cancel it. onCreate sets the layout and finds the image, and
 * the animation starts in onAttachedToWindow, which comes after onCreate when the dialog is shown,
 * so the image is in place by then.
 */
package com.ralreren.app.bike.ui.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.ralreren.app.bike.R;

public class LoadingProgressDialog extends ProgressDialog {

	private Animation mAnim;
	private ImageView mImageView;

	public LoadingProgressDialog(Context context) {
		super(context);
		mAnim = AnimationUtils.loadAnimation(context, R.anim.loading_animation);
		this.setCanceledOnTouchOutside(false);
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		initData();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	private void initData() {
		mImageView.startAnimation(mAnim);
	}

	private void initView() {
		setContentView(R.layout.dialog_loading);
		mImageView = (ImageView) findViewById(R.id.loadingIv);
	}
}
