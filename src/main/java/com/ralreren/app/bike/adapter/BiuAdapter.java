/*
 * Binds each row of an activity list: a duration label, the title, the description, a cover image
 * loaded through Glide, and a row of tag labels built at run time. getView reads the item at the
 * given position from mDatas, which ListBaseAdapter holds. It reuses convertView when the list
 * hands one over, and looks up child views through ViewHolder.get. A ViewStub progress area is
 * shown on each bind until Glide reports success or failure.
 */
package com.ralreren.app.bike.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.ViewTarget;
import com.ralreren.app.bike.R;
import com.ralreren.app.bike.bean.BiuActivity;
import com.ralreren.app.bike.typeface.TypefaceManager;
import com.ralreren.app.bike.utils.UIUtils;

import java.util.List;

public class BiuAdapter extends ListBaseAdapter<BiuActivity.Activities> {

    /**
     * Holds the item of the row most recently bound by getView; every call overwrites it.
     */
    private BiuActivity.Activities activity;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Context context = parent.getContext();
        // A row is inflated only when there is no recycled view to rebind; otherwise the old row's
        // views are refilled below.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_biu_list, null);
        }

        final ViewStub biu_progress_iv = (ViewStub) ViewHolder.get(convertView, R.id.biu_progress_iv);
        final ImageView biu_biu_iv = (ImageView) ViewHolder.get(convertView, R.id.biu_img_iv);
        final TextView biu_duration_tv = (TextView) ViewHolder.get(convertView, R.id.biu_duration_tv);
        final LinearLayout biu_tags_ll = (LinearLayout) ViewHolder.get(convertView, R.id.biu_tags_ll);
        final TextView biu_title_tv = (TextView) ViewHolder.get(convertView, R.id.biu_title_tv);
        final TextView biu_subtitle_tv = (TextView) ViewHolder.get(convertView, R.id.biu_subtitle_tv);

        activity = mDatas.get(position);

        // The singular label is used only for exactly one day, so 0 gives "0 Days" and 3 gives "3
        // Days".
        if (activity.durationDay == 1) {
            biu_duration_tv.setText(activity.durationDay + " Day");
        } else {
            biu_duration_tv.setText(activity.durationDay + " Days");
        }
        biu_duration_tv.setTypeface(TypefaceManager.fromApplication().getDINAlternateBold());

        biu_title_tv.setText(activity.name);
        biu_subtitle_tv.setText(activity.desc);
        // The progress stub is made visible on every bind because a recycled row may have hidden
        // it after an earlier load finished.
        biu_progress_iv.setVisibility(View.VISIBLE);

        // DiskCacheStrategy.RESULT keeps the decoded, transformed bitmap on disk. The ViewTarget
        // binds the request to biu_biu_iv, so a newer load into the same recycled ImageView
        // replaces the older one.
        Glide.with(context)
                .load(activity.frontPageImgUrl)
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .into(new ViewTarget<ImageView, Bitmap>(biu_biu_iv) {
                    @Override
                    public void onLoadStarted(Drawable placeholder) {
                        super.onLoadStarted(placeholder);
                        // The default image is shown while loading so a recycled row does not keep
                        // showing the previous item's picture.
                        biu_biu_iv.setImageResource(R.drawable.back_default);
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        biu_progress_iv.setVisibility(View.GONE);
                        biu_biu_iv.setImageResource(R.drawable.back_default);
                    }

                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                        biu_progress_iv.setVisibility(View.GONE);
                        biu_biu_iv.setImageBitmap(bitmap);
                    }
                });

        // 设置标签
        biu_tags_ll.removeAllViews();
        // Tag views from a previous item are removed first, so the count is zero here and the loop
        // below rebuilds the tags for this item only.
        if (biu_tags_ll.getChildCount() == 0) {
            List<String> tags = activity.tags;
            // A null tag list leaves the row with no tags at all.
            if (activity.tags != null) {
                for (int i = 0; i < activity.tags.size(); i++) {
                    View view = UIUtils.inflate(R.layout.item_biu_tag);
                    TextView tag_text = (TextView) view.findViewById(R.id.biu_tag);
                    tag_text.setText(tags.get(i));

                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            context.getResources().getDimensionPixelSize(R.dimen.y34)
                    );
                    layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;

                    // The first tag takes the x27 left margin and each later tag x22, so the space
                    // before the first label can differ from the gaps between labels. Every tag
                    // gets the fixed y34 height.
                    if ( i == 0 ) {
                        layoutParams.leftMargin = context.getResources().getDimensionPixelSize(R.dimen.x27);
                    } else {
                        layoutParams.leftMargin = context.getResources().getDimensionPixelSize(R.dimen.x22);
                    }

                    view.setLayoutParams(layoutParams);
                    biu_tags_ll.addView(view);
                }
            }
        }

        return convertView;
    }

}
