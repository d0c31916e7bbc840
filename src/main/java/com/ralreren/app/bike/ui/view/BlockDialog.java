/*
 * A modal loading dialog with no title that plays an animated GIF and cannot be dismissed by an
 * outside touch or a single back press. onCreate inflates the layout and finds the image view, and
 * show then has Glide load the GIF into that view.
 */
package com.ralreren.app.bike.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ralreren.app.bike.R;

public class BlockDialog extends Dialog {
	
	Context context;
	ImageView vLoading;
	Animation anim;
	private ImageView imageView;
	
	public BlockDialog(Context context) {
		super(context,R.style.HKDialogLoading);
		this.context=context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		requestWindowFeature(-1);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.customprogressdialog);
		imageView = (ImageView) findViewById(R.id.loadingImageView);
		setCanceledOnTouchOutside(false);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the first back-key event; repeated events from a held key return false and are
		// left unhandled here.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void show() {
		// super.show() must come first, because on first display it runs onCreate, which assigns
		// imageView before Glide targets it.
		super.show();
		Glide.with(context)
				.load(R.drawable.block_loading)
				.asGif()
				.diskCacheStrategy(DiskCacheStrategy.SOURCE)
				.into(imageView);
	}
}
