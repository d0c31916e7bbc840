/*
 * Shows a bottom popup for choosing where the avatar comes from. The camera option points static
 * imageUri at head_camera.jpg in the external cache and starts capture with request code 4; the
 * gallery option starts a pick with code 3. The activity handles the results, and it can then call
 * crop, which uses code 5, and savePic, which writes head.jpg in the internal cache. The static
 * imageUri lets the activity find the captured photo when the result arrives.
 */
package com.letv.loginsdk.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.letv.loginsdk.R;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 头像来源选择：拍照（请求码 4）、相册（3），再裁剪（5）
 */
public class SelectHeadPicPopwindow extends PopupWindow implements View.OnClickListener {

	/** 拍照图片保存位置 */
	public static Uri imageUri;

	private final Activity mActivity;

	public SelectHeadPicPopwindow(Activity activity) {
		super(LayoutInflater.from(activity).inflate(R.layout.select_head_pic_popwindow, null),
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mActivity = activity;
		View view = getContentView();
		view.findViewById(R.id.select_from_camera_tv).setOnClickListener(this);
		view.findViewById(R.id.select_from_image_tv).setOnClickListener(this);
		view.findViewById(R.id.cancle_tv).setOnClickListener(this);
		setBackgroundDrawable(new ColorDrawable(0));
		setAnimationStyle(R.style.popwindow_anim_style);
	}

	public void showPopupWindow(View parent) {
		showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}

	@Override
	public void onClick(View v) {
		dismiss();
		if (v.getId() == R.id.select_from_camera_tv) {
			// This is overwritten on every camera tap, so only the latest capture path is kept.
			imageUri = Uri.fromFile(new File(mActivity.getExternalCacheDir(), "head_camera.jpg"));
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// EXTRA_OUTPUT asks the camera to write the full image to this file instead of
			// returning a thumbnail.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			mActivity.startActivityForResult(intent, 4);
		} else if (v.getId() == R.id.select_from_image_tv) {
			Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			intent.setType("image/*");
			mActivity.startActivityForResult(intent, 3);
		}
	}

	/** 裁剪为 200x200 的正方形，结果在 "data" 中返回 */
	public void crop(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// The crop is fixed to a 1:1 aspect ratio, and "return-data" asks for the cropped bitmap
		// in the result's "data" extra instead of a file.
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra("return-data", true);
		mActivity.startActivityForResult(intent, 5);
	}

	/** 保存图片到缓存目录，返回文件路径 */
	public String savePic(Bitmap bitmap) {
		// The same file name is used each time, so every save overwrites the previous head.jpg.
		File file = new File(mActivity.getCacheDir(), "head.jpg");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// JPEG at quality 90; a false return from compress yields null, and the finally block
			// still closes the stream.
			if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
				return null;
			}
			out.close();
			// Nulling out after a successful close keeps the finally block from closing the stream
			// twice.
			out = null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception ignored) {
				}
			}
		}
		return file.getAbsolutePath();
	}
}
