/*
 * Shows each City's name in a one-line platform list row, reusing the recycled row the list passes
 * back instead of inflating a new one.
 */
package com.ralreren.app.bike.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralreren.app.bike.bean.City;

/**
 * 城市选择列表适配器
 */
public class CityAdapter extends ListBaseAdapter<City> {

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The root of simple_list_item_1 is a TextView, which is why the row itself is cast to
            // TextView below.
            convertView = View.inflate(parent.getContext(), android.R.layout.simple_list_item_1, null);
        }
        ((TextView) convertView).setText(mDatas.get(position).getName());
        return convertView;
    }
}
