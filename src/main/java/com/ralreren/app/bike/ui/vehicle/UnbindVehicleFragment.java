/*
 * Shown when no vehicle is bound: a two-page carousel picks a bike (page 0) or a scooter (page 1).
 * The connect button then either launches a QR scan for a bike or, for a scooter not yet bound,
 * checks BLE support and Bluetooth state before opening SearchVehicleFragment. The int argument
 * "from" decides navigation: with ENTER_FROM_BIND the fragment shows a back button and starts or
 * pops screens in its own stack; otherwise it asks the grandparent HomeFragment to start the next
 * screen. A successful scan stores the device locally, opens its position view and posts
 * BoundVehiclesChangedEvent.
 */
package com.ralreren.app.bike.ui.vehicle;

import activity.CaptureActivity;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import com.ralreren.app.bike.RalrerenBike;
import com.ralreren.app.bike.R;
import com.ralreren.app.bike.SystemScreenInfo;
import com.ralreren.app.bike.base.BaseFragment;
import com.ralreren.app.bike.data.DeviceData;
import com.ralreren.app.bike.event.BoundVehiclesChangedEvent;
import com.ralreren.app.bike.ui.HomeFragment;
import com.ralreren.app.bike.ui.view.PointIndicator;
import com.ralreren.app.bike.ui.view.ZoomOutPageTransformer2;
import com.ralreren.app.bike.utils.DialogUtils;
import com.ralreren.app.bike.utils.ScanCodeUtils;
import com.ralreren.app.bike.utils.ToastUtil;

import me.yokeyword.fragmentation.anim.DefaultHorizontalAnimator;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

import org.greenrobot.eventbus.EventBus;

public class UnbindVehicleFragment extends BaseFragment {

    private static final String TAG = "UnbindVehicleFragment";

    /**
     * Values of bindType, tied to pages 0 and 1 of the carousel.
     */
    private static final int BIND_BIKE = 1;
    private static final int BIND_SCOOTER = 2;
    /**
     * Request code for the system enable-Bluetooth prompt; the QR scan uses the literal 4.
     */
    private static final int REQUEST_ENABLE_BT = 7;

    /**
     * Values of the "from" argument read in onViewCreated; only ENTER_FROM_BIND changes behaviour,
     * and any other value acts like ENTER_FROM_VEHICLE.
     */
    public static final int ENTER_FROM_BIND = 0x16;
    public static final int ENTER_FROM_VEHICLE = 0x0b;


    private int bindType;
    private int mFrom;

    @BindView(R.id.unbind_pager_vp)
    ViewPager mViewPager;
    @BindView(R.id.unbind_dot_pi)
    PointIndicator mDotView;

    @BindView(R.id.unbind_device_tv)
    TextView mDeviceName;
    @BindView(R.id.unbind_back_btn)
    ImageButton mBackBtn;
    @BindString(R.string.vehicle_buzzard1)
    String buzzard1Text;
    @BindString(R.string.vehicle_buzzard2)
    String buzzard2Text;
    @BindString(R.string.vehicle_viper)
    String viperText;

    /**
     * The bundle is empty, so getArguments() is non-null in onViewCreated and mFrom falls back to
     * ENTER_FROM_VEHICLE unless a "from" int is put into it first.
     */
    public static UnbindVehicleFragment newInstance() {

        Bundle args = new Bundle();

        UnbindVehicleFragment fragment = new UnbindVehicleFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected FragmentAnimator onCreateFragmentAnimator() {
        return new DefaultHorizontalAnimator();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_unbind_vehicle;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        UnbindPagerAdapter adapter = new UnbindPagerAdapter();
        mViewPager.setAdapter(adapter);
        // A limit of 3 exceeds the two pages, so both page views stay alive while swiping.
        mViewPager.setOffscreenPageLimit(3);

        // A negative margin of 37% of the screen width makes pages overlap, so the neighbour peeks
        // in beside the centred one; on a 1080-pixel-wide screen 1080 * 0.37 = 399.6, truncated to
        // 399, gives a margin of -399.
        int poffWidth = (int) (SystemScreenInfo.SYS_SCREEN_WIDTH * 0.37);

        mViewPager.setPageMargin(-poffWidth);
        mViewPager.setPageTransformer(true, new ZoomOutPageTransformer2());
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only positions 0 and 1 occur because getCount returns 2; each sets both the type
                // used by the connect button and the label.
                mDotView.setCurrentItem(position);
                switch (position) {
                    case 0:
                        bindType = BIND_BIKE;
                        mDeviceName.setText(buzzard1Text);
                        break;
                    case 1:
                        bindType = BIND_SCOOTER;
                        mDeviceName.setText(viperText);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Initial state for page 0, which is shown first without a page-selected callback.
        mDeviceName.setText(buzzard1Text);
        bindType = BIND_BIKE;
        mDotView.initCount(2);
        mFrom = getArguments().getInt("from",ENTER_FROM_VEHICLE);
        if (mFrom == ENTER_FROM_BIND){
            // The back button is only made visible here; in other entries it keeps the layout's
            // visibility.
            mBackBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Back only acts in the bind flow. Connect routes by bindType: a scooter is refused with a
     * toast when DeviceData already reports one bound, and otherwise the Bluetooth checks run; a
     * bike opens the QR scanner with request code 4, whose result arrives in onActivityResult.
     */
    @OnClick({R.id.unbind_connect_btn, R.id.unbind_back_btn})
    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.unbind_back_btn:
                if (mFrom == ENTER_FROM_BIND){
                    pop();
                }
                break;
            case R.id.unbind_connect_btn:
                if (bindType == BIND_SCOOTER) {
                    if (DeviceData.isScooterBind()) {
                        ToastUtil.showToast(getActivity(), R.string.bind_scooter);
                    } else {
                        checkBLEFeature();
                    }
                } else if (bindType == BIND_BIKE) {
                    Intent openCameraIntent = new Intent(getActivity(),
                            CaptureActivity.class);
                    startActivityForResult(openCameraIntent, 4);
                }
                break;
        }
    }

    /**
     * Fixed two-page adapter whose page view is also its key object, so isViewFromObject compares
     * identity; each call to instantiateItem inflates a fresh view.
     */
    public class UnbindPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = View.inflate(getActivity(), R.layout.item_device_choose, null);
            ImageView image = (ImageView) view.findViewById(R.id.device_choose_vv);
            switch (position) {
                // default shares case 0, so any unexpected position gets the bike image.
                default:
                case 0:
                    image.setBackgroundResource(R.drawable.icon_bike_bind);
                    break;
                case 1:
                    image.setBackgroundResource(R.drawable.icon_scooter_bind);
                    break;
            }
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view added in instantiateItem.
            container.removeView((View) object);
        }
    }
    /**
     * Handles two request codes independently: 4 for the QR scan and REQUEST_ENABLE_BT for the
     * Bluetooth prompt.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 4) {
            // Decoding and the network check are left to ScanCodeUtils; only a successful check,
            // which supplies the device id, triggers any action here.
            ScanCodeUtils.DealCode(getActivity(), requestCode, resultCode, data, new ScanCodeUtils.ScanInter() {
                @Override
                public void onScanNoData() {

                }

                @Override
                public void onScanCancel() {

                }

                @Override
                public void onNetSuccess(String id) {
                    Log.d(TAG, "onNetSuccess: "+id);
                    // Stored locally before the event is posted, so VehicleFragment's refresh,
                    // which first reads the local DeviceData, already finds a bound device.
                    DeviceData.addSingle(1,id,"");

                    PositionViewFragment positionViewFragment = PositionViewFragment.newInstance(id,0);
                    // In the bind flow this fragment is replaced by the position view; otherwise
                    // the grandparent, when it is a HomeFragment, starts it on top.
                    if(mFrom == ENTER_FROM_BIND){
                        startWithPop(positionViewFragment);
                    }else {
                        Fragment fragment = getParentFragment().getParentFragment();
                        if(fragment != null && fragment instanceof HomeFragment)
                            ((HomeFragment)fragment).start(positionViewFragment);
                    }

                    // BoundVehiclesChangedEvent makes VehicleFragment reload the device list and swap in the bound
                    // view.
                    EventBus.getDefault().post(new BoundVehiclesChangedEvent());
                }

                @Override
                public void onNetFail() {

                }
            });

            }

            // A refused prompt only shows a toast; an accepted one opens the search screen with
            // the same routing as checkBLEFeature.
            if (requestCode == REQUEST_ENABLE_BT && resultCode == Activity.RESULT_CANCELED) {
            ToastUtil.showToast(RalrerenBike.getInstance(), R.string.bluetooth_open_fail);
        } else if (requestCode == REQUEST_ENABLE_BT && resultCode == Activity.RESULT_OK) {
            if (mFrom == ENTER_FROM_BIND){
                start(SearchVehicleFragment.newInstance());
            }else {
                Fragment fragment = getParentFragment().getParentFragment();
                if(fragment != null && fragment instanceof HomeFragment)
                    ((HomeFragment)fragment).start(SearchVehicleFragment.newInstance());
            }
        }
    }

    /**
     * In the bind flow back pops this fragment and is consumed; otherwise default handling
     * applies.
     */
    @Override
    public boolean onBackPressedSupport() {
        if (mFrom == ENTER_FROM_BIND){
            pop();
            return true;
        }
        return super.onBackPressedSupport();
    }

    /**
     * Checks in order that the device has BLE, that a Bluetooth adapter exists and that it is
     * enabled, with a toast for each of the first two failures. A disabled adapter gets a
     * confirmation dialog whose OK fires the system enable request, which continues in
     * onActivityResult; an enabled one goes straight to SearchVehicleFragment.
     */
    private void checkBLEFeature(){

        if (!getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            ToastUtil.showToast(RalrerenBike.getInstance(), R.string.ble_not_supported);
        }else {
            // 通过蓝牙管理器获取蓝牙适配器

            final BluetoothManager bluetoothManager = (BluetoothManager) getActivity().getSystemService(Context.BLUETOOTH_SERVICE);
            final BluetoothAdapter mBluetoothAdapter = bluetoothManager.getAdapter();

            // 检查设备上是否支持蓝牙
            if (mBluetoothAdapter == null) {
                ToastUtil.showToast(RalrerenBike.getInstance(), R.string.error_bluetooth_not_supported);
            } else {
                if (!mBluetoothAdapter.isEnabled()) {
                    DialogUtils.showBluetoothDialog(getActivity(), new DialogUtils.DialogConfirmInter() {
                        @Override
                        public void onOk() {
                            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                            startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                } else {
                    // Same routing as after the enable prompt: own stack in the bind flow,
                    // otherwise the grandparent HomeFragment.
                    if (mFrom == ENTER_FROM_BIND){
                        start(SearchVehicleFragment.newInstance());
                    }else {
                        Fragment fragment = getParentFragment().getParentFragment();
                        if(fragment != null && fragment instanceof HomeFragment)
                            ((HomeFragment)fragment).start(SearchVehicleFragment.newInstance());
                    }
                }
            }
        }
    }
}
