/*
 * Shows the user's saved routes as list rows, each with a Glide-loaded route image, name, start
 * and end points, length, scenic-spot count and a button that deletes the route on the server.
 * When the server confirms, the id is also passed to MainActivity.deleteRoadBookItem and the row
 * is dropped from the adapter's data. The owning RoadBookActivity then shows its empty view once
 * no rows remain.
 */
package com.ralreren.app.bike.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.ralreren.app.bike.R;
import com.ralreren.app.bike.bean.MyRoadBook;
import com.ralreren.app.bike.http.HttpCallback;
import com.ralreren.app.bike.http.HttpHelper;
import com.ralreren.app.bike.ui.MainActivity;
import com.ralreren.app.bike.ui.mine.activity.RoadBookActivity;

/**
 * 线路收藏适配器
 *
 */

public class RoadBookAdapter extends ListBaseAdapter<MyRoadBook> {
    /**
     * Kept so the delete callback can reach the activity's mNoData view.
     */
    private RoadBookActivity roadBookActivity;
    private Context context;
    /**
     * Reassigned in every getView call, so it refers to the button of the row bound last.
     */
    private Button road_status;

    public RoadBookAdapter(RoadBookActivity roadBookActivity) {
        this.roadBookActivity = roadBookActivity;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        context = parent.getContext();

        final MyRoadBook info = mDatas.get(position);

        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_mine_roadbook, null);
        }
        final ViewStub mine_road_progress_iv = ViewHolder.get(convertView, R.id.road_progress_img);
        final ImageView road_background_img = ViewHolder.get(convertView, R.id.road_background_img);//线路图片
        TextView road_book_title = ViewHolder.get(convertView, R.id.road_book_title);//"标题"
        TextView road_des_title = ViewHolder.get(convertView, R.id.road_des_title);//线路描述文字
        TextView road_whole_length = ViewHolder.get(convertView, R.id.road_whole_length);//线路总长度
        TextView road_spots_count = ViewHolder.get(convertView, R.id.road_spots_count);//景点个数
        road_status = ViewHolder.get(convertView, R.id.road_status);

        if (info != null) {
            road_book_title.setText(info.getName());
            // Joins the begin and end point names with a double dash, so points A and B read
            // "A——B".
            road_des_title.setText(info.getBeginPoint().name + "——" + info.getEndPoint().name);
            road_whole_length.setText(" " + info.getMileage() + "km");
            road_spots_count.setText(" " + info.getSpotsCount());

            // The progress stub is shown before each load, and both the failure and success
            // callbacks hide it again.
            mine_road_progress_iv.setVisibility(View.VISIBLE);
            String imgUrl = info.getRouteSmallImgUrl();
            // A recycled row still carries the Glide target from its earlier binding in this tag.
            // Clearing it cancels that request, so an old image cannot land on the row after the
            // new one.
            Object oldTarget = road_background_img.getTag(R.id.road_background_img);
            if (oldTarget instanceof SimpleTarget) {
                Glide.clear((SimpleTarget<?>) oldTarget);
            }
            // DiskCacheStrategy.RESULT caches the decoded, transformed bitmap rather than the
            // source data.
            SimpleTarget<Bitmap> target = Glide.with(context).load(imgUrl).asBitmap().diskCacheStrategy(DiskCacheStrategy.RESULT).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onLoadStarted(Drawable placeholder) {
                    super.onLoadStarted(placeholder);
                    road_background_img.setImageResource(R.drawable.back_default);
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    mine_road_progress_iv.setVisibility(View.GONE); //既然已经加载失败了，就加载默认图不，哪来进度
                    road_background_img.setImageResource(R.drawable.back_default);
                }

                @Override
                public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                    mine_road_progress_iv.setVisibility(View.GONE);
                    road_background_img.setImageBitmap(bitmap);
                }

            });
            // Stored so that the next binding of this view can find and clear this request.
            road_background_img.setTag(R.id.road_background_img, target);
            final String mRoadId = info.getId();
            // The captured id is what the deletion uses to find the row, so the click still
            // removes the right route even if rows above it were removed after binding.
            road_status.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    deleteRoadBook(position, mRoadId, RoadBookAdapter.this);
                }
            });
        }

        return convertView;
    }

    private void deleteRoadBook(final int position, final String id, final RoadBookAdapter roadBookAdapter) {

        // Local data changes only in onSuccess. No failure handler is overridden here, so when the
        // request fails the row stays in the list.
        HttpHelper.deleteRoadBook(id, new HttpCallback<String>() {

            @Override
            protected void onSuccess(String data) {
                MainActivity.deleteRoadBookItem(id);

                // The row with this id is removed, and the list is redrawn.
                for (int i = 0; i < mDatas.size(); i++) {
                    MyRoadBook item = mDatas.get(i);
                    if (item != null && id != null && id.equals(item.getId())) {
                        mDatas.remove(i);
                        break;
                    }
                }
                notifyDataSetChanged();
                // roadBookAdapter is this same adapter, so this is the size of the list just
                // edited; zero means the last route was removed.
                int size = roadBookAdapter.getData().size();

                if (size == 0) {
                    roadBookActivity.mNoData.setVisibility(View.VISIBLE);
                }
            }
        });
    }

}
