/*
 * A FrameLayout root that createPage builds. It inflates public_loading_layout into itself,
 * inflates the caller's page layout into frame_content, and keeps the loading_layout view so that
 * loading and finish can show and hide it over the page. mLoadingLayout is set only by createPage,
 * so loading and finish need a page made that way.
 */
package com.letv.loginsdk.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.letv.loginsdk.R;

/**
 * 页面根布局：页面内容上面叠加一个加载层
 */
public class PublicLoadLayout extends FrameLayout {

	private View mLoadingLayout;

	public PublicLoadLayout(Context context) {
		super(context);
	}

	public PublicLoadLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 创建页面：layoutId 的内容放进加载布局
	 */
	public static PublicLoadLayout createPage(Activity activity, int layoutId) {
		PublicLoadLayout page = new PublicLoadLayout(activity);
		LayoutInflater inflater = LayoutInflater.from(activity);
		View loadLayout = inflater.inflate(R.layout.public_loading_layout, page, true);
		ViewGroup content = (ViewGroup) loadLayout.findViewById(R.id.frame_content);
		// The page content is inflated into frame_content inside the loading layout, so the
		// overlay view comes from public_loading_layout and not from the caller's layout.
		inflater.inflate(layoutId, content, true);
		page.mLoadingLayout = page.findViewById(R.id.loading_layout);
		return page;
	}

	/**
	 * 显示加载层
	 *
	 * @param isBlockTouch 加载时是否拦截页面点击
	 */
	public void loading(boolean isBlockTouch) {
		// A clickable overlay consumes taps, so the views beneath it get none while it is shown.
		mLoadingLayout.setClickable(isBlockTouch);
		mLoadingLayout.setVisibility(View.VISIBLE);
	}

	/** 隐藏加载层 */
	public void finish() {
		mLoadingLayout.setVisibility(View.GONE);
	}
}
