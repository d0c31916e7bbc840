/*
 * On each change notification, reads the newest inbox SMS. If its body contains a
 * language-specific marker, it strips every non-digit and writes the remaining digits into the
 * verification field, but only when that field is empty. The last handled message id is kept in
 * preferences, so each message is processed at most once.
 */
package com.letv.loginsdk.utils;

import android.app.Activity;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.EditText;

import com.letv.loginsdk.LetvLoginSdkManager;
import com.letv.loginsdk.db.PreferencesManager;

import java.util.regex.Pattern;

public class GetSmsContent extends ContentObserver {
	public static final String SMS_URI_INBOX = "content://sms/inbox";
	private Activity activity = null;
	private String smsContent = "";
	private EditText verifyText = null;
	private String markString;

	public GetSmsContent(Activity activity, Handler handler, EditText verifyText) {
		super(handler);
		this.activity = activity;
		this.verifyText = verifyText;
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);

		// For a language code outside the three listed, markString keeps whatever value an earlier
		// change set.
		if ("zh-cn".equals(LetvLoginSdkManager.LANGUAGE)) {
			markString = "乐视";
		} else if ("zh-hk".equals(LetvLoginSdkManager.LANGUAGE)) {
			markString = "樂視";
		} else if ("en-us".equals(LetvLoginSdkManager.LANGUAGE)) {
			markString = "Le";
		}

		Cursor cursor = null;
		// 读取收件箱中最新的短信
		cursor = activity
				.managedQuery(Uri.parse(SMS_URI_INBOX), new String[] { "_id",
						"address", "body", "read" }, null, null, "date desc");
		// "date desc" puts the newest message first, so moveToFirst reads only the latest one.
		if (cursor != null && cursor.moveToFirst()) {
			String smsbody = cursor.getString(cursor.getColumnIndex("body"));
			String smsId = cursor.getString(cursor.getColumnIndex("_id"));
			if (!smsId.equals(PreferencesManager.getInstance().getSmsId())) {// 短信只取一次

				PreferencesManager.getInstance().setSmsId(smsId);
				System.out.println("smsId==" + smsId);
				if (smsbody.contains(markString)){//过滤短信
					String regEx = "[^0-9]";
					Pattern p = Pattern.compile(regEx);
					// Every digit in the body is kept, not just the code. For example, "code 4821,
					// valid 5 min" yields "48215".
					smsContent = p.matcher(smsbody.toString()).replaceAll("").trim().toString();
					LogInfo.log("YDD","edittext=2=empty:"+TextUtils.isEmpty(verifyText.getText().toString().trim()));
					// Text the user has already typed is never overwritten.
					if (TextUtils.isEmpty(verifyText.getText().toString().trim())) {
						verifyText.setText(smsContent);
					}
				}
			}
		}
	}
}
