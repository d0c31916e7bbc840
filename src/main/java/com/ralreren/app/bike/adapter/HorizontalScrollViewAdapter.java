/*
 * Shows a gallery of image URLs as fixed-size cells. Each cell spins a progress image while Glide
 * loads the URL at its position, then stops the spin and shows the bitmap, or a default picture on
 * failure. The URL list passed to the constructor becomes mDatas directly.
 */
package com.ralreren.app.bike.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.ralreren.app.bike.R;
import com.ralreren.app.bike.utils.UIUtils;

import java.util.List;

/**
 * 详情_画廊 Horizontal Scroll View adapter
 */
public class HorizontalScrollViewAdapter extends ListBaseAdapter<String> {

    private Context context;
    /**
     * Every newly inflated cell gets this same x208 width and x135 height, read from dimens once
     * when the adapter is built.
     */
    private ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
            UIUtils.getDimens(R.dimen.x208),
            UIUtils.getDimens(R.dimen.x135));

    public HorizontalScrollViewAdapter(Context context, List<String> mImages) {
        this.context = context;
        this.mDatas = mImages;
    }

    /**
     * One Animation, loaded on first use and shared by every cell's progress image.
     */
    private Animation anim;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_rent_sight_gallery, null);
            convertView.setLayoutParams(params);
        }

        final ImageView rent_sight_iv = (ImageView) ViewHolder.get(convertView, R.id.rent_boutique_gallery_img);
        final ImageView rent_sight_pb = (ImageView) ViewHolder.get(convertView, R.id.rent_boutique_gallery_progress);

        if (anim == null) {
            anim = AnimationUtils.loadAnimation(context, R.anim.rotate_repeat);
        }
        // The linear interpolator keeps the rotation at a constant speed instead of easing at the
        // ends of each turn.
        anim.setInterpolator(new LinearInterpolator());
        rent_sight_pb.startAnimation(anim);

        // A SimpleTarget is not bound to a view, so the callbacks write into the two ImageViews
        // captured during this bind, whichever row they belong to when the load completes.
        Glide.with(context)
            .load(mDatas.get(position))
            .asBitmap()
            .diskCacheStrategy(DiskCacheStrategy.RESULT)
            .into(new SimpleTarget<Bitmap>() {
                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    rent_sight_pb.clearAnimation();
                    rent_sight_pb.setVisibility(View.INVISIBLE);
                    rent_sight_iv.setImageResource(R.drawable.back_default);
                }

                @Override
                public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                    rent_sight_pb.clearAnimation();
                    rent_sight_pb.setVisibility(View.INVISIBLE);
                    rent_sight_iv.setImageBitmap(bitmap);
                }
            });
        return convertView;
    }

}
