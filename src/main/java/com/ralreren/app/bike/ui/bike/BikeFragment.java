/*
 * Shows the home screen for the bound bike: ride totals, battery level and lock state read from
 * AppData, plus a scan button when no bike is bound. While the page is resumed or visible and a
 * bike id is set, a self-reposting runnable polls the lock state from the server every two
 * minutes. A lock toggle goes through a confirm dialog and an HTTP call, and a busy state stays up
 * until a push lock message or a 10-second timeout. Push messages, pull-to-refresh and preference
 * changes all feed MyHandler or the view setters, and onDestroyView removes everything registered
 * in onActivityCreated and initView.
 */
package com.ralreren.app.bike.ui.bike;

import activity.CaptureActivity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.ralreren.app.bike.R;
import com.ralreren.app.bike.bean.Bike;
import com.ralreren.app.bike.bean.Meta;
import com.ralreren.app.bike.data.AppData;
import com.ralreren.app.bike.http.HttpCallback;
import com.ralreren.app.bike.http.HttpHelper;
import com.ralreren.app.bike.push.PushMessageManager;
import com.ralreren.app.bike.ui.view.LoadingProgressDialog;
import com.ralreren.app.bike.utils.DecimalUtils;
import com.ralreren.app.bike.utils.DialogUtils;
import com.ralreren.app.bike.utils.InformationUtil;
import com.ralreren.app.bike.utils.NetWorkUtil;
import com.ralreren.app.bike.utils.TimeUtils;
import com.ralreren.app.bike.utils.ToastUtil;
import com.ralreren.app.bike.utils.UIUtils;
import com.ralreren.app.bike.weather.WeatherManger;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import com.ralreren.app.bike.data.User;

public class BikeFragment extends Fragment implements View.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener,PullToRefreshBase.OnRefreshListener<ScrollView> {
    private View root;
    /**
     * Message code that redraws the battery; it is distinct from MSG_LOCK_OFF (1), MSG_LOCK_ON (2)
     * and NO_NETWORK (3), which share the same switch in MyHandler.
     */
    private final static int POWER = 0;
    private LocalBroadcastManager lbm;
    private ImageButton mScanCode;
    private TextView totalDistanceView, totalRideTimeView, totalAverSpeedView, totalCalorie, totalPower;
    public ImageView mPower;
    private PullToRefreshScrollView mRefreshableView;
    private TextView totalDistanceViewUnit;

    private TextView vLock = null;
    private TextView vAlert = null;
    private PushMessageManager.OnPushMessageManagerListener mMsgListener;
    public static final String STOP_REFRESH = "stop_refresh";
    private String bicycleId;
    private ProgressDialog progressDialog;
    /**
     * Set by onRefresh; the stop receiver only ends the pull-to-refresh animation while this is
     * true.
     */
    public boolean isRefreshing = false;
    private int power;
    private static final int NO_NETWORK = 3;

    /**
     * A single handler runs the polling runnable, the lock timeout and all UI messages, so
     * removeCallbacksAndMessages(null) in onDestroyView stops all of them.
     */
    private final MyHandler handler = new MyHandler(this);

    /**
     * Ends a lock request that got no push reply within the 10 s scheduled in showRequestUI.
     */
    private final Runnable lockTimeout = new Runnable() {
        @Override
        public void run() {
            closeRequestUI();
        }
    };

    /**
     * Ends the pull-to-refresh animation when another component broadcasts STOP_REFRESH after a
     * refresh started here.
     */
    private BroadcastReceiver stopRefreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(STOP_REFRESH) && isRefreshing) {
                if(mRefreshableView != null){
                    mRefreshableView.onRefreshComplete();
                }
            }
        }
    };

    // Polls the lock status every two minutes
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            asyncStatus();
            // The runnable reposts itself, so polling continues until removeCallbacks is called in
            // onPause, setUserVisibleHint(false), an unbind or onDestroyView; 120000 ms is two
            // minutes.
            handler.postDelayed(this, 120000L);
        }
    };

    /**
     * Does nothing without a bound bike id. On success it writes the lock flag to AppData and the
     * lock view; a missing status is ignored.
     */
    private void asyncStatus() {
        if (!TextUtils.isEmpty(bicycleId)) {
            HttpHelper.getBicycleStatus(bicycleId, new HttpCallback<Bike>() {
                @Override
                protected void onSuccess(Bike data) {
                    if (data != null) {
                        if(data.getStatus() != null){
                            Boolean locked = data.getStatus().getLocked();
                            // A null locked value counts as unlocked, both in storage and on
                            // screen.
                            AppData.setLock(locked == null ? false:locked.booleanValue());
                            vLock.setSelected(locked == null ? false: locked);
                            vLock.setText(vLock.isSelected() ? R.string.lock_on : R.string.lock_off);
                        }
                    }
                }
            });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_bike, container, false);
        return root;
    }

    private void initPullToRefresh(){
        // Only the start (top) loading layout gets labels, which matches the PULL_FROM_START mode
        // set in initView.
        ILoadingLayout startLabels = mRefreshableView.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel(UIUtils.getString(R.string.refresh_pull_down_update));
        startLabels.setRefreshingLabel(UIUtils.getString(R.string.refresh_updating));
        startLabels.setReleaseLabel(UIUtils.getString(R.string.refresh_release_update));
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The id is cached here and kept current by the "bicycle_id" case of
        // onSharedPreferenceChanged; polling starts only when it is non-empty.
        bicycleId = AppData.getBicycleId();
        lbm = LocalBroadcastManager.getInstance(UIUtils.getContext());
        IntentFilter filter = new IntentFilter();
        filter.addAction(STOP_REFRESH);
        lbm.registerReceiver(stopRefreshReceiver, filter);
        getActivity().registerReceiver(stopRefreshReceiver, filter);

        // initView looks views up in root, which onCreateView has already inflated by this point
        // in the lifecycle.
        initView();

        mMsgListener = new PushMessageManager.OnPushMessageManagerListener() {
            @Override
            public void OnWhistleMessageReceived(boolean isSound) {
            }

            @Override
            public void onLockMessageReceived(boolean isLock) {
                // Lock pushes go through the handler, so the view changes run on its looper, and
                // handleMessage also clears any pending lock request.
                Message message = new Message();
                message.what = isLock ? MSG_LOCK_ON : MSG_LOCK_OFF;
                if (handler != null) {
                    handler.sendMessage(message);
                }
            }

            @Override
            public void OnAlarmMessageReceived(boolean isAlarm) {
            }

            @Override
            public void OnUnbindMessageReceived(boolean isUnbind, String imei) {
            }
        };
        PushMessageManager.getInstance().addListener(mMsgListener);
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (!TextUtils.isEmpty(bicycleId)) {
                handler.post(runnable);

            }
        } else {
            handler.removeCallbacks(runnable);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        MobclickAgent.onPageStart("BikePage"); //统计页面
        // Removing first keeps the runnable from being queued twice, for example when
        // setUserVisibleHint has already posted it, which would double the polling rate.
        handler.removeCallbacks(runnable);
        if (!TextUtils.isEmpty(bicycleId)) {
            handler.post(runnable);

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("BikePage"); //统计页面
        handler.removeCallbacks(runnable);
    }

    private void initView() {
        mRefreshableView = (PullToRefreshScrollView) root.findViewById(R.id.refreshable_view);
        mScanCode = (ImageButton) root.findViewById(R.id.scan_code);
        mPower = (ImageView) root.findViewById(R.id.control_totalpowerImage);
        vLock = (TextView) root.findViewById(R.id.lock);
        vAlert = (TextView) root.findViewById(R.id.position);
        //设置下拉刷新只能从头部下拉
        mRefreshableView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        initPullToRefresh();

        // Starts from the stored lock state until asyncStatus or a push message reports the server
        // state.
        vLock.setText(AppData.getLock() ? getString(R.string.lock_on) : getString(R.string.lock_off));
        vLock.setSelected(AppData.getLock());

        vLock.setOnClickListener(this);
        vAlert.setOnClickListener(this);
        mScanCode.setOnClickListener(this);
        // Any later change to the stored ride values, unit or bike id reaches
        // onSharedPreferenceChanged; the listener is removed in onDestroyView.
        AppData.getAppData().registerOnSharedPreferenceChangeListener(this);
        totalDistanceView = (TextView) root.findViewById(R.id.control_totaldistance);
        totalRideTimeView = (TextView) root.findViewById(R.id.control_totalridetimeview);
        totalAverSpeedView = (TextView) root.findViewById(R.id.control_averagespeedview);
        totalCalorie = (TextView) root.findViewById(R.id.control_totalcalorieview);
        totalPower = (TextView) root.findViewById(R.id.control_totalpowerview);
        totalDistanceViewUnit = (TextView) root.findViewById(R.id.control_totaldistance_text_unit);
        setDistenceView();
        setTimeView();
        setSpeedView();
        setCalorieView();
        changePowerUI();
        asyncStatus();

        updateUI();
        mRefreshableView.setOnRefreshListener(this);

    }

    /**
     * The scan button is only offered when no bike is bound.
     */
    private void updateUI() {
        if (TextUtils.isEmpty(AppData.getBicycleId())) {
            mScanCode.setVisibility(View.VISIBLE);
        } else {
            mScanCode.setVisibility(View.GONE);
        }
    }

    /**
     * Picks the battery icon for the stored power level, in steps of ten percent.
     */
    private void changePowerUI() {

        // Example: power 85 falls in (80, 90] and shows icons_power_m_90 with "85 %". A value
        // above 100 or below 0 leaves id at -1, so the icon and text keep their previous content.
        power = AppData.getPower();
        int id = -1;
        if (power <= 100 && power > 90) {
            id = R.drawable.icons_power_m_100;
        } else if (power <= 90 && power > 80) {
            id = R.drawable.icons_power_m_90;
        } else if (power <= 80 && power > 70) {
            id = R.drawable.icons_power_m_80;
        } else if (power <= 70 && power > 60) {
            id = R.drawable.icons_power_m_70;
        } else if (power <= 60 && power > 50) {
            id = R.drawable.icons_power_m_60;
        } else if (power <= 50 && power > 40) {
            id = R.drawable.icons_power_m_50;
        } else if (power <= 40 && power > 30) {
            id = R.drawable.icons_power_m_40;
        } else if (power <= 30 && power > 20) {
            id = R.drawable.icons_power_m_30;
        } else if (power <= 20 && power > 10) {
            id = R.drawable.icons_power_m_20;
        } else if (power <= 10 && power > 0) {
            id = R.drawable.icons_power_m_10;
        } else if (power == 0) {
            id = R.drawable.icons_power_m_0;
        }
        if (id >= 0) {
            mPower.setImageResource(id);
            totalPower.setText(String.valueOf(power).concat(" %"));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels the timeout and dialog of a pending lock request before the handler's queue is
        // cleared and the receivers and listeners are removed.
        closeRequestUI();
        handler.removeCallbacksAndMessages(null);
        lbm.unregisterReceiver(stopRefreshReceiver);
        getActivity().unregisterReceiver(stopRefreshReceiver);
        PushMessageManager.getInstance().removeListener(mMsgListener);
        AppData.getAppData().unregisterOnSharedPreferenceChangeListener(this);
    }

    private static final int MSG_LOCK_OFF = 0x01;
    private static final int MSG_LOCK_ON = 0x02;

    /**
     * Static, so the flag is shared by every instance of this fragment; it prevents a second
     * dialog and timeout while a lock request is pending.
     */
    private static boolean sendingLock = false;//interlock

    /**
     * Dims and disables the lock view, shows a progress dialog and schedules lockTimeout; a second
     * call while a request is pending does nothing.
     */
    private void showRequestUI() {
        if (sendingLock == false) {
            try {
                vLock.setAlpha(0.5f);
            } catch (Exception e) {
                e.printStackTrace();
            }
            progressDialog = new LoadingProgressDialog(getActivity());
            progressDialog.show();

            sendingLock = true;
            if (vLock != null) {
                vLock.setClickable(false);
            }
            handler.postDelayed(lockTimeout, 10000L);
        }
    }

    private void closeRequestUI() {
        // Only undoes a pending request; it runs on timeout, on HTTP errors and at the start of
        // every handler message.
        if (sendingLock == true) {
            handler.removeCallbacks(lockTimeout);
            try {
                vLock.setAlpha(1f);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.cancel();
            }
            if (vLock != null) {
                vLock.setClickable(true);
            }
            sendingLock = false;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.scan_code: {
                Intent openCameraIntent = new Intent(getActivity(), CaptureActivity.class);
                // The result for request code 3 goes to the hosting activity's onActivityResult,
                // because the activity starts the capture screen.
                getActivity().startActivityForResult(openCameraIntent, 3);
            }  break;
            case R.id.lock:{
                // The lock tap is ignored without a network. When isShowBindDialog returns true,
                // the lock request is not started.
                if(NetWorkUtil.isConnected(UIUtils.getContext())){
                    //是否绑定
                    boolean idShown = DialogUtils.isShowBindDialog(getActivity());
                    if(!idShown){
                        toLock();
                    }
                }
            }break;
            case R.id.position: {
                boolean idShown = DialogUtils.isShowBindDialog(getActivity());
                if(!idShown){
                    toPosition();
                }
            } break;
        }
    }

    private void toLock() {
        String content;
        // The tip describes the opposite of the stored state, because confirming sends
        // !AppData.getLock() as the new state.
        if (AppData.getLock()) {
            content = this.getResources().getString(R.string.bike_unlock_tip);
        } else {
            content = this.getResources().getString(R.string.bike_lock_tip);
        }
        DialogUtils.showConfirmDialog(getActivity(), content, new DialogUtils.DialogConfirmInter() {
            @Override
            public void onOk() {
                showRequestUI();
                HttpHelper.getBicycleLock(AppData.getBicycleId(), !AppData.getLock(), new HttpCallback<Object>() {

                    // Success leaves the busy state on; it ends when a lock push reaches the
                    // handler or when lockTimeout fires after 10 s.
                    @Override
                    protected void onSuccess(Object data) {

                    }

                    @Override
                    protected void onError() {
                        closeRequestUI();
                    }

                    @Override
                    protected void onErrorResponse(Meta meta) {
                        closeRequestUI();
                        // The concatenation with "" turns the error message into a String for the
                        // toast.
                        ToastUtil.show(UIUtils.getContext(), "" + meta.getError_message());
                    }
                });
            }

            @Override
            public void onCancel() {

            }
        });
    }

    private void toPosition() {
        Intent startaPosition = new Intent(getActivity(), PositionViewActivity.class);
        startActivity(startaPosition);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // The keys must match the preference names AppData writes; other keys are ignored. A unit
        // change redraws distance, speed and calorie because all three show unit labels.
        switch (key) {
            case "mileage":
                setDistenceView();
                break;
            case "duration":
                setTimeView();
                break;
            case "avgSpeed":
                setSpeedView();
                break;
            case "user_measure":
                setDistenceView();
                setSpeedView();
                setCalorieView();
                break;
            case "calorie":
                setCalorieView();
                break;
            case "bicycle_id":
                if (!TextUtils.isEmpty(AppData.getBicycleId())) {
                    // When a bike is bound, the cached id is updated and the status is fetched
                    // once; polling resumes on the next onResume or visibility change.
                    mScanCode.setVisibility(View.INVISIBLE);
                    bicycleId = AppData.getBicycleId();
                    asyncStatus();
                } else {
                    // Unbinding stops polling, shows the lock as off through the handler and
                    // stores unlocked, so the next initView also starts unlocked.
                    mScanCode.setVisibility(View.VISIBLE);
                    bicycleId = "";
                    handler.removeCallbacks(runnable);
                    Message message = Message.obtain();
                    message.what = MSG_LOCK_OFF;
                    handler.sendMessage(message);
                    AppData.setLock(false);

                }
                break;
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
        Message message = Message.obtain();
        if(NetWorkUtil.isConnected(getActivity())){
            isRefreshing = true;
            message.what = POWER;
            InformationUtil.getBicycleInformation();
            WeatherManger.getInstance().loadFromServer();
            asyncStatus();
        }else{
            message.what = NO_NETWORK;
            mRefreshableView.onRefreshComplete();
        }
        handler.sendMessage(message);
    }

    private void setDistenceView() {
        float distanceValue = AppData.getMileage();
        // Large totals get a fixed text size of 40 so that five or more integer digits fit.
        if (distanceValue >= 10000) {
            totalDistanceView.setTextSize(40);
        }
        int measure = AppData.getUserMeasure();
        if (measure == User.MEASURE_METRIC) {
            totalDistanceViewUnit.setText("(km)");
            totalDistanceView.setText(DecimalUtils.format0_00Text(distanceValue));
        } else if (measure == User.MEASURE_ENGLISH) {
            // Example: a stored mileage of 16 shown in miles is 16 × 0.6213712 = 9.9419392 before
            // formatting.
            double d2 = (double) distanceValue;
            totalDistanceViewUnit.setText("(mi)");
            totalDistanceView.setText(DecimalUtils.format0_00Text(d2 * 0.6213712));
        }
    }

    /**
     * 骑行时长
     */
    private void setTimeView() {
        float time = AppData.getDuration();
        // The stored duration is handled as seconds: at 3600 or more the text shrinks, and 3600
        // becomes 3,600,000 ms for formatRideTime.
        if (time >= 60 * 60) {
            totalRideTimeView.setTextSize(15);
        }
        // Going through the float's decimal string yields, for example, 0.1 rather than the wider
        // binary value of 0.1f.
        double d1 = Double.parseDouble(String.valueOf(time));
        //转时分秒
        totalRideTimeView.setText(TimeUtils.formatRideTime((long) (d1 * 1000)));
    }

    private void setSpeedView() {
        float avgSpeed = AppData.getAvgSpeed();
        if (avgSpeed >= 10) {
            totalAverSpeedView.setTextSize(15);
        }
        int speedPreference = AppData.getUserMeasure();
        // The unit is compared to the literal values 1 and 2; any other value leaves the speed
        // text unchanged.
        if (speedPreference == 1) {
            totalAverSpeedView.setText(DecimalUtils.format0_00Text(avgSpeed) + " km/h");
        } else if (speedPreference == 2) {
            double d2 = (double) avgSpeed;
            // Example: 20 km/h × 0.6213711 = 12.427422 before formatting, shown with " mph".
            totalAverSpeedView.setText(DecimalUtils.format0_00Text(d2 * 0.6213711) + " mph");
        }
    }

    private void setCalorieView(){
        int calorie = AppData.getCalorie();
        if(calorie >= 10000){
            totalCalorie.setTextSize(15);
        }
        int kcalPreference = AppData.getUserMeasure();
        if(kcalPreference == 1){
            // Both units show the same stored number; only the label changes between kcal and Cal.
            totalCalorie.setText(String.valueOf(AppData.getCalorie())+" kcal");
        }else if(kcalPreference == 2){
            totalCalorie.setText(String.valueOf(AppData.getCalorie())+ " Cal");
        }
    }

    private static class MyHandler extends Handler {
        /**
         * The weak reference keeps queued messages from holding a destroyed fragment, and
         * handleMessage returns early once the fragment has been collected.
         */
        private final WeakReference<BikeFragment> mFragment;

        public MyHandler(BikeFragment activity) {
            mFragment = new WeakReference<BikeFragment>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            BikeFragment fragment = mFragment.get();
            if (null == fragment) {
                return;
            }
            // Every message, including POWER and NO_NETWORK, ends a pending lock request first.
            fragment.closeRequestUI();
            switch (msg.what) {
                case POWER:
                    fragment.changePowerUI();
                    break;
                case MSG_LOCK_ON: {
                    fragment.vLock.setSelected(true);
                    fragment.vLock.setText(fragment.getString(R.string.lock_on));
                    break;
                }
                case MSG_LOCK_OFF: {
                    fragment.vLock.setSelected(false);
                    fragment.vLock.setText(fragment.getString(R.string.lock_off));
                    break;
                }
                case NO_NETWORK:
                    ToastUtil.show(UIUtils.getContext(), UIUtils.getString(R.string.net_error));
                    break;
                default:
                    break;
            }
        }
    }

}
