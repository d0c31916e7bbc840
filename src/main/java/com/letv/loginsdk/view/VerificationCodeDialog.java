/*
 * A dialog for an image captcha. onCreate requests an image through GetResponseTask, and each
 * response sets the bitmap and records its captchaId. Tapping the image requests a new one.
 * Confirming with non-blank trimmed input dismisses the dialog and passes the input with the
 * latest captchaId; blank input shows a toast and keeps the dialog open.
 */
package com.letv.loginsdk.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.letv.loginsdk.R;
import com.letv.loginsdk.network.task.GetResponseTask;
import com.letv.loginsdk.network.task.VfResponseCallback;
import com.letv.loginsdk.utils.UITools;

/**
 * 图片验证码对话框：显示验证码图片（点击换一张），确定后回调输入的验证码和 captchaId
 */
public class VerificationCodeDialog extends Dialog implements View.OnClickListener {

	public interface VerificationCodeDialogCallback {
		void onclick(String code, String captchaId);
	}

	private final Activity mActivity;
	private final VerificationCodeDialogCallback mCallback;
	private EditText mCodeEdit;
	private ImageView mCodeImage;
	/**
	 * This stays null until the first response arrives, so confirming before then passes null.
	 */
	private String mCaptchaId;

	public VerificationCodeDialog(Activity activity, VerificationCodeDialogCallback callback) {
		super(activity, R.style.prompt_dialog_with_corner);
		mActivity = activity;
		mCallback = callback;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.verficationcode_dialog_layout);
		mCodeEdit = (EditText) findViewById(R.id.verificationCode_dialog_edit);
		mCodeImage = (ImageView) findViewById(R.id.verificationCode_dialog_imageview);
		mCodeImage.setOnClickListener(this);
		findViewById(R.id.verfication_dialog_sure_btn).setOnClickListener(this);
		loadCode();
	}

	private void loadCode() {
		GetResponseTask.getGetResponseTaskInstance().getGetverification(mActivity, new VfResponseCallback() {
			@Override
			public void responseBitmap(Bitmap bitmap, String captchaId) {
				mCodeImage.setImageBitmap(bitmap);
				// Each reload replaces the id, so the id sent with the code always belongs to the
				// image loaded most recently.
				mCaptchaId = captchaId;
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Tapping the image only reloads it and never dismisses the dialog.
		if (v == mCodeImage) {
			loadCode();
			return;
		}
		String code = mCodeEdit.getText().toString().trim();
		if (TextUtils.isEmpty(code)) {
			UITools.showToast(mActivity, R.string.login_rightvf_hint_text);
			return;
		}
		// Dismissal happens only after the input check passes.
		dismiss();
		mCallback.onclick(code, mCaptchaId);
	}
}
