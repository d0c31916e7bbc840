/*
 * Turns a server CostsDetail into a list of cost rows, each showing an icon, a name, a formatted
 * amount and, for free or gift items, a tag with the amount struck through. setData must run
 * before the list draws, because it stores the Context that getView inflates rows with; it then
 * calls packageData and notifyDataSetChanged. packageData copies each present cost section into
 * its matching Cost constant and appends that constant to mDatas. As a result, rows follow a fixed
 * order and absent sections produce no row.
 */
package com.ralreren.app.bike.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralreren.app.bike.R;
import com.ralreren.app.bike.bean.BiuActivityDetail;
import com.ralreren.app.bike.bean.Cost;
import com.ralreren.app.bike.ui.biu.BiuDetailActivity;
import com.ralreren.app.bike.utils.NumberFormatUtils;
import com.ralreren.app.bike.utils.UIUtils;

public class BiuDetailCostAdapter extends ListBaseAdapter<Cost> {
    /**
     * Set only in setData and used by getView to inflate rows, so it is null until setData has
     * run.
     */
    private Context context;

    /**
     * 设置数据列表
     *
     * @param costsDetail
     * @param biuDetailActivity
     */
    public void setData(BiuActivityDetail.CostsDetail costsDetail, BiuDetailActivity biuDetailActivity) {
        // The detail screen serves as the Context for row inflation.
        this.context = biuDetailActivity;
        // 包装数据
        packageData(costsDetail);

        notifyDataSetChanged();
    }

    /**
     * 包装数据
     *
     * @param costsDetail
     */
    public void packageData(BiuActivityDetail.CostsDetail costsDetail) {
        // Each of the nine sections is optional, and a null one is skipped without adding a row.
        // The order of these blocks is the order of the rows.
        if (costsDetail.activity != null) {
            // The values are written into the shared Cost.ACTIVITY object rather than a new one,
            // so anything else holding Cost.ACTIVITY sees them too.
            Cost.ACTIVITY.setValue(costsDetail.activity.value);
            Cost.ACTIVITY.setType(costsDetail.activity.type);
            Cost.ACTIVITY.setTitle(costsDetail.activity.title);
            Cost.ACTIVITY.setDesc(costsDetail.activity.desc);
            Cost.ACTIVITY.setUrl(costsDetail.activity.url);
            // Entries are appended after whatever mDatas already holds; nothing in this method
            // empties it first.
            mDatas.add(Cost.ACTIVITY);
        }

        if (costsDetail.airfare != null) {
            Cost.AIRFARE.setValue(costsDetail.airfare.value);
            Cost.AIRFARE.setType(costsDetail.airfare.type);
            Cost.AIRFARE.setTitle(costsDetail.airfare.title);
            Cost.AIRFARE.setDesc(costsDetail.airfare.desc);
            Cost.AIRFARE.setUrl(costsDetail.airfare.url);
            mDatas.add(Cost.AIRFARE);
        }

        if (costsDetail.bikeRenting != null) {
            Cost.BIKERENTING.setValue(costsDetail.bikeRenting.value);
            Cost.BIKERENTING.setType(costsDetail.bikeRenting.type);
            Cost.BIKERENTING.setTitle(costsDetail.bikeRenting.title);
            Cost.BIKERENTING.setDesc(costsDetail.bikeRenting.desc);
            Cost.BIKERENTING.setUrl(costsDetail.bikeRenting.url);
            mDatas.add(Cost.BIKERENTING);
        }

        if (costsDetail.cameraRenting != null) {
            Cost.CAMERARENTING.setValue(costsDetail.cameraRenting.value);
            Cost.CAMERARENTING.setType(costsDetail.cameraRenting.type);
            Cost.CAMERARENTING.setTitle(costsDetail.cameraRenting.title);
            Cost.CAMERARENTING.setDesc(costsDetail.cameraRenting.desc);
            Cost.CAMERARENTING.setUrl(costsDetail.cameraRenting.url);
            mDatas.add(Cost.CAMERARENTING);
        }

        if (costsDetail.catering != null) {
            Cost.CATERING.setValue(costsDetail.catering.value);
            Cost.CATERING.setType(costsDetail.catering.type);
            Cost.CATERING.setTitle(costsDetail.catering.title);
            Cost.CATERING.setDesc(costsDetail.catering.desc);
            Cost.CATERING.setUrl(costsDetail.catering.url);
            mDatas.add(Cost.CATERING);
        }

        if (costsDetail.equipment != null) {
            Cost.EQUIPMENT.setValue(costsDetail.equipment.value);
            Cost.EQUIPMENT.setType(costsDetail.equipment.type);
            Cost.EQUIPMENT.setTitle(costsDetail.equipment.title);
            Cost.EQUIPMENT.setDesc(costsDetail.equipment.desc);
            Cost.EQUIPMENT.setUrl(costsDetail.equipment.url);
            mDatas.add(Cost.EQUIPMENT);
        }

        if (costsDetail.hotel != null) {
            Cost.HOTEL.setValue(costsDetail.hotel.value);
            Cost.HOTEL.setType(costsDetail.hotel.type);
            Cost.HOTEL.setTitle(costsDetail.hotel.title);
            Cost.HOTEL.setDesc(costsDetail.hotel.desc);
            Cost.HOTEL.setUrl(costsDetail.hotel.url);
            mDatas.add(Cost.HOTEL);
        }

        if (costsDetail.insurance != null) {
            Cost.INSURANCE.setValue(costsDetail.insurance.value);
            Cost.INSURANCE.setType(costsDetail.insurance.type);
            Cost.INSURANCE.setTitle(costsDetail.insurance.title);
            Cost.INSURANCE.setDesc(costsDetail.insurance.desc);
            Cost.INSURANCE.setUrl(costsDetail.insurance.url);
            mDatas.add(Cost.INSURANCE);
        }

        if (costsDetail.shuttleBus != null) {
            Cost.SHUTTLEBUS.setValue(costsDetail.shuttleBus.value);
            Cost.SHUTTLEBUS.setType(costsDetail.shuttleBus.type);
            Cost.SHUTTLEBUS.setTitle(costsDetail.shuttleBus.title);
            Cost.SHUTTLEBUS.setDesc(costsDetail.shuttleBus.desc);
            Cost.SHUTTLEBUS.setUrl(costsDetail.shuttleBus.url);
            mDatas.add(Cost.SHUTTLEBUS);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Whether the row is new or recycled, ViewHolder.get finds the same child views below.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_biu_detail_cost, null);
        }

        final ImageView costImg = (ImageView) ViewHolder.get(convertView, R.id.biu_detail_cost_iv);
        final TextView costName = (TextView) ViewHolder.get(convertView, R.id.biu_detail_cost_name);
        final TextView costValue = (TextView) ViewHolder.get(convertView, R.id.biu_detail_cost_value);
        final TextView tag = (TextView) ViewHolder.get(convertView, R.id.biu_detail_cost_tag);

        Cost cost = mDatas.get(position);

        // The icon and name come from the Cost constant itself through getImage and getName. The
        // amount and type come from the server values copied in packageData.
        costImg.setBackgroundResource(cost.getImage());
        costName.setText(UIUtils.getString(cost.getName()));
        costValue.setText(NumberFormatUtils.moneyFormatNoTrailingZeros(cost.getValue()));


        // Type 1 shows the plain amount with the tag hidden. Types 2 and 3 show the free or gift
        // tag and strike the amount through with anti-aliasing kept on. Any other type changes
        // neither, so a recycled row keeps the tag and strike state of its previous item.
        switch (cost.getType()) {
            case 1:
                tag.setVisibility(View.INVISIBLE);
                // setFlags replaces every paint flag, so 0 also turns anti-aliasing off, unlike
                // the other two cases.
                costValue.getPaint().setFlags(0);
                break;
            case 2:
                tag.setVisibility(View.VISIBLE);
                tag.setText(UIUtils.getString(R.string.biu_detail_free));
                costValue.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                break;
            case 3:
                tag.setVisibility(View.VISIBLE);
                tag.setText(UIUtils.getString(R.string.biu_detail_gift));
                costValue.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                break;
        }

        return convertView;
    }
}
