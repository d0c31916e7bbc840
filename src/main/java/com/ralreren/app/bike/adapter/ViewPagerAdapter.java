/*
 * Shows one image per URL in a ViewPager: each page is a new ImageView that Glide loads into, with
 * back_default shown while loading and on failure, and each page is removed when the pager
 * destroys it.
 */
package com.ralreren.app.bike.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ralreren.app.bike.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 大图浏览适配器：每页一张图片（URL）。
 */
public class ViewPagerAdapter extends PagerAdapter {
    private List<String> urls = new ArrayList<String>();

    public void setData(List<String> urls) {
        // The list is held as given, not copied, so later edits to it reach the pager only after
        // another setData or notifyDataSetChanged.
        this.urls = urls;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return urls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView image = new ImageView(container.getContext());
        // FIT_CENTER scales the whole image into the page while keeping its aspect ratio.
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        Glide.with(container.getContext()).load(urls.get(position)).placeholder(R.drawable.back_default)
                .error(R.drawable.back_default).into(image);
        container.addView(image);
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
