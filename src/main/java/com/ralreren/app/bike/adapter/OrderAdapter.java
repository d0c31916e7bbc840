/*
 * Groups a user's orders by status into sections of an expandable pull-to-refresh list. Sections
 * appear in the order not paid, paid, refund, expired, and only for statuses that have orders.
 * setData sorts incoming orders into four bucket lists, wraps each non-empty bucket in an
 * OrderStateLog and appends it to datas, which backs every group and child lookup. Child rows show
 * the name, city, days, total, two formatted dates, a status label and a Glide-loaded image. Each
 * notifyDataSetChanged also expands every group; calling clear before setData replaces the
 * sections instead of adding to them.
 */
package com.ralreren.app.bike.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.ralreren.app.bike.R;
import com.ralreren.app.bike.bean.MyBiuOrder;
import com.ralreren.app.bike.bean.OrderStateLog;
import com.ralreren.app.bike.typeface.TypefaceManager;
import com.ralreren.app.bike.utils.NumberFormatUtils;
import com.ralreren.app.bike.utils.TimeUtils;
import com.ralreren.app.bike.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class OrderAdapter extends BaseExpandableListAdapter {

    /**
     * The buckets are filled by setData, one per status code, and they grow across calls until
     * clear empties them.
     */
    private ArrayList<MyBiuOrder> mDatas_NotPaid = new ArrayList<>();
    private ArrayList<MyBiuOrder> mDatas_Paid = new ArrayList<>();
    private ArrayList<MyBiuOrder> mDatas_Refund = new ArrayList<>();
    private ArrayList<MyBiuOrder> mDatas_Expired = new ArrayList<>();

    private Context context;
    private List<OrderStateLog> datas = new ArrayList<>();
    /**
     * These codes are compared with MyBiuOrder.status, and each one labels the OrderStateLog group
     * built from its bucket.
     */
    private static final int TAG_NOTPAID = 1;
    private static final int TAG_PAID = 2;
    private static final int TAG_REFUND = 3;
    private static final int TAG_EXPIRED = 4;

    /**
     * Kept so notifyDataSetChanged can reach the inner expandable list and expand its groups.
     */
    private PullToRefreshExpandableListView listView;

    public OrderAdapter(PullToRefreshExpandableListView listView) {
        this.listView = listView;
        // Built from the context returned by UIUtils.getContext, and used for both header and
        // child rows.
        inflater = LayoutInflater.from(UIUtils.getContext());
    }

    LayoutInflater inflater;

    /**
     * 返回order data list
     *
     * @return data list
     */
    public List<OrderStateLog> getData() {
        return datas;
    }

    /**
     * 设置data list
     *
     * @param data
     */
    public void setData(List<MyBiuOrder> data) {

        // A null list adds no orders, but the groups below are still built from whatever the
        // buckets already hold. An order whose status is not 1 to 4 is dropped.
        if (data != null) {
            for (int i = 0; i < data.size(); i++) {
                MyBiuOrder myBiuOrder = data.get(i);

                switch (myBiuOrder.status) {
                    case TAG_NOTPAID:
                        mDatas_NotPaid.add(myBiuOrder);
                        break;
                    case TAG_PAID:
                        mDatas_Paid.add(myBiuOrder);
                        break;
                    case TAG_REFUND:
                        mDatas_Refund.add(myBiuOrder);
                        break;
                    case TAG_EXPIRED:
                        mDatas_Expired.add(myBiuOrder);
                        break;
                }
            }
        }

        // An empty bucket gets no group, so group positions shift: with only paid and expired
        // orders, group 0 is paid and group 1 is expired.
        if (mDatas_NotPaid.size() != 0) {
            datas.add(new OrderStateLog(TAG_NOTPAID, mDatas_NotPaid));
        }
        if (mDatas_Paid.size() != 0) {
            datas.add(new OrderStateLog(TAG_PAID, mDatas_Paid));
        }
        if (mDatas_Refund.size() != 0) {
            datas.add(new OrderStateLog(TAG_REFUND, mDatas_Refund));
        }
        if (mDatas_Expired.size() != 0) {
            datas.add(new OrderStateLog(TAG_EXPIRED, mDatas_Expired));
        }

        notifyDataSetChanged();
    }


    public void clear() {
        this.datas.clear();
        this.mDatas_NotPaid.clear();
        this.mDatas_Paid.clear();
        this.mDatas_Refund.clear();
        this.mDatas_Expired.clear();
    }

    @Override
    public int getGroupCount() {
        return datas.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Any failed lookup, such as an out-of-range group, is logged and reported as zero
        // children.
        try {
            List<MyBiuOrder> item = datas.get(groupPosition).getOrderItem();
            if (item != null)
                return item.size();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return datas.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return datas.get(groupPosition).getOrderItem().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Puts the group in the high 32 bits and the child in the low bits, so group 1, child 2
        // gives 4294967296 + 2 = 4294967298.
        return (((long) groupPosition) << 32) + childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are derived from positions, which shift whenever the set of non-empty groups
        // changes.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // The header layout depends only on position: group 0 uses item_mine_order_bar3 and every
        // other group item_mine_order_bar, whatever status it holds. convertView is not reused, so
        // each call inflates a fresh header.
        return groupPosition == 0 ? inflater.inflate(R.layout.item_mine_order_bar3, parent, false) : inflater.inflate(R.layout.item_mine_order_bar, parent, false);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Taken from the parent on each call and passed to Glide below.
        context = parent.getContext();

        MyBiuOrder info = (MyBiuOrder) getChild(groupPosition, childPosition);

        if (convertView == null)
            convertView = inflater.inflate(R.layout.item_mine_order, parent, false);

        final ViewStub mine_order_progress_iv = (ViewStub) ViewHolder.get(convertView, R.id.mine_order_progress_iv);
        final ImageView mine_order_img = (ImageView) ViewHolder.get(convertView, R.id.mine_order_img);
        final TextView mine_item_state = (TextView) ViewHolder.get(convertView, R.id.mine_item_state);
        TextView mine_orderr_data = (TextView) ViewHolder.get(convertView, R.id.mine_orderr_data);
        TextView mine_item_location = (TextView) ViewHolder.get(convertView, R.id.mine_item_location);
        TextView mine_item_day = (TextView) ViewHolder.get(convertView, R.id.mine_item_day);
        TextView mine_startt_data = (TextView) ViewHolder.get(convertView, R.id.mine_startt_data);
        TextView mine_price = (TextView) ViewHolder.get(convertView, R.id.mine_price);
        final TextView mine_end = (TextView) ViewHolder.get(convertView, R.id.mine_status);


        if (info != null) {
            mine_item_state.setText(info.activityName);
            mine_item_location.setText(info.cityName);

            mine_item_day.setTypeface(TypefaceManager.fromApplication().getDINAlternateBold());
            mine_item_day.setText(info.durationDay);

            mine_price.setTypeface(TypefaceManager.fromApplication().getDINAlternateBold());
            mine_price.setText(NumberFormatUtils.moneyFormatNoTrailingZeros(info.totalCosts));

            String mills = info.scheduledDate;
            // Long.parseLong throws NumberFormatException for a null or non-numeric date string,
            // so each order needs both dates in numeric form for TimeUtils.formatDate.
            long lMills = Long.parseLong(mills);
            final String scheduledData = TimeUtils.formatDate(lMills);
            mine_orderr_data.setText(scheduledData);

            String millss = info.departureDate;
            long lMillss = Long.parseLong(millss);
            final String departureData = TimeUtils.formatDate(lMillss);

            mine_startt_data.setText(departureData);

            int status = info.status;
            // The values 1 to 4 match TAG_NOTPAID through TAG_EXPIRED. Any other value leaves the
            // label as the recycled row last showed it.
            if (status == 1) {
                mine_end.setText(UIUtils.getString(R.string.order_notpaid));
            } else if (status == 2) {
                mine_end.setText(UIUtils.getString(R.string.order_paid));
            } else if (status == 3) {
                mine_end.setText(UIUtils.getString(R.string.order_refund));
            } else if (status == 4) {
                mine_end.setText(UIUtils.getString(R.string.order_expired));
            }

            // The stub is shown on every bind and hidden again by either the failure or the
            // success callback.
            mine_order_progress_iv.setVisibility(View.VISIBLE);
            String imgUrl = info.orderListImgUrl;

            // BitmapImageViewTarget binds the request to mine_order_img, so a newer load on a
            // recycled row replaces the older one. The default image covers the view while
            // loading.
            Glide.with(context)
                .load(imgUrl)
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .into(new BitmapImageViewTarget(mine_order_img) {
                    @Override
                    public void onLoadStarted(Drawable placeholder) {
                        super.onLoadStarted(placeholder);
                        mine_order_img.setImageResource(R.drawable.back_default);
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        mine_order_progress_iv.setVisibility(View.GONE);
                        mine_order_img.setImageResource(R.drawable.back_default);
                    }

                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                        mine_order_progress_iv.setVisibility(View.GONE);
                        mine_order_img.setImageBitmap(bitmap);
                    }
                });
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();

        // Expanding every group after each data change keeps all sections open, including ones
        // newly added by setData.
        for (int i = 0; i < getGroupCount(); i++)
            listView.getRefreshableView().expandGroup(i);
    }
}
