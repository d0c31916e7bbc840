/*
 * An AutoCompleteTextView that rebuilds its adapter after every edit. Each suggestion is the text
 * before the first "@" joined to a suffix from arrEmailNames. A suffix is used when it starts with
 * the typed part from "@" onward but is not equal to it. A threshold of 1 lets suggestions appear
 * after a single character.
 */
package com.letv.loginsdk.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import com.letv.loginsdk.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 账号输入框：输入 "@" 后提示常用邮箱后缀
 */
public class EmailAutoCompleteTextView extends AutoCompleteTextView {

	private final String[] mEmailNames;

	public EmailAutoCompleteTextView(Context context) {
		this(context, null);
	}

	public EmailAutoCompleteTextView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.autoCompleteTextViewStyle);
	}

	public EmailAutoCompleteTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mEmailNames = getResources().getStringArray(R.array.arrEmailNames);
		setThreshold(1);
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String text = s.toString();
				int at = text.indexOf('@');
				List<String> hints = new ArrayList<String>();
				// The index must be greater than 0, so text that begins with "@" or has no "@" at
				// all yields no hints.
				if (at > 0) {
					for (String name : mEmailNames) {
						if (name.startsWith(text.substring(at)) && !name.equals(text.substring(at))) {
							hints.add(text.substring(0, at) + name);
						}
					}
				}
				// A fresh adapter is set on every edit, including an empty one, so stale
				// suggestions are dropped.
				setAdapter(new ArrayAdapter<String>(getContext(), R.layout.mail_item, R.id.email_item_text, hints));
			}
		});
	}
}
