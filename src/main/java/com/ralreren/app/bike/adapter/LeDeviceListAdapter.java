/*
 * Pages through scanned BLE devices as cards in a ViewPager. The list given to the constructor is
 * shared with its owner, so changes made there show once notifyDataSetChanged runs, and clear()
 * empties that same list. Each page is inflated fresh, widened to 80% of the screen, and removed
 * again in destroyItem.
 */
package com.ralreren.app.bike.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralreren.app.bike.R;
import com.ralreren.app.bike.SystemScreenInfo;
import com.ralreren.app.bike.bean.LeDevice;

import java.util.List;

/**
 * The BLE devices found by a search, one card each (name and MAC), in the layout of
 * DeviceListAdapter's cards.
 */
public class LeDeviceListAdapter extends PagerAdapter {
    private List<LeDevice> devices;
    private Activity context;

    public LeDeviceListAdapter(Activity context, List<LeDevice> devices) {
        // The caller's list is kept: the search adds to it and the pager shows it.
        this.devices = devices;
        this.context = context;
    }

    public void clear() {
        devices.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE tells the pager that no existing page keeps its place, so every
        // notifyDataSetChanged destroys and re-instantiates all pages; the default would keep
        // existing pages as they were.
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated with no parent, so the root's own layout attributes are dropped; the card
        // inside keeps its params, which are resized next.
        View view = LayoutInflater.from(context).inflate(R.layout.item_device_view, null);
        TextView name = (TextView) view.findViewById(R.id.search_name_tv);
        TextView mac = (TextView) view.findViewById(R.id.search_mac_tv);
        View img = view.findViewById(R.id.search_icon_img);

        LinearLayout ll = (LinearLayout) view.findViewById(R.id.search_card_cv);
        ViewGroup.LayoutParams layoutParams = ll.getLayoutParams();
        // Example: a screen width of 1080 gives a card 864 wide; the cast drops any fraction.
        layoutParams.width = (int) (0.8f * SystemScreenInfo.SYS_SCREEN_WIDTH);
        ll.setLayoutParams(layoutParams);

        LeDevice device = devices.get(position);
        img.setBackgroundResource(R.drawable.icon_find_scooter);
        name.setText(device.getName());
        mac.setText("MAC:" + device.getMac());

        // The page must be added here and the same view returned, because isViewFromObject matches
        // pages by identity and destroyItem removes exactly that object.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
