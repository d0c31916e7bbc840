/*
 * Binds bike-rental stations to list rows, filling each row with the station name, place name,
 * remaining bike count and its distance from the user. setPosition must run to hold the user's
 * coordinates. Until it does, rows whose station has coordinates show a locating message instead
 * of a distance.
 */
package com.ralreren.app.bike.adapter;

import android.content.Context;
import android.location.Location;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralreren.app.bike.R;
import com.ralreren.app.bike.bean.Station;
import com.ralreren.app.bike.typeface.TypefaceManager;
import com.ralreren.app.bike.utils.LocationUtils;
import com.ralreren.app.bike.utils.UIUtils;

/**
 * 租车列表适配器
 *
 */
public class RentAdapter extends ListBaseAdapter<Station.Stations> {
    /**
     * Null until setPosition is called; getView checks it to choose between the locating text and
     * a computed distance.
     */
    private Location location;
    private double selfLon;
    private double selfLat;
    private Context context;

    /**
     * The location must not be null, because its longitude and latitude are read at once. Nothing
     * here refreshes the list, so rows show the new distance only when they are next bound.
     */
    public void setPosition(Location location) {
        this.location = location;
        this.selfLon = location.getLongitude();
        this.selfLat = location.getLatitude();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        context = parent.getContext();
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_rent, null);
        }
        TextView rent_item_state = ViewHolder.get(convertView, R.id.rent_item_state);
        // 位置信息 芙蓉北路 卢湾区
        TextView rent_item_location = ViewHolder.get(convertView, R.id.rent_item_location);
        TextView rent_bike_count = ViewHolder.get(convertView, R.id.rent_bike_count);
        // 距离
        TextView rent_bike_distant = ViewHolder.get(convertView, R.id.rent_bike_distant);
        rent_item_state.setText(mDatas.get(position).name);
        rent_item_location.setText(mDatas.get(position).locationName);
        rent_bike_count.setTypeface(TypefaceManager.fromApplication().getAvenirNextDemiBold());
        rent_bike_count.setText(mDatas.get(position).restNum + "");
        rent_bike_distant.setTypeface(TypefaceManager.fromApplication().getAvenirNextDemiBold());
        // There are three outcomes. A station without coordinates shows an unknown-distance text.
        // A station with coordinates but no user position shows the locating text. When both are
        // known, the row shows a formatted distance.
        if (mDatas.get(position).location != null) {
            if (location == null) {
                rent_bike_distant.setText(UIUtils.getString(R.string.station_locating));
            } else {
                String lat = mDatas.get(position).location.lat;
                String lan = mDatas.get(position).location.lan;
                // Station coordinates arrive as strings, so a value that is not a number makes
                // parseDouble throw NumberFormatException.
                double stationLat = Double.parseDouble(lat);
                double stationLan = Double.parseDouble(lan);
                // Longitude goes before latitude for both points, in the same order as the self
                // fields are passed.
                double distance = LocationUtils.getDistance(selfLon, selfLat,
                        stationLan, stationLat);
                rent_bike_distant.setText(LocationUtils.getFormatDistance(distance));
            }
        } else {
            rent_bike_distant.setText(UIUtils.getString(R.string.rent_unknow_distance));
        }
        return convertView;
    }
}
