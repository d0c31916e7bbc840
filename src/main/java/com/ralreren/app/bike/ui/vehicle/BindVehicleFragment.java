/*
 * Shows the user's devices as a paged carousel with a dot indicator and keeps track of the device
 * on the selected page. The enter button opens a scooter screen or a position screen for that
 * device, depending on its type. The add button opens the unbind-vehicle screen. Both are started
 * through the HomeFragment two levels up the fragment hierarchy. After an UnbindEvent arrives on
 * the EventBus, the list is reloaded and the pager returns to the first device. The fragment
 * registers with the EventBus in onViewCreated and unregisters in onDestroyView.
 */
package com.ralreren.app.bike.ui.vehicle;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.OnClick;

import com.ralreren.app.bike.R;
import com.ralreren.app.bike.SystemScreenInfo;
import com.ralreren.app.bike.adapter.DeviceListAdapter;
import com.ralreren.app.bike.base.BaseFragment;
import com.ralreren.app.bike.data.DeviceData;
import com.ralreren.app.bike.event.UnbindEvent;
import com.ralreren.app.bike.ui.HomeFragment;
import com.ralreren.app.bike.ui.view.PointIndicator;
import com.ralreren.app.bike.ui.view.ZoomOutPageTransformer2;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class BindVehicleFragment extends BaseFragment {
    private static final String TAG = "BindVehicleFragment";
    @BindView(R.id.bind_pager_vp)
    ViewPager mViewPager;
    @BindView(R.id.bind_dot_pi)
    PointIndicator mIndicatorView;

    @BindView(R.id.bind_enter_btn)
    Button mEnter;
    @BindView(R.id.bind_add_btn)
    Button mAdd;

    /**
     * Same list instance handed to the adapter; it is replaced wholesale on an UnbindEvent.
     */
    private List<DeviceData> mDevices;
    private DeviceListAdapter mDeviceListAdapter;

    /**
     * Device on the current page; the enter button acts on it.
     */
    private DeviceData deviceData;

    public BindVehicleFragment() {
    }

    public static BindVehicleFragment newInstance() {
        Bundle args = new Bundle();
        BindVehicleFragment fragment = new BindVehicleFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_bind_vehicle;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Registration is paired with the unregister in onDestroyView so events stop reaching a
        // fragment whose views are gone.
        EventBus.getDefault().register(this);

        mDevices = DeviceData.getAll();
        // DeviceData.getAll must return at least one device here; the first is selected until a
        // page change replaces it.
        deviceData=mDevices.get(0);
        mDeviceListAdapter = new DeviceListAdapter(getActivity(), mDevices);

        // Keeps up to five pages on each side alive so neighbouring cards stay laid out while they
        // are scaled by the transformer.
        mViewPager.setOffscreenPageLimit(5);
        // A negative margin overlaps pages so neighbours peek in; on a 1080 px wide screen, 1080 ×
        // 0.22 = 237.6, cast to 237, giving a margin of -237.
        mViewPager.setPageMargin(-(int) (SystemScreenInfo.SYS_SCREEN_WIDTH * 0.22));
        mIndicatorView.initCount(mDevices.size());
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mIndicatorView.setCurrentItem(position);
                // Keeps deviceData in step with the visible page so the enter button targets what
                // the user sees.
                deviceData=mDevices.get(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        mViewPager.setPageTransformer(true, new ZoomOutPageTransformer2());
        mViewPager.setAdapter(mDeviceListAdapter);
    }

    @OnClick({R.id.bind_enter_btn, R.id.bind_add_btn})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.bind_enter_btn:
                // Type 2 devices open ScooterFragment keyed by MAC address; every other type opens
                // PositionViewFragment keyed by IMEI.
                if (deviceData.getDeviceType()==2){
                    // Fragments are started through the grandparent, and nothing happens if it is
                    // not a HomeFragment.
                    Fragment fragment = getParentFragment().getParentFragment();
                    if (fragment != null && fragment instanceof HomeFragment) {
                        ((HomeFragment) fragment).start(ScooterFragment.newInstance(deviceData.getMac(),22));
                    }
                }else {
                    Fragment fragment = getParentFragment().getParentFragment();
                    if (fragment != null && fragment instanceof HomeFragment) {
                        ((HomeFragment) fragment).start(PositionViewFragment.newInstance(deviceData.getImei(), 0));
                    }
                }
                break;
            case R.id.bind_add_btn:
                Fragment fragment = getParentFragment().getParentFragment();
                if (fragment != null && fragment instanceof HomeFragment) {
                    UnbindVehicleFragment unbindVehicleFragment = UnbindVehicleFragment.newInstance();
                    Bundle bundle=new Bundle();
                    // The "from" argument tells UnbindVehicleFragment which screen opened it.
                    bundle.putInt("from",22);
                    unbindVehicleFragment.setArguments(bundle);
                    ((HomeFragment) fragment).start(unbindVehicleFragment);
                }
                break;
        }
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Subscribe
    public void onUnBindEvent(UnbindEvent event){
        // Reloads from DeviceData, resets the indicator count, and jumps to page 0 without
        // animation. deviceData is set to the first entry to match, because onPageSelected may not
        // fire if the pager is already on page 0.
        mDevices = DeviceData.getAll();
        deviceData=mDevices.get(0);
        mIndicatorView.initCount(mDevices.size());
        mDeviceListAdapter.setData(mDevices);
        mViewPager.setCurrentItem(0, false);
    }
}
