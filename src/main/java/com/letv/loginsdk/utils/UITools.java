/*
 * Shows short toasts and hides the soft keyboard. One static toast is kept, so each new message
 * cancels the one still showing instead of queueing behind it.
 */
package com.letv.loginsdk.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

/**
 * 提示与键盘
 */
public class UITools {

	public static Toast mToast;

	public static void showToast(Context context, int resId) {
		showToast(context, context.getString(resId));
	}

	public static void showToast(Context context, int resId, boolean show) {
		if (show) {
			showToast(context, resId);
		}
	}

	public static void showToast(Context context, String text) {
		// A null context or empty text shows nothing, so an empty string resource produces no
		// toast.
		if (context == null || TextUtils.isEmpty(text)) {
			return;
		}
		if (mToast != null) {
			mToast.cancel();
		}
		// Uses the application context so the stored toast does not hold on to an Activity.
		mToast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
		mToast.show();
	}

	public static void hideSoftkeyboard(Activity activity) {
		View view = activity.getCurrentFocus();
		// Without a focused view there is no window token, so nothing is hidden.
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
}
