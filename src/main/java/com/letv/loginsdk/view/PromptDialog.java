/*
 * A dialog filled from a text map: "title" and "content" go to the two text views, and "YES"
 * becomes the confirm button's label. The other button keeps its layout text. Every click
 * dismisses the dialog, then calls the confirm or the cancel callback; either callback may be
 * null.
 */
package com.letv.loginsdk.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.letv.loginsdk.R;

import java.util.Map;

/**
 * 提示对话框：标题、内容（text 的 "title"、"content"），确定按钮文字为 "YES"，另有取消按钮
 */
public class PromptDialog extends Dialog implements View.OnClickListener {

	public interface PromptDialogCallback {
		void onclick();
	}

	public interface PromptDialogCancelCallback {
		void onclick();
	}

	private final Map<String, String> mTextMap;
	private final PromptDialogCallback mCallback;
	private final PromptDialogCancelCallback mCancelCallback;
	private TextView mYesText;
	private TextView mNoText;

	/**
	 * @param cancelable 是否可按返回键关闭
	 */
	public PromptDialog(Context context, boolean cancelable, Map<String, String> textMap,
			PromptDialogCallback callback, PromptDialogCancelCallback cancelCallback) {
		super(context, R.style.prompt_dialog_with_corner);
		// This is passed straight to Dialog.setCancelable, which controls whether the back key
		// closes the dialog.
		setCancelable(cancelable);
		mTextMap = textMap;
		mCallback = callback;
		mCancelCallback = cancelCallback;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.prompt_dialog_layout);
		((TextView) findViewById(R.id.dialog_title_tx)).setText(mTextMap.get("title"));
		((TextView) findViewById(R.id.dialog_content_tx)).setText(mTextMap.get("content"));
		mYesText = (TextView) findViewById(R.id.dialog_yes_tx);
		mNoText = (TextView) findViewById(R.id.dialog_no_tx);
		// A missing key gives null, and TextView shows null as empty text.
		mYesText.setText(mTextMap.get("YES"));
		mYesText.setOnClickListener(this);
		mNoText.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		dismiss();
		// Views are compared by identity; any other clicked view, which here is only the no
		// button, goes to the cancel callback.
		if (v == mYesText) {
			if (mCallback != null) {
				mCallback.onclick();
			}
		} else if (mCancelCallback != null) {
			mCancelCallback.onclick();
		}
	}
}
