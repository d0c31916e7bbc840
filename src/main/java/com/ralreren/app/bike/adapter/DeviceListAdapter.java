/*
 * Supplies a pager with one card per entry of a device list it shares with the caller, inflating
 * each card when the pager asks for it and removing it when the pager discards it. Because every
 * item reports POSITION_NONE, each notifyDataSetChanged call makes the pager drop all cards and
 * rebuild them from the current list.
 */
package com.ralreren.app.bike.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralreren.app.bike.R;
import com.ralreren.app.bike.SystemScreenInfo;
import com.ralreren.app.bike.data.DeviceData;

import java.util.List;

public class DeviceListAdapter extends PagerAdapter {
    /**
     * Held by reference, so setData and clear change the caller's list. addDevice adds without
     * notifying the pager, so the new card appears only after a later notifyDataSetChanged.
     */
    private List<DeviceData> devices;
    private Context context;

    public DeviceListAdapter(Context context,List<DeviceData> devices) {
        this.devices = devices;
        this.context = context;
    }

    public void addDevice(DeviceData device){
        // Duplicates are skipped according to DeviceData equality, since contains compares with
        // equals.
        if(!devices.contains(device))
            devices.add(device);
    }

    public void setData(List<DeviceData> deviceList) {
        devices.clear();
        devices.addAll(deviceList);
        notifyDataSetChanged();
    }

    public void clear(){
        devices.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page object returned by instantiateItem is the view itself, so an identity
        // comparison is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated with no parent, so the view is attached to the container below and detached
        // again in destroyItem.
        View view = LayoutInflater.from(context).inflate(R.layout.item_device_view, null);
        TextView name = (TextView) view.findViewById(R.id.search_name_tv);
        TextView mac = (TextView) view.findViewById(R.id.search_mac_tv);
        View img = view.findViewById(R.id.search_icon_img);

        LinearLayout ll = (LinearLayout) view.findViewById(R.id.search_card_cv);
        ViewGroup.LayoutParams layoutParams = ll.getLayoutParams();
        // Card width is 80% of the recorded screen width; for example, a 1080 px screen gives 864
        // px, and the cast drops any fraction.
        layoutParams.width = (int) (0.8f * SystemScreenInfo.SYS_SCREEN_WIDTH);
        ll.setLayoutParams(layoutParams);

        DeviceData deviceData = devices.get(position);
        if (deviceData != null){
            // Type 1 shows an IMEI and type 2 shows a MAC. Any other type, or a null entry, leaves
            // the card's texts and icon as the layout defines them.
            if (deviceData.getDeviceType() == 1){
                img.setBackgroundResource(R.drawable.icon_find_bike);
                name.setText(R.string.vehicle_buzzard1);
                mac.setText("IMEI:" + deviceData.getImei());
            }else if(deviceData.getDeviceType() == 2){
                img.setBackgroundResource(R.drawable.icon_find_scooter);
                name.setText(R.string.vehicle_viper);
                mac.setText("MAC:" + deviceData.getMac());
            }
        }

        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
    }

}
