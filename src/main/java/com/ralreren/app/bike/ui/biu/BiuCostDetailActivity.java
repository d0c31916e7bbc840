/*
 * Shows the cost items of a trip in a swipeable pager, opening at the item chosen by the caller.
 * The launching Intent supplies the item list under "Costs" and the start index under "Position".
 * Each page shows the image from an item's URL. The shared text, price, icon and tag views and the
 * row of indicator dots are redrawn for whichever page is selected. onCreate runs findViews,
 * setListeners and initData in that order, because each step uses views looked up by the one
 * before.
 */
package com.ralreren.app.bike.ui.biu;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralreren.app.bike.R;
import com.ralreren.app.bike.adapter.ViewPagerAdapter;
import com.ralreren.app.bike.bean.Cost;
import com.ralreren.app.bike.typeface.TypefaceManager;
import com.ralreren.app.bike.ui.rent.DepthPageTransformer;
import com.ralreren.app.bike.utils.NumberFormatUtils;
import com.ralreren.app.bike.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class BiuCostDetailActivity extends Activity implements ViewPager.OnPageChangeListener {
	private List<String> images = new ArrayList<String>();
	private Button mClose;
	private ViewPager mPager;
	private ViewPagerAdapter adapter;
	private LinearLayout mContainer;
	private DepthPageTransformer transformer;
	private TextView mTitle, mDesc, mPrice, mTag;
	private ImageView mIcon;
	/**
	 * Kept as a field so that onPageSelected can look up the item for a page index.
	 */
	private List<Cost> costs;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_biu_detail_cost);
		findViews();
		setListeners();
		initData();
	}

	private void findViews() {
		mClose = (Button) findViewById(R.id.biu_cost_image_close);
		mTitle = (TextView) findViewById(R.id.biu_cost_txt_title);
		mDesc = (TextView) findViewById(R.id.biu_cost_txt_detail);
		mPrice = (TextView) findViewById(R.id.biu_cost_txt_price);
		mIcon = (ImageView) findViewById(R.id.biu_detail_cost_img);
		mTag = (TextView) findViewById(R.id.biu_detail_cost_tag);
		mPager = (ViewPager) findViewById(R.id.biu_cost_image_viewpager);
		mContainer = (LinearLayout) findViewById(R.id.biu_cost_point_container);
	}

	private void setListeners() {
		mClose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mPager.setOnPageChangeListener(this);
	}

	private void initData() {
		Intent intent = getIntent();
		costs = (List<Cost>) intent.getSerializableExtra("Costs");
		int position = intent.getIntExtra("Position", 0);
		// The list must hold an entry at Position, because it is read here before any size check.
		Cost cost = costs.get(position);
		setView(cost);
		adapter = new ViewPagerAdapter();
		// The transformer is created once and kept, so a repeat call reuses the same instance.
		if (transformer == null) {
			transformer = new DepthPageTransformer();
		}
		mPager.setPageTransformer(true, transformer);
		// With an empty list the pager gets no adapter and no dots are drawn.
		if (costs == null || costs.size() == 0) {
			return;
		}
		// Image URLs are added in list order, so page i shows costs[i]; onPageSelected and
		// initPoints depend on this matching.
		for (int i = 0; i < costs.size(); i++) {
			Cost c = costs.get(i);
			images.add(c.getUrl());
		}
		adapter.setData(images);
		mPager.setAdapter(adapter);
		mPager.setCurrentItem(position);
		initPoints(images, position);
	}
	
	private void setView(Cost cost) {
		mTitle.setText(cost.getTitle());
		mDesc.setText(cost.getDesc());
		mPrice.setTypeface(TypefaceManager.fromApplication().getAvenirNextBold());
		mPrice.setText(NumberFormatUtils.moneyFormat(cost.getValue()));
		mIcon.setBackgroundResource(cost.getImage());
		// 1: paid item, 2: free, 3: gift; free and gift prices are struck through
		switch (cost.getType()) {
		case 1:
			mTag.setVisibility(View.INVISIBLE);
			// Clearing the flags removes any strike-through left on the shared price view by a
			// free or gift page seen earlier.
			mPrice.getPaint().setFlags(0);
			break;
		case 2:
			mTag.setVisibility(View.VISIBLE);
			mTag.setText(UIUtils.getString(R.string.biu_detail_free));
			mPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
			break;
		case 3:
			mTag.setVisibility(View.VISIBLE);
			mTag.setText(UIUtils.getString(R.string.biu_detail_gift));
			mPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
			break;

		// Any other type leaves the tag visibility and the price flags as the previous page set
		// them.
		default:
			break;
		}
	}

	/**
	 * Builds one y16 square dot per image, with an x24 gap before each dot except the first. Only
	 * the dot at the start position is marked selected. The container is emptied first so that
	 * dots never pile up.
	 */
	private void initPoints(List<String> spotsImg, int position) {
		mContainer.removeAllViews();
		for (int i = 0; i < spotsImg.size(); i++) {
			ImageView image = new ImageView(this);
			image.setBackgroundResource(R.drawable.image_point_selector);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					UIUtils.getDimens(R.dimen.y16),
					UIUtils.getDimens(R.dimen.y16));
			if (i != 0) {
				params.leftMargin = UIUtils.getDimens(R.dimen.x24);
			}
			image.setLayoutParams(params);
			mContainer.addView(image);
			if (i == position) {
				image.setSelected(true);
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
		// Redraws the text area for the new page and marks only the matching dot selected; !(i !=
		// position) holds just when i equals position.
		Cost cost = costs.get(position);
		setView(cost);
		int count = mContainer.getChildCount();
		for (int i = 0; i < count; i++) {
			ImageView image = (ImageView) mContainer.getChildAt(i);
			image.setSelected(!(i != position));
		}
	}

}
