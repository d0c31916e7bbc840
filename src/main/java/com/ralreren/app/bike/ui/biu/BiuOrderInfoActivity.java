/*
 * Shows a booking notice passed in the launching intent as HTML, rendered into one text view under
 * a fixed title.
 */
package com.ralreren.app.bike.ui.biu;

import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import com.ralreren.app.bike.R;

public class BiuOrderInfoActivity extends BaseActivity {
	
	private TextView mInfoText;

	@Override
	protected int setView() {
		return R.layout.fragment_biu_order_info;
	}

	@Override
	protected int setTitle() {
		return R.string.biu_booking_notice;
	}

	@Override
	protected void findViews(View rootView) {
		mInfoText = (TextView) rootView.findViewById(R.id.info_text);
	}

	@Override
	protected void initData() {
		String bookNotice = getIntent().getStringExtra("bookNotice");
		// HTML tags in the "bookNotice" extra become text styling instead of showing as literal
		// markup.
		Spanned result = Html.fromHtml(bookNotice);
		mInfoText.setText(result);
	}
}
