/*
 * Shows the bicycle control screen: the lock state, ride statistics and battery level read from
 * AppData, plus buttons to scan a code, open settings, toggle the lock and view the position.
 * initView fills the views once, and onSharedPreferenceChanged then keeps them current by
 * rewriting only the view tied to the changed key. A lock toggle asks for confirmation, puts the
 * screen into a busy state with showRequestUI and sends the request through ApiHelper. The busy
 * state ends in closeRequestUI when the lock preference changes, when the request errors, or after
 * ten seconds. A pull-to-refresh starts a bicycle information fetch, and a STOP_REFRESH broadcast
 * ends it.
 */
package com.ralreren.app.bike.ui.control;

import activity.CaptureActivity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralreren.app.bike.R;
import com.ralreren.app.bike.Test;
import com.ralreren.app.bike.bean.Meta;
import com.ralreren.app.bike.bean.Response;
import com.ralreren.app.bike.data.AppData;
import com.ralreren.app.bike.http.ApiHelper;
import com.ralreren.app.bike.http.ResponseListener;
import com.ralreren.app.bike.push.PushMessageManager;
import com.ralreren.app.bike.typeface.TypefaceManager;
import com.ralreren.app.bike.ui.BicycleSettingActivity;
import com.ralreren.app.bike.ui.antitheft.PositionViewActivity;
import com.ralreren.app.bike.ui.view.RefreshableView;
import com.ralreren.app.bike.utils.DecimalUtils;
import com.ralreren.app.bike.utils.DialogUtils;
import com.ralreren.app.bike.utils.InformationUtil;
import com.ralreren.app.bike.utils.TimeUtils;
import com.ralreren.app.bike.ui.view.LoadingProgressDialog;

import io.teldalio.common.http.InvocationError;

/**
 * Description：中控页面
 */
public class ControlFragment extends Fragment implements View.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Action string matched by stopRefreshReceiver to end a running pull-to-refresh.
     */
    public static final String STOP_REFRESH = "stop_refresh";
    private RefreshableView mRefreshableView;
    private ImageButton mScanCode;
    private ImageButton mSetting;
    private LocalBroadcastManager lbm;
    private TextView vLock = null;
    private TextView vAlert = null;
    private ImageView iLock;
    private TextView totalDistanceView;
    private TextView totalRideTimeView;
    private TextView totalAverSpeedView;
    private TextView totalCalorie;
    private TextView totalPower;
    private TextView mTitle, mTotaldistanceText, mTotalridetimeviewText, mAveragespeedview, mTotalcalorieviewText, mTotalpowerviewText, mPosition;
    private ImageView mPower;
    private View root;
    /**
     * Static, so this busy flag is shared by every instance of the fragment: while it is true
     * showRequestUI does nothing, and closeRequestUI restores the view only while it is true.
     */
    private static boolean sendingLock = false;
    private RelativeLayout mLockRl;
    /**
     * Set when the user pulls to refresh; stopRefreshReceiver finishes the refresh animation only
     * while this is true.
     */
    public boolean isRefreshing = false;
    private ProgressDialog progressDialog;
    /**
     * Handler and Runnable pair for the ten-second lock timeout; closeRequestUI removes the
     * pending runnable first, so a timeout cannot fire again after the view has been restored.
     */
    private final Handler lockHandler = new Handler();
    private final Runnable lockTimeout = new Runnable() {
        @Override
        public void run() {
            closeRequestUI();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_control, container, false);
        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The same receiver is registered with both the local broadcast manager and the activity,
        // so STOP_REFRESH reaches it whichever way it is sent; onDestroyView unregisters it from
        // both.
        lbm = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter intent = new IntentFilter();
        intent.addAction(STOP_REFRESH);
        lbm.registerReceiver(stopRefreshReceiver, intent);
        // 本地广播只能接收app内的广播
        getActivity().registerReceiver(stopRefreshReceiver, intent);

        // initView needs root, so it runs here after onCreateView has inflated the layout.
        initView();
    }

    private void initView() {
        mRefreshableView = (RefreshableView) root.findViewById(R.id.refreshable_view);
        mScanCode = (ImageButton) root.findViewById(R.id.scan_code);
        mSetting = (ImageButton) root.findViewById(R.id.setting_imageBtn);
        vLock = (TextView) root.findViewById(R.id.lock);
        mTitle = (TextView) root.findViewById(R.id.control_title);
        mTotaldistanceText = (TextView) root.findViewById(R.id.control_totaldistance_text);
        mTotalridetimeviewText = (TextView) root.findViewById(R.id.control_totalridetimeview_text);
        mAveragespeedview = (TextView) root.findViewById(R.id.control_averagespeedview_text);
        mTotalcalorieviewText = (TextView) root.findViewById(R.id.control_totalcalorieview_text);
        mTotalpowerviewText = (TextView) root.findViewById(R.id.control_totalpowerview_text);
        mLockRl = (RelativeLayout) root.findViewById(R.id.control_lock_rl);
        mPosition = (TextView) root.findViewById(R.id.position);

        mPower = (ImageView) root.findViewById(R.id.control_totalpowerImage);
        getActivity().getResources().getString(R.string.loading);

        mTitle.setTypeface(TypefaceManager.fromApplication().getPingfangHeitiUltraLight());
        mTotalridetimeviewText.setTypeface(TypefaceManager.fromApplication().getPingfangHeitiUltraLight());
        mAveragespeedview.setTypeface(TypefaceManager.fromApplication().getPingfangHeitiUltraLight());
        mTotalcalorieviewText.setTypeface(TypefaceManager.fromApplication().getPingfangHeitiUltraLight());
        mTotalpowerviewText.setTypeface(TypefaceManager.fromApplication().getPingfangHeitiUltraLight());
        vLock.setTypeface(TypefaceManager.fromApplication().getPingfangHeitiUltraLight());
        mPosition.setTypeface(TypefaceManager.fromApplication().getPingfangHeitiUltraLight());

        // The initial lock label and icon come from AppData; later changes arrive through the
        // "lock" key in onSharedPreferenceChanged.
        vLock.setText(AppData.getLock() ? getString(R.string.lock_on) : getString(R.string.lock_off));
        vLock.setOnClickListener(this);
        iLock = (ImageView) root.findViewById(R.id.image_lock);
        iLock.setOnClickListener(this);
        iLock.setImageResource(AppData.getLock() ? R.drawable.control_lock : R.drawable.control_unlock);
        vAlert = (TextView) root.findViewById(R.id.position);
        vAlert.setOnClickListener(this);
        ImageView iPos = (ImageView) root.findViewById(R.id.image_position);
        iPos.setOnClickListener(this);

        totalDistanceView = (TextView) root.findViewById(R.id.control_totaldistance);
        totalRideTimeView = (TextView) root.findViewById(R.id.control_totalridetimeview);
        totalAverSpeedView = (TextView) root.findViewById(R.id.control_averagespeedview);
        totalCalorie = (TextView) root.findViewById(R.id.control_totalcalorieview);
        totalPower = (TextView) root.findViewById(R.id.control_totalpowerview);

        // Each statistic is shown once here from AppData and afterwards refreshed on its own when
        // its preference key changes.
        totalDistanceView.setText(DecimalUtils.format0_00GroupedText(AppData.getMileage()));
        // The stored duration is multiplied by 1000 and truncated to a long before formatting, so
        // 90.5 becomes 90500.
        totalRideTimeView.setText(TimeUtils.formatRideTime((long) (AppData.getDuration() * 1000)));
        totalAverSpeedView.setText(DecimalUtils.format0_00GroupedText(AppData.getAvgSpeed()));
        totalCalorie.setText(String.valueOf(AppData.getCalorie()));
        changePowerUI();

        mScanCode.setOnClickListener(this);
        mSetting.setOnClickListener(this);
        updateUI();
        // Registered only after all views are bound, because the listener writes to them;
        // onDestroyView removes it.
        AppData.getAppData().registerOnSharedPreferenceChangeListener(this);
        // A pull starts a bicycle information fetch, and the refresh indicator stays until a
        // STOP_REFRESH broadcast arrives.
        mRefreshableView.setOnRefreshListener(new RefreshableView.PullToRefreshListener() {
            @Override
            public void onRefresh() {
                isRefreshing = true;
                InformationUtil.getBicycleInformation();
            }
        }, 0);

    }

    /**
     * With no bicycle id stored, only the scan button is shown; once an id exists, the settings
     * button replaces it. This runs again on every bicycle_id change.
     */
    private void updateUI() {
        if (TextUtils.isEmpty(AppData.getBicycleId())) {
            mScanCode.setVisibility(View.VISIBLE);
            mSetting.setVisibility(View.GONE);
        } else {
            mScanCode.setVisibility(View.GONE);
            mSetting.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Maps the stored power percentage to one of six battery images using ranges that are open
     * below and closed above. For example, 73 falls in the range 61 to 80, so it shows
     * electric_eight with the text "73%". Values above 100 or below 0 leave source at -1, so the
     * image and text keep their previous content.
     */
    private void changePowerUI() {
        int power = AppData.getPower();
        int source = -1;
        if (power <= 100 && power > 80) {
            source = R.drawable.electric_ten;
        } else if (power <= 80 && power > 60) {
            source = R.drawable.electric_eight;
        } else if (power <= 60 && power > 40) {
            source = R.drawable.electric_six;
        } else if (power <= 40 && power > 20) {
            source = R.drawable.electric_four;
        } else if (power <= 20 && power > 15) {
            source = R.drawable.electric_two;
        } else if (power <= 15 && power >= 0) {
            source = R.drawable.electric_low;
        }
        if (source >= 0) {
            mPower.setImageResource(source);
            totalPower.setText(String.valueOf(power).concat("%"));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AppData.getAppData().unregisterOnSharedPreferenceChangeListener(this);
        // 注销广播
        if (lbm != null) {
            lbm.unregisterReceiver(stopRefreshReceiver);
        }
        getActivity().unregisterReceiver(stopRefreshReceiver);
    }

    /**
     * Finishes the refresh only when a pull has set isRefreshing and the view exists; otherwise
     * the broadcast is ignored.
     */
    private BroadcastReceiver stopRefreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context arg0, Intent intent) {
            if (intent.getAction().equals(STOP_REFRESH)) {
                if (isRefreshing && mRefreshableView != null) {
                    mRefreshableView.finishRefreshing();
                }
            }
        }
    };

    /**
     * Puts the lock area into a busy state by dimming it, showing a loading dialog and disabling
     * the lock image. The static flag turns repeated calls into no-ops until closeRequestUI clears
     * it, so a second tap cannot open a second dialog or start a second timeout.
     */
    private void showRequestUI() {
        if (!sendingLock) {
            // The alpha change is wrapped so that a failure there does not stop the dialog, the
            // flag and the timeout from being set.
            try {
                mLockRl.setAlpha(0.5f);
            } catch (Exception e) {
                e.printStackTrace();
            }
            progressDialog = new LoadingProgressDialog(getActivity());
            progressDialog.show();
            sendingLock = true;
            if (iLock != null) {
                iLock.setEnabled(false);
            }
            // This Handler uses the looper of the thread that created the fragment, so
            // closeRequestUI runs on that thread.
            lockHandler.postDelayed(lockTimeout, 10 * 1000);
        }
    }

    /**
     * Can be called repeatedly: the pending timeout is always removed, but the view is restored
     * only while sendingLock is true. This lets the lock preference change, an error response and
     * the timeout each call it without conflict.
     */
    private void closeRequestUI() {
        lockHandler.removeCallbacks(lockTimeout);
        if (sendingLock) {
            try {
                mLockRl.setAlpha(1f);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.cancel();
            }
            if (iLock != null) {
                iLock.setEnabled(true);
            }
            sendingLock = false;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.scan_code: {
                Intent openCameraIntent = new Intent(getActivity(), CaptureActivity.class);
                // Uses the host activity's startActivityForResult with request code 3, so the scan
                // result is delivered to the activity's onActivityResult rather than to this
                // fragment.
                getActivity().startActivityForResult(openCameraIntent, 3);
            }
            break;
            case R.id.setting_imageBtn: {
                BicycleSettingActivity.launch(getActivity());
            }
            break;
            case R.id.control_totaldistance: {
                Test.launch(getActivity());
            }
            break;
            case R.id.image_lock: {
                // The lock toggle proceeds only when DialogUtils.isShowBindDialog returns false;
                // the position case below uses the same check.
                if (!DialogUtils.isShowBindDialog(getActivity())) {
                    toLock();
                }
            }
            break;
            case R.id.image_position: {
                if (!DialogUtils.isShowBindDialog(getActivity())) {
                    toPosition();
                }
            }
            break;
            case R.id.alert: {
                // Clears the stored alert flag before opening the position screen.
                AppData.setAlert(false);
                Intent startalert = new Intent(getActivity(), PositionViewActivity.class);
                startActivity(startalert);
            }
            default:
                break;
        }
    }

    /**
     * Chooses the confirmation text from the current lock state, then, once confirmed, requests
     * the opposite state. The success callback does nothing: the busy state is ended by the lock
     * preference change, by an error response, or by the timeout.
     */
    private void toLock() {
        String tip;
        if (AppData.getLock()) {
            tip = getResources().getString(R.string.bike_unlock_tip);
        } else {
            tip = getResources().getString(R.string.bike_lock_tip);
        }
        DialogUtils.showConfirmDialog(getActivity(), tip, new DialogUtils.DialogConfirmInter() {
            @Override
            public void onOk() {
                showRequestUI();
                // PushMessageManager.isLock is set to the requested state before the request is
                // sent.
                PushMessageManager.isLock = !AppData.getLock();
                ApiHelper.getBicycleLock(AppData.getBicycleId(), !AppData.getLock(), new ResponseListener<Object>() {

                    @Override
                    public void onResponse(Response<Object> reponse) {
                        super.onResponse(reponse);
                    }

                    @Override
                    public void onErrorResponse(InvocationError error) {
                        // A failed invocation clears the busy state at once instead of waiting for
                        // the ten-second timeout.
                        super.onErrorResponse(error);
                        closeRequestUI();
                    }

                    @Override
                    protected void onError(Meta meta) {
                        // getActivity() returns null once the fragment is detached, so the toast
                        // is shown only when a context is available.
                        Context ctx = getActivity();
                        if (ctx != null) {
                            Toast.makeText(ctx, "" + meta.getError_message(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    protected void onSuccess(Object data) {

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

    /**
     * Dispatches on the changed key. bicycle_id toggles the scan and settings buttons; lock
     * refreshes the icon and label and ends the busy state; alert is skipped. mileage, duration,
     * avgSpeed, calorie and power each update their own view, and any other key changes nothing.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, final String key) {
        System.out.println("key= " + key);
        if (key.compareTo("bicycle_id") == 0) {
            updateUI();
        }
        if ("lock".equals(key)) {
            System.out.println("AppData.getLock()= " + AppData.getLock());
            iLock.setImageResource(AppData.getLock() ? R.drawable.control_lock : R.drawable.control_unlock);
            vLock.setText(AppData.getLock() ? getString(R.string.lock_on) : getString(R.string.lock_off));
            // A lock change is what ends a successful toggle request, because the response's
            // success callback does nothing.
            closeRequestUI();
        } else if (key.compareTo("alert") != 0) {

            if (key.compareTo("mileage") == 0) {
                totalDistanceView.setText(DecimalUtils.format0_00GroupedText(AppData.getMileage()));
            } else if (key.compareTo("duration") == 0) {
                totalRideTimeView.setText(TimeUtils.formatRideTime((long) (AppData.getDuration() * 1000)));
            } else if (key.compareTo("avgSpeed") == 0) {
                totalAverSpeedView.setText(DecimalUtils.format0_00GroupedText(AppData.getAvgSpeed()));
            } else if (key.compareTo("calorie") == 0) {
                totalCalorie.setText(String.valueOf(AppData.getCalorie()));
            } else if (key.compareTo("power") == 0) {
                changePowerUI();
            }

        }

    }

}
