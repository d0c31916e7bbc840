/*
 * Shows a live dashboard for one Bluetooth scooter, picked by the MAC in the fragment arguments,
 * and lets the rider connect, start, pause and stop a ride, switch lock and light, open a map
 * screen or unbind the device. Callbacks from the BLE service, the battery and dashboard managers,
 * the ride task and the Bluetooth state receiver mostly become messages on mHandler, and MyHandler
 * applies them to the views. Those callbacks write shared fields such as isConnected, isRiding,
 * isLocked, isLightOn, mSpeed and mMills, and the click handlers read them to decide what to send.
 * Setup runs in onEnterAnimationEnd, and onDestroyView undoes each registration and sets isDestroy
 * so that messages still queued skip the views.
 */
package com.ralreren.app.bike.ui.vehicle;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ble.ble.BleCallBack;
import com.ble.ble.BleService;
import com.ralreren.app.bike.RalrerenBike;
import com.ralreren.app.bike.R;
import com.ralreren.app.bike.SystemScreenInfo;
import com.ralreren.app.bike.base.BaseFragment;
import com.ralreren.app.bike.bean.UnBind;
import com.ralreren.app.bike.bluetooth.BleManager;
import com.ralreren.app.bike.blur.BlurDialog;
import com.ralreren.app.bike.data.AppData;
import com.ralreren.app.bike.data.DeviceData;
import com.ralreren.app.bike.event.CloseNavEvent;
import com.ralreren.app.bike.event.BoundVehiclesChangedEvent;
import com.ralreren.app.bike.event.UnbindEvent;
import com.ralreren.app.bike.event.UploadEvent;
import com.ralreren.app.bike.http.HttpCallback;
import com.ralreren.app.bike.http.HttpHelper;
import com.ralreren.app.bike.ridetask.RideTask;
import com.ralreren.app.bike.ridetask.RideTaskManager;
import com.ralreren.app.bike.sensor.BatteryListener;
import com.ralreren.app.bike.sensor.BatteryManager;
import com.ralreren.app.bike.sensor.ControlManager;
import com.ralreren.app.bike.sensor.DashboardManager;
import com.ralreren.app.bike.sensor.SpeedListener;
import com.ralreren.app.bike.ui.HomeFragment;
import com.ralreren.app.bike.ui.map.CyclingDirectionActivity;
import com.ralreren.app.bike.ui.map.ScooterMapActivity;
import com.ralreren.app.bike.ui.mine.ScooterTrackDetailFragment;
import com.ralreren.app.bike.ui.view.SpeedProgressView;
import com.ralreren.app.bike.utils.DecimalUtils;
import com.ralreren.app.bike.utils.FastClickUtils;
import com.ralreren.app.bike.utils.TimeUtils;
import com.ralreren.app.bike.utils.ToastUtil;
import com.ralreren.app.bike.utils.UIUtils;

import java.lang.ref.WeakReference;
import java.util.List;

import me.yokeyword.fragmentation.anim.DefaultHorizontalAnimator;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import com.ralreren.app.bike.data.User;

public class ScooterFragment extends BaseFragment implements BatteryListener, SpeedListener,
        RideTask.TaskFinishListener, RideTask.TaskTimeListener, RideTask.TaskDistanceListener {

    private static final String TAG = "ScooterFragment";

    public static final String RIDERECORD = "rideRecord";

    /**
     * Request code for the system enable-Bluetooth prompt, used by the open button in
     * showBluetoothDialog.
     */
    private static final int REQUEST_ENABLE_BT = 7;
    /**
     * Message codes for mHandler. CONNECT_TIMEOUT is also sent on disconnect and on any control
     * tap while isConnected is false, so it acts as the shared "no connection" signal that pauses
     * the ride and shows the no-connection dialog.
     */
    private static final int CONNECT_TIMEOUT = 10;
    private static final int CONNECT_CONNECTED = 11;
    private static final int CONNECT_SERVICESDISCOVERED = 12;
    private static final int REG_POWER = 13;
    private static final int STATUS_LOCK = 14;
    private static final int STATUS_LIGHT = 15;
    private static final int UPDATE_SPEED = 16;
    private static final int UPDATE_MILE = 17;
    private static final int UPDATE_TIME = 18;
    private static final int UPDATE_GEAR = 19;
    /**
     * Milliseconds per hour (3,600,000), so elapsed ms divided by it gives hours: 1,800,000 ms
     * becomes 0.5 h.
     */
    private static final float MILLIS2HOUR = 3600F * 1000F;
    /**
     * Kilometre-to-mile factor applied to distance and average speed in imperial mode: 10 km
     * becomes about 6.21 mi.
     */
    private static final float KM2MI = 0.6213712f;

    @BindView(R.id.board_speed_sp)
    SpeedProgressView mDashboardView;
    @BindView(R.id.board_speed_unit_tv)
    TextView mSpeedUnitView;
    @BindView(R.id.board_speed_tv)
    TextView mSpeedView;
    @BindView(R.id.board_mile_unit_tv)
    TextView mDistanceUnitView;
    @BindView(R.id.board_mile_tv)
    TextView mDistanceView;
    @BindView(R.id.board_time_tv)
    TextView mTimeView;
    @BindView(R.id.board_stop_pause_ll)
    LinearLayout mPauseStopView;
    @BindView(R.id.board_start_fl)
    FrameLayout mStartView;
    @BindView(R.id.board_pause_btn)
    Button mPause;
    @BindView(R.id.board_power_iv)
    ImageView mPower;
    @BindView(R.id.board_lock_btn)
    ImageButton mLockButton;
    @BindView(R.id.board_light_btn)
    ImageButton mLightButton;

    @BindString(R.string.scooter_board_speed)
    String speedText;
    @BindString(R.string.scooter_board_mile)
    String mileText;

    /**
     * isLocked and isLightOn mirror the status bits of the last characteristic notification;
     * toLock and toLight read them to choose the opposite command.
     */
    private boolean isLocked;
    private boolean isLightOn;
    /**
     * True after services are discovered, or when checkBLEFeature finds a device already
     * connected; false after a timeout, disconnect or failed discovery. Every ride and control tap
     * checks it first.
     */
    private boolean isConnected;
    /**
     * Set in onDestroyView and cleared in onEnterAnimationEnd; callbacks and MyHandler check it so
     * they don't touch views that no longer exist.
     */
    private boolean isDestroy;
    /**
     * Guards against registering this fragment twice on the same ride task. It is cleared by
     * stopRide and onDestroyView so the next start or restore registers again.
     */
    private boolean isRegist;
    private boolean isMove;
    private boolean isGear2;
    /**
     * True while a ride is running or paused; the Bluetooth-off and connection-lost paths pause
     * the ride only when it is set.
     */
    private boolean isRiding;
    /**
     * Latest battery level. It is passed to the handler through this field, not in the message, so
     * REG_POWER always draws the newest value.
     */
    private int mPowerData;
    /**
     * Raw speed byte from the notification, read as a signed byte. The lock button only acts when
     * it is 0.
     */
    private int mSpeed;
    /**
     * Read once in initUnitText; decides whether updateDistanceView writes miles or kilometres.
     */
    private int mUserMeasure;
    /**
     * Elapsed ride time in ms, computed in onTick and used as the divisor for average speed.
     */
    private long mMills;

    private String mMac;
    private BluetoothAdapter mBluetoothAdapter;
    private BleService mBleService;
    private MaterialDialog mLoadingDialog;
    private MaterialDialog mDialog;
    private Dialog mNoConnectionDialog;
    private BlurDialog mShowBluetoothDialog;
    private RideTask rideTask;
    /**
     * Holds 0 until checkTaskStatus sets it to 4; startRide and pauseRide pass it to the ride
     * task.
     */
    private int taskType;

    /**
     * The "mac" argument is read in onEnterAnimationEnd and identifies the scooter for every
     * connect and control call.
     */
    public static ScooterFragment newInstance(String mac, int from) {
        Bundle bundle = new Bundle();
        bundle.putString("mac", mac);
        bundle.putInt("from", from);
        ScooterFragment fragment = new ScooterFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_scooter;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // ControlManager is started here and stopped in onDestroyView. The EventBus registration
        // is what delivers UploadEvent to onUploadEvent.
        ControlManager.fromApplication().start();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onEnterAnimationEnd(Bundle savedInstanceState) {
        // Clears the flag that onDestroyView set, so a recreated view gets handler updates again.
        isDestroy = false;
        mMac = getArguments().getString("mac");
        Log.d(TAG, "onEnterAnimationEnd: " + mMac);

        BluetoothManager bluetoothManager =
                (BluetoothManager) getActivity().getSystemService(Context.BLUETOOTH_SERVICE);
        // getAdapter returns null on hardware without Bluetooth; checkBLEFeature turns that case
        // into a toast.
        mBluetoothAdapter = bluetoothManager.getAdapter();
        mBleService = BleManager.fromApplication().getBleService();
        // The callback is added before checkBLEFeature, which may call autoConnect, so connection
        // events from that attempt reach this fragment.
        mBleService.addBleCallBack(mBoardCallBack);
        // Must run before checkBLEFeature: restoring a ride calls updateDistanceView, which reads
        // mUserMeasure.
        initUnitText();
        checkBLEFeature();
        // Watches the adapter turning on or off for the rest of the view's life; unregistered in
        // onDestroyView.
        getActivity().registerReceiver(mReceiver, makeFilter());

        BatteryManager.fromApplication().registerBatteryListener(this);
        BatteryManager.fromApplication().start(mMac);
        DashboardManager.fromApplication().registerSpeedListener(this);
    }

    /**
     * Any measure other than User.MEASURE_ENGLISH falls through to metric, with dashboard unit 1
     * and km labels.
     */
    private void initUnitText() {
        mUserMeasure = AppData.getUserMeasure();
        // imperial(2):mph;metric(1): km/h
        if (mUserMeasure == User.MEASURE_ENGLISH) {
            mDashboardView.setUnit(2);
            mDistanceUnitView.setText(mileText + "(mi)");
            mSpeedUnitView.setText(speedText + "(mph)");
        } else {
            mDashboardView.setUnit(1);
            mDistanceUnitView.setText(mileText + "(km)");
            mSpeedUnitView.setText(speedText + "(km/h)");
        }
    }

    private IntentFilter makeFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        return intentFilter;
    }

    /**
     * Only this fragment's listeners are removed from the ride task; the task itself is neither
     * paused nor stopped, so checkTaskStatus can find it again through RideTaskManager.
     */
    @Override
    public void onDestroyView() {
        if (rideTask != null) {
            isRegist = false;
            rideTask.unregisterTaskFinishListener(this);
            rideTask.unregisterTaskDistanceListener(this);
            rideTask.unregisterTaskTimeListener(this);
        }

        EventBus.getDefault().unregister(this);
        getActivity().unregisterReceiver(mReceiver);
        mBleService.removeBleCallBack(mBoardCallBack);
        BatteryManager.fromApplication().stop();
        BatteryManager.fromApplication().unregisterBatteryListener(this);
        DashboardManager.fromApplication().unregisterSpeedListener(this);
        ControlManager.fromApplication().stop();
        // Set before super so messages already queued in mHandler see it and skip view access.
        isDestroy = true;
        super.onDestroyView();
    }

    /**
     * Decides the first step in this order: no BLE feature or no adapter gives a toast, a disabled
     * adapter gives the open-Bluetooth dialog, no connected devices starts autoConnect, and
     * otherwise the fragment counts as connected and restores any ride. Any device connected to
     * the service counts, not only mMac.
     */
    private void checkBLEFeature() {
        if (!getActivity().getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_BLUETOOTH_LE)) {
            ToastUtil.showToast(RalrerenBike.getInstance(), R.string.ble_not_supported);
        } else if (mBluetoothAdapter == null) {
            ToastUtil.showToast(RalrerenBike.getInstance(), R.string.error_bluetooth_not_supported);
        } else if (!mBluetoothAdapter.isEnabled()) {
            showOpenBluetooth();
        } else {
            List devices = mBleService.getConnectedDevices();
            Log.d(TAG, "checkBLEFeature: " + devices.size());
            if (devices.size() == 0) {
                autoConnect();
            } else {
                isConnected = true;
                checkTaskStatus();
            }
        }
    }

    /**
     * Check exist riding task, if has then to set ui.
     */
    private void checkTaskStatus() {
        // taskType is set whether or not a ride exists. With no current task the start button
        // stays as it is.
        RideTask currentRideTask = RideTaskManager.fromApplication().getCurrentRideTask();
        taskType = 4;
        if (currentRideTask != null) {
            isRiding = true;
            rideTask = currentRideTask;
            if (!isRegist) {
                rideTask.registerTaskFinishListener(this);
                rideTask.registerTaskDistanceListener(this);
                rideTask.registerTaskTimeListener(this);
                isRegist = true;
            }
            // Switches to the pause/stop row and picks the play or pause icon from the task's
            // paused state.
            refreshControlButton();
            refreshUI(rideTask);
        }
    }

    /**
     * Redraws a restored ride: the dashboard speed starts at 0, distance comes from the task and
     * the clock shows the task's start time. mMills may still be 0 here, so the average speed text
     * shows 0.
     */
    private void refreshUI(RideTask rideTask) {
        mDashboardView.setSpeed(DecimalUtils.format0_00(0));
        updateDistanceView(rideTask.getDistance());
        mTimeView.setText(TimeUtils.formatTime(rideTask.getStartedTime()));
    }

    /**
     * Starts the connect request, then shows a single progress dialog, dismissing any earlier one.
     * Services discovered or CONNECT_TIMEOUT dismisses it; cancelling it with back leaves the
     * screen.
     */
    private void autoConnect() {
        mBleService.connect(mMac, false);
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = new MaterialDialog.Builder(getActivity())
                .content(R.string.scooter_connecting)
                .progress(true, 0)
                .widgetColorRes(R.color.new_green)
                .cancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        onBackPressedSupport();
                    }
                })
                .show();
    }

    /**
     * Closes the no-connection dialog first so the two dialogs never stack.
     */
    private void showOpenBluetooth() {
        if (mNoConnectionDialog != null && mNoConnectionDialog.isShowing()) {
            mNoConnectionDialog.dismiss();
        }
        mShowBluetoothDialog = showBluetoothDialog(getActivity());
    }

    /**
     * Only STATE_ON and STATE_OFF are handled; intermediate states and the default extra value 0
     * match neither case and are ignored.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();

            switch (action) {
                case BluetoothAdapter.ACTION_STATE_CHANGED:
                    // Bluetooth adapter state change
                    final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                    switch (state) {
                        case BluetoothAdapter.STATE_ON:
                            // The adapter came back on, so the open-Bluetooth prompt is closed and
                            // a new connect attempt starts.
                            if (mShowBluetoothDialog != null && mShowBluetoothDialog.isShowing()) {
                                mShowBluetoothDialog.dismiss();
                            }
                            autoConnect();
                            break;
                        case BluetoothAdapter.STATE_OFF:
                            // The ride is paused rather than stopped, so it can resume after
                            // reconnecting.
                            if (isRiding && rideTask != null) {
                                rideTask.pause();
                                refreshControlButton();
                            }
                            showOpenBluetooth();
                            break;
                    }
                    break;
            }

        }
    };

    /**
     * Each connection callback updates isConnected before checking isDestroy and isHidden, so the
     * flag stays current while no messages are posted for a hidden or destroyed view.
     */
    private final BleCallBack mBoardCallBack = new BleCallBack() {

        @Override
        public void onConnected(String mac) {
            Log.d(TAG, "onConnected: ");
            if (isDestroy || isHidden() ) {
                return;
            }
            Message msg = Message.obtain();
            msg.what = CONNECT_CONNECTED;
            mHandler.sendMessage(msg);
        }

        @Override
        public void onConnectTimeout(String mac) {
            isConnected = false;
            Log.d(TAG, "onConnectTimeout: ");
            if (isDestroy || isHidden()) {
                return;
            }
            Message msg = Message.obtain();
            msg.what = CONNECT_TIMEOUT;
            mHandler.sendMessage(msg);
        }

        @Override
        public void onConnectionError(String mac, int error, int newState) {
            Log.d(TAG, "onConnectionError: ");
        }

        @Override
        public void onDisconnected(String mac) {
            isConnected = false;
            Log.d(TAG, "onDisconnected: ");
            if (isDestroy || isHidden() ) {
                return;
            }
            Message msg = Message.obtain();
            // A disconnect is handled exactly like a timeout: the ride is paused and the
            // no-connection dialog appears.
            msg.what = CONNECT_TIMEOUT;
            mHandler.sendMessage(msg);
        }

        @Override
        public void onServicesDiscovered(String mac) {
            // isConnected becomes true here rather than in onConnected, and
            // CONNECT_SERVICESDISCOVERED is the message that closes the connecting dialog and
            // restores the ride.
            isConnected = true;
            Log.d(TAG, "onServicesDiscovered: ");
            if (isDestroy || isHidden()) {
                return;
            }
            Message msg = Message.obtain();
            msg.what = CONNECT_SERVICESDISCOVERED;
            mHandler.sendMessage(msg);
        }

        @Override
        public void onServicesUndiscovered(String mac, int status) {
            isConnected = false;
            Log.d(TAG, "onServicesUndiscovered: ");
        }

        // status byte: bit7 move, bit6 gear2, bit5 light, bit4 lock; speed in data[3]
        @Override
        public void onCharacteristicChanged(String mac, BluetoothGattCharacteristic characteristic) {
            // Example: a status byte 0b10110000 is -80 as a signed byte. Shifting right by 7
            // sign-extends to -1, and -1 & 1 is 1, so move is true. Shifting by 6 gives a value
            // whose low bit is 0 (gear2 false), and shifts by 5 and 4 give low bits 1 (light on,
            // locked). Masking with 1 is what keeps sign extension from affecting the result.
            byte[] data = characteristic.getValue();
            byte status = data[1];
            byte mLight = (byte)(status >> 5);
            isLightOn = (mLight & 1) == 1 ? true : false;
            mHandler.sendEmptyMessage(STATUS_LIGHT);
            byte mLock = (byte)(status >> 4);
            isLocked = (mLock & 1) == 1 ? true : false;
            mHandler.sendEmptyMessage(STATUS_LOCK);

            byte isMoveByte = (byte) (status >> 7);
            isMove = (isMoveByte & 1) == 1;

            byte isGear2Byte = (byte) (status >> 6);
            isGear2 = (isGear2Byte & 1) == 1;

            // data[3] is a signed byte, so raw values above 127 read as negative here; the value
            // is only compared with 0 before locking.
            mSpeed = data[3];
        }

        @Override
        public void onRegRead(String mac, String uuid, int regName, int status) {
            if (!mac.equals(mMac)) return;
        }
    };

    @OnClick({R.id.board_back_btn, R.id.board_set_btn, R.id.board_lock_btn, R.id.board_light_btn})
    public void onClick(View view) {
        // Lock and light only send commands when connected, and locking also needs mSpeed to be 0.
        // Without a connection, tapping either one posts CONNECT_TIMEOUT, which brings up the
        // no-connection dialog.
        switch (view.getId()) {
            case R.id.board_back_btn:
                onBackPressedSupport();
                break;
            case R.id.board_set_btn:
                Log.d(TAG, "onClick: " + mMac);
                startForResult(ScooterSetFragment.newInstance(mMac), 0x6E);
                break;
            case R.id.board_lock_btn:
                if (isConnected) {
                    if (mSpeed == 0) {
                        toLock();
                    } else {
                        ToastUtil.showToast(getActivity(), R.string.scooter_lock_hint);
                    }
                } else {
                    Message msg = Message.obtain();
                    msg.what = CONNECT_TIMEOUT;
                    mHandler.sendMessage(msg);
                }
                break;
            case R.id.board_light_btn:
                if (isConnected) {
                    toLight();
                } else {
                    Message msg = Message.obtain();
                    msg.what = CONNECT_TIMEOUT;
                    mHandler.sendMessage(msg);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {
    }

    /**
     * AppData.getNavi chooses between the direction screen and the plain map; toUnbind clears the
     * same flag.
     */
    @OnClick({R.id.board_direction_rl, R.id.board_map_rl})
    public void enterMap(View view) {
        if (AppData.getNavi()) {
            Intent intent = new Intent(getActivity(), CyclingDirectionActivity.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(getActivity(), ScooterMapActivity.class);
            startActivity(intent);
        }

    }

    /**
     * Starts a new ride through RideTaskManager with taskType, registers the listeners once, shows
     * the pause icon, then sends the move command to the scooter. showOrHideStart toggles, so it
     * relies on the start view being visible at this point.
     */
    @OnClick(R.id.board_start_fl)
    public void startRide(View view) {
        if (!FastClickUtils.isFastDoubleClick()) {
            if (isConnected) {
                isRiding = true;
                rideTask = RideTaskManager.fromApplication().startRideTask(taskType);
                if (!isRegist) {
                    rideTask.registerTaskFinishListener(this);
                    rideTask.registerTaskDistanceListener(this);
                    rideTask.registerTaskTimeListener(this);
                    isRegist = true;
                }
                mPause.setBackgroundResource(R.drawable.icon_pause);
                showOrHideStart();
                ControlManager.fromApplication().toMove(mMac);
            } else {
                Message msg = Message.obtain();
                msg.what = CONNECT_TIMEOUT;
                mHandler.sendMessage(msg);
            }
        }

    }

    /**
     * The distance and time listeners are removed before stop so no late update overwrites the
     * zeroed views. The finish listener stays registered, so onFinish can still handle this ride's
     * upload. The rideTask field keeps the stopped task.
     */
    @OnClick(R.id.board_stop_btn)
    public void stopRide(View view) {
        if (!FastClickUtils.isFastDoubleClick()) {
            if (isConnected) {
                if (rideTask != null) {
                    isRiding = false;
                    isRegist = false;
                    rideTask.unregisterTaskDistanceListener(this);
                    rideTask.unregisterTaskTimeListener(this);
                    rideTask.stop();
                    showOrHideStart();

                    // Resets the displayed values; the time shown is the start of today, the zero
                    // point of the ride clock.
                    mDistanceView.setText("0.0");
                    mTimeView.setText(TimeUtils.formatTime(TimeUtils.startOfToday()));
                    mSpeedView.setText("0.0");
                    ControlManager.fromApplication().toStopMove(mMac);

                }
            } else {
                Message msg = Message.obtain();
                msg.what = CONNECT_TIMEOUT;
                mHandler.sendMessage(msg);
            }
        }

    }

    /**
     * Reads the current task from RideTaskManager instead of the rideTask field. It toggles
     * between pause and resume; the icon shows "begin" while paused and "pause" while running.
     */
    @OnClick(R.id.board_pause_btn)
    public void pauseRide(View view) {
        if (!FastClickUtils.isFastDoubleClick()) {
            if (isConnected) {
                RideTask currentRideTask = RideTaskManager.fromApplication().getCurrentRideTask();
                if (currentRideTask != null) {
                    boolean isPause = currentRideTask.isPause();
                    if (isPause) {
                        mPause.setBackgroundResource(R.drawable.icon_pause);
                        currentRideTask.start(taskType);
                    } else {
                        mPause.setBackgroundResource(R.drawable.icon_begin);
                        currentRideTask.pause();
                    }
                }
            } else {
                Message msg = Message.obtain();
                msg.what = CONNECT_TIMEOUT;
                mHandler.sendMessage(msg);
            }
        }

    }

    /**
     * Start and the pause/stop row are always shown opposite each other, so the pair is swapped
     * based on which one is visible now.
     */
    private void showOrHideStart() {
        if (mStartView.getVisibility() == View.VISIBLE) {
            mStartView.setVisibility(View.INVISIBLE);
            mPauseStopView.setVisibility(View.VISIBLE);
        } else {
            mStartView.setVisibility(View.VISIBLE);
            mPauseStopView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Holds the fragment weakly, so queued messages do not keep a closed fragment alive. Every UI
     * case except service discovery checks isDestroy, and all but the connection ones also check
     * isHidden, before touching views.
     */
    private static class MyHandler extends Handler {
        /**
         * The weak reference is read once per message; CONNECT_TIMEOUT returns early if the
         * fragment is gone.
         */
        private final WeakReference<ScooterFragment> mFragment;

        public MyHandler(ScooterFragment fragment) {
            mFragment = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            ScooterFragment fragment = mFragment.get();
            switch (msg.what) {
                // Clears both dialogs, pauses a running ride and redraws its buttons, then shows a
                // fresh no-connection dialog, which is kept so the next message can dismiss it.
                case CONNECT_TIMEOUT:
                    if (fragment == null || fragment.isDestroy) {
                        break;
                    }
                    if (fragment.mDialog != null && fragment.mDialog.isShowing()) {
                        fragment.mDialog.dismiss();
                    }
                    if (fragment.mNoConnectionDialog != null
                            && fragment.mNoConnectionDialog.isShowing()) {
                        fragment.mNoConnectionDialog.dismiss();
                    }
                    if (fragment.isRiding && fragment.rideTask != null) {
                        fragment.rideTask.pause();
                        fragment.refreshControlButton();
                    }
                    fragment.mNoConnectionDialog = fragment.showNoConnectDialog(fragment.getActivity());
                    break;
                case CONNECT_CONNECTED:
                    // nothing to do until the services are discovered
                    break;
                // Closes the connecting dialog, then restores any ride in progress through
                // checkTaskStatus before confirming the connection with a toast.
                case CONNECT_SERVICESDISCOVERED:
                    if (fragment.mDialog != null && fragment.mDialog.isShowing()) {
                        fragment.mDialog.dismiss();
                    }
                    fragment.checkTaskStatus();
                    ToastUtil.showToast(RalrerenBike.getInstance(), R.string.scooter_connect_success);
                    break;
                case REG_POWER:
                    if (!fragment.isDestroy && !fragment.isHidden()) {
                        fragment.setPowerUI(fragment.mPowerData);
                    }
                    break;
                case STATUS_LOCK:
                    if (!fragment.isDestroy && !fragment.isHidden()) {
                        fragment.mLockButton.setSelected(fragment.isLocked);
                    }
                    break;
                case STATUS_LIGHT:
                    if (!fragment.isDestroy && !fragment.isHidden()) {
                        fragment.mLightButton.setSelected(fragment.isLightOn);
                    }
                    break;
                case UPDATE_SPEED:
                    if (!fragment.isDestroy && !fragment.isHidden()) {
                        // obj is the Float posted by onSpeedChanged, already formatted to two
                        // decimals.
                        fragment.mDashboardView.setSpeed((Float)msg.obj);
                    }
                    break;
                case UPDATE_MILE:
                    if (!fragment.isDestroy && !fragment.isHidden()) {
                        float mileData = (Float)msg.obj;
                        fragment.updateDistanceView(mileData);
                    }
                    break;
                case UPDATE_TIME:
                    if (!fragment.isDestroy && !fragment.isHidden()) {
                        // obj is the raw ride clock value from onTick, not the elapsed mMills.
                        fragment.mTimeView.setText(TimeUtils.formatTime((Long)msg.obj));

                    }
                    break;
                case UPDATE_GEAR:
                    if (!fragment.isDestroy && !fragment.isHidden()) {
                        // true selects gear 2 on the dashboard, false selects gear 1.
                        fragment.mDashboardView.setGearSpeed((Boolean)msg.obj ? 2 : 1);
                    }
                    break;
            }
            super.handleMessage(msg);
        }

    }

    /**
     * Built during field initialisation with no Looper argument, so it runs messages on the looper
     * of the thread that creates the fragment.
     */
    private final MyHandler mHandler = new MyHandler(this);

    @Override
    protected FragmentAnimator onCreateFragmentAnimator() {
        return new DefaultHorizontalAnimator();
    }

    /**
     * Pops this screen and starts HomeFragment. Dialog cancels and a successful unbind also call
     * it. Returning true marks the back press as handled.
     */
    @Override
    public boolean onBackPressedSupport() {
        pop();
        HomeFragment fragment = findFragment(HomeFragment.class);
        start(fragment, 2);
        return true;
    }

    /**
     * Maps the level to one of eleven icons in buckets of ten with an inclusive upper bound: 95
     * gives the 100 icon, 90 the 90 icon, 5 the 10 icon and 0 the 0 icon. A value below 0 or above
     * 100 leaves powerRes at -1, and the current icon stays.
     */
    private void setPowerUI(int power) {
        int powerRes = -1;
        if (power<=100 && power>90) {
            powerRes = R.drawable.icons_power_m_100;
        } else if (power<=90 && power>80) {
            powerRes = R.drawable.icons_power_m_90;
        } else if (power<=80 && power>70) {
            powerRes = R.drawable.icons_power_m_80;
        } else if (power<=70 && power>60) {
            powerRes = R.drawable.icons_power_m_70;
        } else if (power<=60 && power>50) {
            powerRes = R.drawable.icons_power_m_60;
        } else if (power<=50 && power>40) {
            powerRes = R.drawable.icons_power_m_50;
        } else if (power<=40 && power>30) {
            powerRes = R.drawable.icons_power_m_40;
        } else if (power<=30 && power>20) {
            powerRes = R.drawable.icons_power_m_30;
        } else if (power<=20 && power>10) {
            powerRes = R.drawable.icons_power_m_20;
        } else if (power<=10 && power>0) {
            powerRes = R.drawable.icons_power_m_10;
        } else if (power==0) {
            powerRes = R.drawable.icons_power_m_0;
        }
        if (powerRes >= 0) {
            mPower.setImageResource(powerRes);
        }
    }

    @Override
    public void onBatteryChanged(int power) {
        // Stored before posting because REG_POWER reads the field, not the message.
        mPowerData = power;
        Message message = Message.obtain();
        message.what = REG_POWER;
        mHandler.sendMessage(message);
    }

    @Override
    public void onSpeedChanged(float speed) {
        Message msg = mHandler.obtainMessage();
        msg.what = UPDATE_SPEED;
        // Rounded to two decimals before it is boxed into the message for the dashboard gauge.
        msg.obj = DecimalUtils.format0_00(speed);
        mHandler.sendMessage(msg);
    }

    @Override
    public void onGearChanged(boolean isGear2) {
        Message msg = mHandler.obtainMessage();
        msg.what = UPDATE_GEAR;
        msg.obj = isGear2;
        mHandler.sendMessage(msg);
    }

    /**
     * Sends the opposite of the last reported light state. The button itself only changes when the
     * next notification posts STATUS_LIGHT.
     */
    private void toLight() {
        if (isLightOn) {
            ControlManager.fromApplication().toLightOff(mMac);
        } else {
            ControlManager.fromApplication().toLightOn(mMac);
        }
    }

    /**
     * Like toLight, this picks lock or unlock from the last reported state; mLockButton updates on
     * the next STATUS_LOCK message.
     */
    private void toLock() {
        if (isLocked) {
            ControlManager.fromApplication().toUnLock(mMac);
        } else {
            ControlManager.fromApplication().toLock(mMac);
        }
    }

    /**
     * Dereferences rideTask, so callers only use it after checking that a ride task exists.
     */
    private void refreshControlButton() {
        mStartView.setVisibility(View.INVISIBLE);
        mPauseStopView.setVisibility(View.VISIBLE);
        if (rideTask.isPause()) {
            mPause.setBackgroundResource(R.drawable.icon_begin);
        } else {
            mPause.setBackgroundResource(R.drawable.icon_pause);
        }
    }

    /**
     * The loading dialog can't be cancelled and is closed only by onUploadEvent. If the distance
     * after DecimalUtils.format0_00Down is below 0.001, no dialog is shown and only the save-log
     * toast appears.
     */
    @Override
    public void onFinish(RideTask rideTask) {
        Log.d(TAG, "onFinish: "+ rideTask.getDistance());
        float distance = rideTask.getDistance();
        if (DecimalUtils.format0_00Down(distance) >= 0.001F) {
            mLoadingDialog = new MaterialDialog.Builder(getActivity())
                    .content(R.string.scooter_log_upload)
                    .progress(true, 0)
                    .widgetColorRes(R.color.new_green)
                    .canceledOnTouchOutside(false)
                    .cancelable(false)
                    .show();
        } else {
            ToastUtil.showToast(RalrerenBike.getInstance(), R.string.save_ride_log);
        }
    }

    @Subscribe
    public void onUploadEvent(final UploadEvent event) {
        Log.d(TAG, "UploadEvent: ");
        // Waits 3000 ms on mHandler, then acts only if the loading dialog is still showing. A
        // non-empty ride id opens the track detail screen with it under "log_id"; a null or empty
        // id gives the failure toast.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();

                    if (!TextUtils.isEmpty(event.getRideId())) {
                        ToastUtil.showToast(ScooterFragment.this.getActivity(), R.string.scooter_success_upload);
                        Bundle bundle = new Bundle();
                        bundle.putString("log_id", event.getRideId());
                        ScooterTrackDetailFragment fragment = ScooterTrackDetailFragment.newInstance();
                        fragment.setArguments(bundle);
                        start(fragment);
                    } else {
                        ToastUtil.showToast(ScooterFragment.this.getActivity(), R.string.scooter_fail_upload);
                    }
                }
            }
        }, 3000);

    }

    @Override
    public void onTick(long millis) {
        Log.d(TAG, "onTick: " + millis);
        // millis is the ride clock, which starts at today's 00:00:00; the elapsed time is kept in
        // mMills so updateDistanceView can derive average speed from it.
        mMills = millis - TimeUtils.startOfToday();
        // Example: a tick 90 s into the ride sets mMills to 90000, while the message keeps the
        // full clock value for formatting.
        Message msg = Message.obtain();
        msg.what = UPDATE_TIME;
        msg.obj = millis;
        mHandler.sendMessage(msg);
    }


    @Override
    public void onDistanceChanged(float distance) {
        Message msg = Message.obtain();
        msg.what = UPDATE_MILE;
        // Boxed as a Float; UPDATE_MILE casts it back and calls updateDistanceView.
        msg.obj = distance;
        mHandler.sendMessage(msg);
    }

    /**
     * mSpeedView shows the average speed, distance divided by elapsed hours, while the gauge shows
     * live speed. Example: 3 km over mMills 1,800,000 is 0.5 h, so 6 km/h; in imperial mode the
     * distance becomes about 1.86 mi and the speed about 3.73 mph. If mMills or distance is 0, the
     * speed shows 0, which also avoids dividing by zero.
     */
    private void updateDistanceView(float distance) {
        if (mUserMeasure == User.MEASURE_ENGLISH) {
            // imperial(2) out mile
            mDistanceView.setText(DecimalUtils.format0_0TextDown(distance * KM2MI));
            if (mMills > 0 && distance > 0) {
                mSpeedView.setText(DecimalUtils.format0_00Text(distance / (mMills
                        / MILLIS2HOUR) * KM2MI));
            } else {
                mSpeedView.setText(DecimalUtils.format0_00Text(0));
            }
        } else {
            // metric(1)out km
            mDistanceView.setText(DecimalUtils.format0_0TextDown(distance));
            if (mMills > 0 && distance > 0) {
                mSpeedView.setText(DecimalUtils.format0_00Text(distance / (mMills
                        / MILLIS2HOUR)));
            } else {
                mSpeedView.setText(DecimalUtils.format0_00Text(0));
            }
        }

    }


    /**
     * Builds the connection-lost dialog at 74% of screen width. Close calls cancel, which runs the
     * cancel listener and leaves the screen. Unbind and open call dismiss, which skips that
     * listener, so the screen stays while toUnbind or autoConnect runs.
     */
    public Dialog showNoConnectDialog(final Activity activity) {
        final BlurDialog dialog = new BlurDialog(activity, R.style.CustomProgressDialog);
        View view = UIUtils.inflate(R.layout.dialog_no_connection);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.alpha = 1.0f;
        params.width = (int) (SystemScreenInfo.SYS_SCREEN_WIDTH * 0.74f);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.show();
        dialog.setContentView(view, params);

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                onBackPressedSupport();
            }
        });

        view.findViewById(R.id.close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        view.findViewById(R.id.unbind_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                toUnbind();
            }
        });


        view.findViewById(R.id.open_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                autoConnect();
            }
        });

        return dialog;
    }

    /**
     * Uses the same layout rules as showNoConnectDialog, but open launches the system
     * enable-Bluetooth prompt. When the adapter turns on, mReceiver gets STATE_ON and starts
     * autoConnect.
     */
    public BlurDialog showBluetoothDialog(final Activity activity) {
        final BlurDialog dialog = new BlurDialog(activity, R.style.CustomProgressDialog);
        View view = UIUtils.inflate(R.layout.dialog_bluetooth_open2);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.alpha = 1.0f;
        params.width = (int) (SystemScreenInfo.SYS_SCREEN_WIDTH * 0.74f);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.show();
        dialog.setContentView(view, params);

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                onBackPressedSupport();
            }
        });

        view.findViewById(R.id.unbind_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                toUnbind();
            }
        });
        view.findViewById(R.id.close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        view.findViewById(R.id.open_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
            }
        });

        return dialog;
    }

    private void toUnbind() {
        // An active navigation session is closed and the navi flag cleared before the device goes
        // away.
        if (AppData.getNavi()) {
            EventBus.getDefault().post(new CloseNavEvent());
            AppData.setNavi(false);
        }
        showLoadUI();
        UnBind unBind = new UnBind();
        // The server request identifies the device by MAC alone; the bike id is sent empty.
        unBind.setBikeId("");
        unBind.setMac(mMac);
        unBind.setDeviceType(2);
        HttpHelper.unbindDevice(unBind, new HttpCallback<Object>() {

            @Override
            protected void onSuccess(Object data) {

                // The local record is removed first, so the count decides which event is posted:
                // UnbindEvent while other devices remain, BoundVehiclesChangedEvent when none are left. The GATT
                // connection is closed after leaving the screen.
                DeviceData.deleteByMac(mMac);
                if (DeviceData.getAll().size() > 0) {
                    EventBus.getDefault().post(new UnbindEvent());
                } else {
                    EventBus.getDefault().post(new BoundVehiclesChangedEvent());
                }
                onBackPressedSupport();
                BleManager.fromApplication().getBleService().disconnect(mMac);
                BleManager.fromApplication().getBleService().closeBluetoothGatt(mMac);
            }

            @Override
            protected void onFinish() {
                // Closes the loading UI that showLoadUI opened before the request.
                closeLoadUI();
            }
        });
    }
}
