/*
 * Shows three registration pages (mobile, email, message) in a ViewPager, with a row of tab labels
 * and a cursor bar that slides under the selected tab. Tapping a tab and swiping a page both end
 * in setSelected, which dims the other labels. The cursor is one page-width slice of the screen,
 * and PageChangeListener slides it from the old page's slot to the new one. The title bar's left
 * button closes the screen.
 */
package com.letv.component.login.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.letv.component.login.R;
import com.letv.component.login.view.TitleView;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class LetvRegisterActivity extends BaseActivity implements View.OnClickListener {
	public static final String PAGETAG = "PAGETAG";

	private ViewPager mVpager;
	private LinearLayout mCursor;
	private TextView mPhone, mEmail, mMessage;
	/**
	 * Label order matches fragment order, so one index selects both a label and its page.
	 */
	private List<TextView> textList = new ArrayList<TextView>();
	private int bmpW;
	private int offset = 0;// 动画图片偏移量
	/**
	 * Index of the page the cursor sits under; onPageSelected reads it as the animation's start.
	 */
	private int currIndex = 0;// 当前页卡编号
	private ArrayList<Fragment> mFragmentList;
	private TitleView mTitleView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_register_activity);
		textList.clear();
		mVpager = (ViewPager) findViewById(R.id.viewpager);
		mCursor = (LinearLayout) findViewById(R.id.tab_cursor);
		mPhone = (TextView) findViewById(R.id.phone_tab);
		mEmail = (TextView) findViewById(R.id.email_tab);
		mMessage = (TextView) findViewById(R.id.message_tab);
		textList.add(mPhone);
		textList.add(mEmail);
		textList.add(mMessage);

		mFragmentList = new ArrayList<Fragment>();
		Fragment mobileFragment = new RegisterMobileFragment();
		Fragment emailFragment = new RegisterEmailFragment();
		Fragment messageFragment = new RegisterMessageFragment();
		mFragmentList.add(mobileFragment);
		mFragmentList.add(emailFragment);
		mFragmentList.add(messageFragment);
		initTitleView();
		mVpager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), mFragmentList));
		mVpager.setOnPageChangeListener(new PageChangeListener());
		mPhone.setOnClickListener(this);
		mEmail.setOnClickListener(this);
		mMessage.setOnClickListener(this);

		setSelected(currIndex);
		mVpager.setCurrentItem(currIndex);
		InitImage();

	}

	/**
	 * Indexes outside the label list are ignored. The chosen label gets full opacity and the
	 * others 0.3.
	 */
	public void setSelected(int index) {
		if (index < textList.size()) {
			for (int i = 0; i < textList.size(); i++) {
				TextView tx = textList.get(i);
				if (i == index) {
					tx.setAlpha(1.0f);
				} else {
					tx.setAlpha(0.3f);
				}
			}
		}
	}

	/**
	 * Splits the screen width evenly among the pages. For example, 1080 px over 3 pages gives a
	 * cursor 360 px wide and 4 px high, and each page shift moves it 360 px.
	 */
	public void InitImage() {
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int screenW = wm.getDefaultDisplay().getWidth();
		bmpW = screenW / mFragmentList.size();
		offset = bmpW;

		ViewGroup.LayoutParams param = mCursor.getLayoutParams();
		param.width = offset;
		param.height = 4;
		mCursor.setLayoutParams(param);
	}

	private void initTitleView() {
		mTitleView = (TitleView) this.findViewById(R.id.title_view);
		mTitleView.setTitleButtonClickListener(titleButtonClickListener);
		mTitleView.setLeftIcon(R.drawable.skip);

	}

	private TitleView.TitleButtonClickListener titleButtonClickListener = new TitleView.TitleButtonClickListener() {

		@Override
		public void onRightButtonClick(View view) {

		}

		@Override
		public void onLeftButtonClick(View view) {
			LetvRegisterActivity.this.finish();
		}
	};

	@Override
	public void onClick(View view) {
		int idexId = view.getId();
		// setCurrentItem fires onPageSelected when the page actually changes, and that is what
		// moves the cursor.
		if (idexId == R.id.phone_tab) {
			setSelected(0);
			mVpager.setCurrentItem(0);
		} else if (idexId == R.id.email_tab) {
			setSelected(1);
			mVpager.setCurrentItem(1);
		} else if (idexId == R.id.message_tab) {
			setSelected(2);
			mVpager.setCurrentItem(2);
		}
	}

	/**
	 * Hands the pager the same fragment instances created in onCreate, in list order.
	 */
	class MyFragmentPagerAdapter extends FragmentPagerAdapter {
		ArrayList<Fragment> list;

		public MyFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> list) {
			super(fm);
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Fragment getItem(int position) {
			return list.get(position);
		}

	}

	private class PageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int index) {
			// The start point uses the old currIndex, so it must be read before the update below.
			// For example, going from page 0 to page 2 with offset 360 slides from 0 to 720;
			// fillAfter keeps the cursor at 720 once the animation ends.
			Animation animation = new TranslateAnimation(currIndex * offset, offset * index, 0, 0);

			currIndex = index;

			animation.setFillAfter(true);
			animation.setDuration(200);
			mCursor.startAnimation(animation);
			setSelected(currIndex);
		}

		@Override
		public void onPageScrollStateChanged(int position) {

		}

		@Override
		public void onPageScrolled(int position, float arg1, int arg2) {
		}

	}
}
