/*
 * A dialog with cancel and ensure buttons; when hasCancelButton is false, both are hidden and a
 * single only-ensure button is shown instead. Every click dismisses the dialog, and any button
 * other than cancel calls the callback.
 */
package com.letv.loginsdk.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import com.letv.loginsdk.R;

/**
 * 设置昵称提示对话框：确定后回调；hasCancelButton 为 false 时只有确定按钮
 */
public class ShortcutNicknameDialog extends Dialog implements View.OnClickListener {

	public interface ShortcutNicknameDialogCallback {
		void onclick();
	}

	private final boolean mHasCancelButton;
	private final ShortcutNicknameDialogCallback mCallback;

	public ShortcutNicknameDialog(Activity activity, boolean hasCancelButton, ShortcutNicknameDialogCallback callback) {
		super(activity, R.style.prompt_dialog_with_corner);
		mHasCancelButton = hasCancelButton;
		mCallback = callback;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shortcut_nickname_dialog_layout);
		View cancel = findViewById(R.id.shortcut_nickname_cancle_tx);
		View ensure = findViewById(R.id.shortcut_nickname_ensure_tx);
		View onlyEnsure = findViewById(R.id.shortcut_nickname_onlyensure_tx);
		// When the flag is true, the only-ensure button keeps whatever visibility the layout gives
		// it.
		if (!mHasCancelButton) {
			cancel.setVisibility(View.GONE);
			ensure.setVisibility(View.GONE);
			onlyEnsure.setVisibility(View.VISIBLE);
		}
		cancel.setOnClickListener(this);
		ensure.setOnClickListener(this);
		onlyEnsure.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		dismiss();
		// Both ensure and only-ensure reach the callback, so it runs in either mode.
		if (v.getId() != R.id.shortcut_nickname_cancle_tx) {
			mCallback.onclick();
		}
	}
}
