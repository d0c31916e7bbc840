/*
 * Presents a sheet with take-photo, open-album and cancel entries. A tap on any of them is
 * forwarded, with the tapped view, to the caller's listener, and then the sheet is dismissed. The
 * caller therefore tells the choices apart, cancel included, by the view it receives.
 */
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bigkoo.pickerview.view.BasePickerView;

public class MinePhotoPickerView extends BasePickerView implements
		View.OnClickListener {
	private TextView takePhotoView;
	private TextView openAlbumView;
	private TextView cancelView;
	private final View.OnClickListener onclickListener;

	public MinePhotoPickerView(Context context, View.OnClickListener onClickListener) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.pickerview_photo, contentContainer);
		takePhotoView = (TextView) findViewById(R.id.mine_take_photo);
		openAlbumView = (TextView) findViewById(R.id.mine_open_album);
		cancelView = (TextView) findViewById(R.id.mine_photo_cancel);
		// All three entries route through this class's onClick, so dismissal always follows the
		// caller's handling.
		onclickListener = onClickListener;
		takePhotoView.setOnClickListener(this);
		openAlbumView.setOnClickListener(this);
		cancelView.setOnClickListener(this);
	}

	public void onClick(View v) {
		onclickListener.onClick(v);
		dismiss();

	}

}
