/*
 * Scans for Bluetooth LE devices that advertise BleUUIDS.PRIMARY_SERVICE for ten seconds while a
 * ripple animation plays, then shows the devices it found as pages of a ViewPager, or a no-result
 * panel if there are none. The scan callbacks fill the shared devices list, and mScanRunnable,
 * posted on mHandler, ends the scan and builds the result view. Pressing connect opens a progress
 * dialog and asks the BleService to connect to mMac. connectCallBack then reads register 0x26 and,
 * through mHandler, shows a six-digit entry dialog whose value is checked against that register
 * before the device is bound on the server and ScooterFragment replaces this screen. A broadcast
 * receiver stops the scan when Bluetooth turns off.
 */
package com.ralreren.app.bike.ui.vehicle;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelUuid;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ble.ble.BleCallBack;
import com.ble.ble.BleService;
import com.ble.ble.constants.BleUUIDS;
import com.ralreren.app.bike.RalrerenBike;
import com.ralreren.app.bike.R;
import com.ralreren.app.bike.SystemScreenInfo;
import com.ralreren.app.bike.adapter.LeDeviceListAdapter;
import com.ralreren.app.bike.base.BaseFragment;
import com.ralreren.app.bike.bean.LeDevice;
import com.ralreren.app.bike.bluetooth.BleManager;
import com.ralreren.app.bike.blur.BlurDialog;
import com.ralreren.app.bike.data.DeviceData;
import com.ralreren.app.bike.event.BoundVehiclesChangedEvent;
import com.ralreren.app.bike.http.HttpCallback;
import com.ralreren.app.bike.http.HttpHelper;
import com.ralreren.app.bike.ui.view.PointIndicator;
import com.ralreren.app.bike.ui.view.RippleLayout;
import com.ralreren.app.bike.ui.view.ZoomOutPageTransformer2;
import com.ralreren.app.bike.utils.ToastUtil;
import com.ralreren.app.bike.utils.UIUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import me.yokeyword.fragmentation.anim.DefaultHorizontalAnimator;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

import org.greenrobot.eventbus.EventBus;

public class SearchVehicleFragment extends BaseFragment {

    private static final String TAG = "SearchVehicleFragment";
    /**
     * Length of one scan in milliseconds (10 s). mScanRunnable is posted with this delay, so
     * results appear only after it elapses.
     */
    private static final long SCAN_PERIOD = 10000;

    /**
     * Message codes for mHandler. SHOW_DIALOG carries the text read from the register in msg.obj.
     * CONNECT_TIMEOUT is sent for a timeout, a connection error and a disconnect alike.
     */
    private static final int SHOW_DIALOG = 1001;
    private static final int CONNECT_TIMEOUT = 1002;



    @BindView(R.id.search_ripple_rl)
    RippleLayout mRippleView;

    @BindView(R.id.search_pager_vp)
    ViewPager mViewPager;

    @BindView(R.id.search_ripple_fl)
    FrameLayout mRippleLayout;

    @BindView(R.id.search_noresult_ll)
    LinearLayout mNoResultLayout;

    @BindView(R.id.search_connect_btn)
    Button mConnectView;

    @BindView(R.id.search_research_btn)
    Button mResearchView;

    @BindView(R.id.search_bluetooth_ll)
    LinearLayout mBleLayout;

    @BindView(R.id.search_dot_pi)
    PointIndicator mIndicatorView;


    private BluetoothAdapter mBluetoothAdapter;
    private LeDeviceListAdapter mDeviceListAdapter;
    /**
     * Devices found, in the order they were first reported. The scan callbacks append to it, the
     * pager adapter is built over this same list object, and onPageSelected indexes into it by
     * page position.
     */
    private List<LeDevice> devices = new ArrayList<>();
    /**
     * True from the start of a scan until scanLeDevice(false). It keeps a second start from
     * posting mScanRunnable again, and tells the receiver and onDestroyView whether there is a
     * scan to stop.
     */
    private boolean isScanning;
    private BluetoothAdapter.LeScanCallback mLeScanCallback;
    /**
     * Address of the device to connect to: the first found device when the scan ends, then
     * whichever page is selected. connect, readReg, disconnect and bindDevice all use it.
     */
    private String mMac;
    /**
     * Set in onDestroyView. The scan callbacks, mScanRunnable and connectCallBack check it so that
     * late events do not touch views that are gone.
     */
    private boolean isDestroy;
    private BleService mBleService;
    /**
     * The current progress dialog, kept so that a later handler message or a second connect press
     * can dismiss it.
     */
    private MaterialDialog mDialog;

    public static SearchVehicleFragment newInstance() {
        
        // The arguments bundle is empty; the fragment takes no parameters.
        Bundle args = new Bundle();

        SearchVehicleFragment fragment = new SearchVehicleFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_search_vehicle;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

        // Android 5.0 and later scan through BluetoothLeScanner with a ScanCallback, while older
        // versions use BluetoothAdapter.startLeScan with a LeScanCallback. So only one of the two
        // callback fields is set on a given device.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //android 5.0

            mScanCallback = new ScanCallback() {
                @Override
                public void onScanResult(int callbackType, ScanResult result) {

                    BluetoothDevice device = result.getDevice();
                    int rssi = result.getRssi();

                    if (!isDestroy) {

                        LeDevice leDevice = new LeDevice(device.getName(), device.getAddress(), rssi, null);
                        // Repeated reports of a device are skipped. Whether two LeDevice objects
                        // count as the same is decided by that class's equals method.
                        if (!devices.contains(leDevice)) {
                            devices.add(leDevice);
                        }
                    }
                }
            };
        } else {
            //5.0以下
            mLeScanCallback = new BluetoothAdapter.LeScanCallback() {

                @Override
                public void onLeScan(BluetoothDevice device, final int rssi, byte[] scanRecord) {
                    if (!isDestroy) {

                        // Only this older path keeps the raw advertisement bytes; the newer path
                        // passes null for them.
                        LeDevice leDevice = new LeDevice(device.getName(), device.getAddress(), rssi, scanRecord);
                        if (!devices.contains(leDevice)) {
                            devices.add(leDevice);
                        }
                    }
                }
            };
        }

        final BluetoothManager bluetoothManager =
                (BluetoothManager) getActivity().getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager.getAdapter();

        // The adapter is built over the devices list the callbacks fill, but it is attached to the
        // pager only when the scan ends.
        mDeviceListAdapter = new LeDeviceListAdapter(getActivity(), devices);

        // Keeps up to five pages on each side of the current one alive.
        mViewPager.setOffscreenPageLimit(5);
        // A negative margin makes neighbouring pages overlap so their edges show beside the
        // current one. For example, a 1080-pixel-wide screen gives -(int)(237.6) = -237 pixels.
        mViewPager.setPageMargin(-(int) (SystemScreenInfo.SYS_SCREEN_WIDTH * 0.22));
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                Log.d(TAG, "onPageSelected: " + position);
                mIndicatorView.setCurrentItem(position);
                // Selecting a page picks the device to connect to. The position matches the index
                // in devices because the adapter is built over that list.
                mMac = devices.get(position).getMac();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mViewPager.setPageTransformer(true, new ZoomOutPageTransformer2());

        // The scan starts as soon as the view exists.
        scanLeDevice(true);

        // Registered here and removed in onDestroyView, so the receiver and connectCallBack are
        // active only while the view exists.
        getActivity().registerReceiver(mReceiver, makeFilter());
        mBleService = BleManager.fromApplication().getBleService();
        mBleService.addBleCallBack(connectCallBack);
    }

    private ScanCallback mScanCallback;

    /**
     * Created together with the fragment, so it posts to the looper of the thread that builds the
     * fragment. Connect callbacks hand their dialog work to it as messages.
     */
    private final MyHandler mHandler = new MyHandler(this);

    /**
     * Static and holding the fragment only through a WeakReference, so queued or delayed messages
     * do not keep the fragment reachable.
     */
    private static class MyHandler extends Handler {

        private final WeakReference<SearchVehicleFragment> mFragment;

        public MyHandler(SearchVehicleFragment fragment) {
            mFragment = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {

            SearchVehicleFragment fragment = mFragment.get();

            switch (msg.what) {

                // Any progress dialog is dismissed first, then the entry dialog is shown with the
                // register text. String.valueOf turns a null obj into the text "null".
                case SHOW_DIALOG:

                    if (fragment.mDialog != null && fragment.mDialog.isShowing()) {
                        fragment.mDialog.dismiss();
                    }

                    fragment.showPassWordDialog(String.valueOf(msg.obj));
                    break;

                // Used for a timeout, a connection error and a disconnect alike: the progress
                // dialog closes and a read-failure toast is shown.
                case CONNECT_TIMEOUT:

                    if (fragment.mDialog != null && fragment.mDialog.isShowing()) {
                        fragment.mDialog.dismiss();
                    }

                    ToastUtil.showToast(RalrerenBike.getInstance(), R.string.scooter_read_fail);
                    break;
            }



            super.handleMessage(msg);
        }
    }

    /**
     * Runs SCAN_PERIOD after a scan starts and stops the scan. It then either shows the pager with
     * the first device preselected in mMac, or shows the no-result panel; in both cases the
     * re-search button becomes visible.
     */
    private final Runnable mScanRunnable = new Runnable() {
        @Override
        public void run() {

            if (!isDestroy) {

                scanLeDevice(false);

                if (devices.size() > 0) {

                    mMac = devices.get(0).getMac();
                    mViewPager.setVisibility(View.VISIBLE);
                    mIndicatorView.setVisibility(View.VISIBLE);
                    mConnectView.setVisibility(View.VISIBLE);
                    mResearchView.setVisibility(View.VISIBLE);
                    // One indicator dot per device. With three devices, dots 0 to 2 follow pages 0
                    // to 2.
                    mIndicatorView.initCount(devices.size());
                    mViewPager.setAdapter(mDeviceListAdapter);

                } else {
                    mNoResultLayout.setVisibility(View.VISIBLE);
                    mResearchView.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    /**
     * Starts (enable true) or stops a scan and switches the screen between its searching, result
     * and Bluetooth-off states. Starting resets the UI to the ripple animation. Stopping only ends
     * the animation and the scan, and leaves the result views to the caller.
     */
    private void scanLeDevice(final boolean enable) {

        if (enable) {
            
            mRippleView.startRippleAnimation();

            mViewPager.setVisibility(View.INVISIBLE);
            mIndicatorView.setVisibility(View.INVISIBLE);
            mRippleLayout.setVisibility(View.VISIBLE);
            mConnectView.setVisibility(View.INVISIBLE);
            mResearchView.setVisibility(View.INVISIBLE);
            mNoResultLayout.setVisibility(View.INVISIBLE);

            // With Bluetooth off, nothing is scanned and mScanRunnable is not posted; the
            // Bluetooth panel and re-search button are shown instead.
            if (mBluetoothAdapter.isEnabled()) {

                // A start while a scan is already running only resets the views; the running scan
                // and its pending runnable carry on.
                if (!isScanning) {
                    isScanning = true;

                    mDeviceListAdapter.clear();

                    // The end-of-scan runnable is posted before the scan starts, so the ten-second
                    // window begins here.
                    mHandler.postDelayed(mScanRunnable, SCAN_PERIOD);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                        // The scan filter lets through only devices that advertise the primary
                        // service UUID. The older branch filters by the same UUID through
                        // startLeScan.
                        List<ScanFilter> bleScanFilters = new ArrayList<>();

                        ScanFilter myDeviceFilter = new ScanFilter.Builder()
                                .setServiceUuid(ParcelUuid.fromString(BleUUIDS.PRIMARY_SERVICE.toString()))
                                .build();

                        bleScanFilters.add(myDeviceFilter);

                        ScanSettings bleScanSettings = new ScanSettings.Builder().build();

                        mBluetoothAdapter.getBluetoothLeScanner().startScan(bleScanFilters, bleScanSettings, mScanCallback);
                    } else {
                        UUID[] serviceUuids = new UUID[]{BleUUIDS.PRIMARY_SERVICE};
                        mBluetoothAdapter.startLeScan(serviceUuids, mLeScanCallback);
                    }
                }
            } else {
                ToastUtil.showToast(getActivity(), R.string.scan_bt_disabled);
                mRippleView.stopRippleAnimation();
                mRippleLayout.setVisibility(View.INVISIBLE);
                mResearchView.setVisibility(View.VISIBLE);
                mBleLayout.setVisibility(View.VISIBLE);
            }
        } else {

            mRippleView.stopRippleAnimation();
            mRippleLayout.setVisibility(View.INVISIBLE);
            // Removing the pending runnable keeps the result views from appearing when a scan is
            // stopped early, for example when Bluetooth turns off or the view is destroyed.
            mHandler.removeCallbacks(mScanRunnable);
            
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                // the scanner is null once Bluetooth is off
                BluetoothLeScanner scanner = mBluetoothAdapter.getBluetoothLeScanner();
                if (scanner != null) {
                    scanner.stopScan(mScanCallback);
                }
            } else {
                mBluetoothAdapter.stopLeScan(mLeScanCallback);
            }
            
            // Cleared last, so the next scanLeDevice(true) can start a new scan.
            isScanning = false;
        }
    }

    /**
     * Handles the back, connect and re-search buttons, which the view binding wires to this
     * method.
     */
    @OnClick({R.id.search_back_btn, R.id.search_connect_btn, R.id.search_research_btn})
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.search_back_btn:
                pop();
                break;

            case R.id.search_connect_btn:

                // An older progress dialog is dismissed so that only one is tracked in mDialog.
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }

                mDialog = new MaterialDialog.Builder(getActivity())
                        .content(R.string.scooter_read)
                        .progress(true, 0)
                        .widgetColorRes(R.color.new_green)
                        .canceledOnTouchOutside(false)
                        .show();

                // The result arrives later through connectCallBack. The progress dialog stays open
                // until a message on mHandler dismisses it.
                mBleService.connect(mMac, false);
                break;

            case R.id.search_research_btn:

                // The list is emptied before scanning so that devices from the last scan do not
                // carry over.
                devices.clear();
                scanLeDevice(true);
                break;
        }
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            switch (intent.getAction()) {

                case BluetoothAdapter.ACTION_STATE_CHANGED:

                    // The default value 0 matches none of the cases, so a missing extra does
                    // nothing.
                    int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);

                    switch (blueState) {

                        case BluetoothAdapter.STATE_TURNING_ON:
                            Log.d(TAG, "onReceive: STATE_TURNING_ON");
                            break;

                        case BluetoothAdapter.STATE_ON:
                            Log.d(TAG, "onReceive: STATE_ON");

                            break;

                        case BluetoothAdapter.STATE_TURNING_OFF:
                            Log.d(TAG, "onReceive: STATE_TURNING_OFF");
                            break;

                        // Only this state acts, and only while scanning: the scan stops without
                        // showing results, and the Bluetooth panel and re-search button are shown.
                        case BluetoothAdapter.STATE_OFF:
                            Log.d(TAG, "onReceive: STATE_OFF");
                            if (isScanning) {
                                scanLeDevice(false);
                                mResearchView.setVisibility(View.VISIBLE);
                                mBleLayout.setVisibility(View.VISIBLE);
                            }
                            break;
                    }
                    break;
            }
        }
    };

    @Override
    public void onDestroyView() {
        // The receiver and BLE callback are removed first so no further events arrive. Stopping a
        // running scan also drops the pending result runnable, and isDestroy then makes any
        // callback already under way return without work.
        getActivity().unregisterReceiver(mReceiver);
        mBleService.removeBleCallBack(connectCallBack);
        if (isScanning) {
            scanLeDevice(false);
        }
        isDestroy = true;
        mRippleView.stopRippleAnimation();
        super.onDestroyView();
    }

    @Override
    protected FragmentAnimator onCreateFragmentAnimator() {
        return new DefaultHorizontalAnimator();
    }

    @Override
    public boolean onBackPressedSupport() {
        pop();
        return true;
    }

    /**
     * Listens only for Bluetooth adapter state changes.
     */
    private IntentFilter makeFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        return filter;
    }

    /**
     * Shows the entry dialog for the value read from register 0x26. The open button stays disabled
     * until exactly six characters are typed. On a press, the typed decimal number is turned into
     * upper-case hex and compared with pass once the leading zeros of pass are stripped.
     */
    public void showPassWordDialog(final String pass) {

        final BlurDialog dialog = new BlurDialog(getActivity(), R.style.CustomProgressDialog);

        View view = UIUtils.inflate(R.layout.dialog_password_enter);

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.alpha = 1;
        // 74% of the screen width; for example, (int)(1080 * 0.74) = 799 pixels on a 1080-pixel
        // screen.
        params.width = (int) (SystemScreenInfo.SYS_SCREEN_WIDTH * 0.74f);
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.show();
        dialog.setContentView(view, params);

        final Button open = (Button) view.findViewById(R.id.enter_open_btn);
        final EditText password = (EditText) view.findViewById(R.id.enter_pass_et);

        showSoftInput(password);

        //监听text改变
        password.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                //这个方法在 beforeTextChanged 和 onTextChanged 方法执行之后执行
                if (s.length() == 6) {
                    open.setBackgroundResource(R.drawable.shape_button_green);
                    open.setEnabled(true);
                } else {
                    open.setBackgroundResource(R.drawable.shape_button_gray);
                    open.setEnabled(false);
                }
            }
        });

        view.findViewById(R.id.enter_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String trim = password.getText().toString().trim();

                // For example, typing 123456 gives hex "1E240". Integer.parseInt throws
                // NumberFormatException if the text is not a decimal integer.
                String s = Integer.toHexString(Integer.parseInt(trim)).toUpperCase();

                // The regex below would remove every character of an all-zero pass, so this case
                // compares against "0" instead, which a typed 000000 produces.
                if (TextUtils.equals(pass, "00000000")) {

                    if (TextUtils.equals(s, "0")) {
                        bindDevice();
                        // dismiss, unlike cancel, does not run the cancel listener, so the
                        // connection is kept after a match.
                        dialog.dismiss();
                    } else {
                        ToastUtil.showToast(getContext(), R.string.vehicle_pass_error);
                    }
                } else {

                    // Only leading zeros are removed. For example, "0001E240" becomes "1E240",
                    // which matches the typed 123456.
                    String newStr = pass.replaceAll("^(0+)", "");
                    if (TextUtils.equals(s, newStr)) {

                        bindDevice();
                        dialog.dismiss();
                    } else {

                        ToastUtil.showToast(getContext(), R.string.vehicle_pass_error);
                    }
                }
            }
        });

        // Runs for the cancel button and for any other cancel of the dialog: the device at mMac is
        // disconnected and the soft keyboard is hidden.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mBleService.disconnect(mMac);

                hideSoftInput();
            }
        });
    }

    /**
     * Registers mMac with the server as device type 2. On success it stores the device locally,
     * replaces this fragment with ScooterFragment for the same address, and posts
     * BoundVehiclesChangedEvent to EventBus subscribers.
     */
    private void bindDevice() {

        Map<String, String> map = new HashMap<>();
        map.put("deviceType", String.valueOf(2));
        map.put("mac", mMac);

        HttpHelper.bindDevice(map, new HttpCallback<String>() {
            @Override
            protected void onSuccess(String data) {

                DeviceData.addSingle(2, "", mMac);
                startWithPop(ScooterFragment.newInstance(mMac, 11));

                EventBus.getDefault().post(new BoundVehiclesChangedEvent());
            }
        });
    }

    /**
     * Registered with the shared BleService from onViewCreated until onDestroyView. Every failure
     * case and the register result reach the UI as messages on mHandler.
     */
    BleCallBack connectCallBack = new BleCallBack() {

        @Override
        public void onServicesDiscovered(String mac) {

            // The register read is started 400 ms after service discovery and targets mMac.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mBleService.readReg(mMac,0x26);
                }
            }, 400);
        }

        @Override
        public void onConnectTimeout(String mac) {

            Log.d(TAG, "onConnectTimeout: ");

            // Reported only while the view exists and the fragment is not hidden. MyHandler then
            // dismisses the progress dialog and shows the failure toast.
            if (!isDestroy && !isHidden()) {
                Message msg = Message.obtain();
                msg.what = CONNECT_TIMEOUT;
                mHandler.sendMessage(msg);
            }
        }

        @Override
        public void onConnectionError(String mac, int errorType, int errorCode) {

            Log.d(TAG, "onConnectionError: ");

            // Connection errors send the same CONNECT_TIMEOUT message, so they give the same
            // failure toast as a timeout.
            if (!isDestroy && !isHidden()) {
                Message msg = Message.obtain();
                msg.what = CONNECT_TIMEOUT;
                mHandler.sendMessage(msg);
            }
        }

        @Override
        public void onDisconnected(String mac) {

            Log.d(TAG, "onDisconnected: ");

            if (!isDestroy && !isHidden()) {
                Message msg = Message.obtain();
                msg.what = CONNECT_TIMEOUT;
                mHandler.sendMessage(msg);
            }
        }

        @Override
        public void onRegRead(String mac, String regData, int regFlag, int status) {

            // Only register 0x26 of the selected device opens the dialog; reads of other devices
            // or registers are ignored.
            if (mac.equals(mMac) && regFlag == 0x26) {

                Log.d(TAG, "onRegRead: " + regData);
                
                Message msg = Message.obtain();
                msg.what = SHOW_DIALOG;
                // regData becomes the pass argument of showPassWordDialog.
                msg.obj = regData;
                mHandler.sendMessage(msg);
            }
        }
    };
}
