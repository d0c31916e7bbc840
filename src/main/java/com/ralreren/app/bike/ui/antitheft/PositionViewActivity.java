/*
 * Shows the bike's movement on an AMap map and lets the user switch the theft alarm on or off. A
 * first position fetch in init leads to startTracking, which centres the camera, places a green
 * start marker and schedules a poll every 10 seconds. Each poll appends a point to gpsArray and,
 * while the screen is resumed, posts MSG_POSITION_UPDATE to the handler, which redraws the whole
 * track and a red end marker. The alarm button sends a toggle request and locks itself until the
 * "alert" preference changes, the request errors, or a 10-second fallback fires.
 */
package com.ralreren.app.bike.ui.antitheft;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.ralreren.app.bike.R;
import com.ralreren.app.bike.bean.Meta;
import com.ralreren.app.bike.bean.PositionAndAlarm;
import com.ralreren.app.bike.data.AppData;
import com.ralreren.app.bike.http.ApiHelper;
import com.ralreren.app.bike.http.ResponseListener;
import com.ralreren.app.bike.push.PushMessageManager;
import com.ralreren.app.bike.utils.DeviceUtils;
import com.ralreren.app.bike.utils.DialogUtils;
import com.ralreren.app.bike.utils.ToastUtil;
import com.ralreren.app.bike.ui.view.LoadingProgressDialog;

import io.teldalio.common.http.InvocationError;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class PositionViewActivity extends Activity implements View.OnClickListener,
        SharedPreferences.OnSharedPreferenceChangeListener {

    private AMap aMap;
    private MapView mapView = null;
    /**
     * This is true only between onResume and onPause. Polls made while paused still add points,
     * and the next poll after resuming draws them all.
     */
    private boolean bRunning = false;
    /**
     * The ordered track points: index 0 is the start position from the first fetch and the last
     * index is the newest poll.
     */
    private ArrayList<LatLng> gpsArray = null;
    private Polyline gPoly = null;
    private Marker aMarkBegin = null;
    private Marker gMarkEnd = null;
    private Button btn;

    private ImageButton mBack;
    private ProgressDialog dialog;

    private Timer timer = null;

    /**
     * This is static, so it is shared by every instance of this activity in the process. It marks
     * an alarm request whose UI lock is still on.
     */
    private static boolean sendingAlarm = false;

    /** Counts alarm requests, so a fallback only closes the request that scheduled it. */
    private static int alarmRequestCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_position_view);
        if (mapView == null) {
            mapView = (MapView) this.findViewById(R.id.map);
        }
        mapView.onCreate(savedInstanceState);
        this.init();
    }

    private void init() {
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        btn = (Button) this.findViewById(R.id.bt_alert);
        btn.setText(AppData.getAlert() ? getString(R.string.alert_off) : getString(R.string.alert_on));
        btn.setOnClickListener(this);
        mBack = (ImageButton) findViewById(R.id.position_back);
        mBack.setOnClickListener(this);
        gpsArray = new ArrayList<LatLng>();
        getResources().getString(R.string.loading);
        // Only a successful first fetch reaches startTracking. The camera, start marker and timer are set
        // up only then, so a failed first fetch means no polling at all.
        ApiHelper.getLastPosition(DeviceUtils.getImei(), new ResponseListener<PositionAndAlarm>() {
            @Override
            protected void onSuccess(PositionAndAlarm data) {
                if (data != null) {
                    AppData.setAlert(data.getAlarming());
                    gpsArray.add(new LatLng(data.getLat(), data.getLan()));
                    startTracking();
                } else {
                    ToastUtil.show(PositionViewActivity.this, PositionViewActivity.this.getResources().getString(R.string.get_bike_position_error));
                }
            }

            @Override
            public void onErrorResponse(InvocationError error) {
                ToastUtil.show(PositionViewActivity.this, PositionViewActivity.this.getResources().getString(R.string.get_bike_position_error));
            }
        });

    }


    private void startTracking() {
        // onDestroy clears the map view, so nothing is drawn or polled once the screen is gone.
        if (mapView == null) {
            return;
        }
        // Centres the map on the first point at zoom level 15.
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(gpsArray.get(0), 15));
        aMarkBegin = aMap.addMarker(new MarkerOptions()
                .icon(BitmapDescriptorFactory
                        .defaultMarker(BitmapDescriptorFactory.HUE_GREEN))
                .position(gpsArray.get(0)));
        if (timer == null)
            timer = new Timer();
        // The delay of 0 makes the first poll run at once, and the rest follow every 10000 ms on
        // the Timer's own thread.
        timer.schedule(task, 0, 10000);
    }

    int xx = 1;
    int yy = 1;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    TimerTask task = new TimerTask() {
        @Override
        public void run() {
            // This runs on the Timer thread, not the main thread, so drawing is handed to the
            // handler below rather than done here.
            ApiHelper.getLastPosition(DeviceUtils.getImei(), new ResponseListener<PositionAndAlarm>() {
                @Override
                protected void onSuccess(PositionAndAlarm data) {
                    if (data != null) {
                        AppData.setAlert(data.getAlarming());
                        if (gpsArray != null) {
                            gpsArray.add(new LatLng(data.getLat(), data.getLan()));
                        }
                        if (bRunning) {
                            // The handler was created while the activity was constructed, so
                            // handleMessage runs on the main thread, where map objects may be
                            // changed.
                            Message message = new Message();
                            message.what = MSG_POSITION_UPDATE;
                            handler.sendMessage(message);
                        }
                    } else {
                        ToastUtil.show(PositionViewActivity.this, PositionViewActivity.this.getResources().getString(R.string.get_bike_position_error));
                    }
                }

                @Override
                public void onErrorResponse(InvocationError error) {
                    ToastUtil.show(PositionViewActivity.this, PositionViewActivity.this.getResources().getString(R.string.get_bike_position_error));
                }
            });
        }
    };

    private final int MSG_POSITION_UPDATE = 1;
    private final int MSG_POSITION_INIT = 2;

    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_POSITION_UPDATE:
                    // Removing the old polyline and end marker keeps exactly one of each on the
                    // map. For example, after three polls gpsArray holds 4 points, the new line
                    // passes through all 4, and the red marker sits on the 4th.
                    if (gPoly != null) {
                        gPoly.remove();
                    }
                    if (gMarkEnd != null) {
                        gMarkEnd.remove();
                    }
                    gPoly = aMap.addPolyline(new PolylineOptions().
                            addAll(gpsArray).width(10).geodesic(true)
                            .color(getResources().getColor(R.color.green)));
                    // startTracking normally creates the start marker. This branch adds it only if it is
                    // still missing.
                    if (aMarkBegin == null) {
                        aMarkBegin = aMap.addMarker(new MarkerOptions()
                                .icon(BitmapDescriptorFactory
                                        .defaultMarker(BitmapDescriptorFactory.HUE_GREEN))
                                .position(gpsArray.get(0)));
                    }
                    gMarkEnd = aMap.addMarker(new MarkerOptions()
                            .icon(BitmapDescriptorFactory
                                    .defaultMarker(BitmapDescriptorFactory.HUE_RED))
                            .position(gpsArray.get(gpsArray.size() - 1)));
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        // The listener is registered only between onStart and onStop, so an "alert" change made
        // while stopped does not update the button or unlock the UI.
        AppData.getAppData().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        AppData.getAppData().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.position_back:
                onBackPressed();
                break;
            case R.id.bt_alert:
                toAlert();
                break;
        }
    }

    /**
     * The tip is chosen from the current alarm state. On OK, the UI is locked, the requested state
     * (the opposite of the current one) goes to PushMessageManager.isAlert, and the same inverted
     * value is sent to the server. onSuccess and onError(meta) do nothing, so the unlock comes
     * from the preference listener, from onErrorResponse, or from the fallback.
     */
    private void toAlert() {
        String tip;
        if (AppData.getAlert()) {
            tip = getResources().getString(R.string.bike_close_alarm_tip);
        } else {
            tip = getResources().getString(R.string.bike_open_alarm_tip);
        }
        DialogUtils.showConfirmDialog(this, tip, new DialogUtils.DialogConfirmInter() {
            @Override
            public void onOk() {
                showRequestUI();
                PushMessageManager.isAlert = !AppData.getAlert();
                ApiHelper.getBicycleAlert(AppData.getBicycleId(), !AppData.getAlert(),
                        new ResponseListener<Object>() {
                            @Override
                            protected void onSuccess(Object data) {
                            }

                            @Override
                            public void onErrorResponse(InvocationError error) {
                                closeRequestUI();
                            }

                            @Override
                            protected void onError(Meta meta) {
                            }
                        });
            }

            @Override
            public void onCancel() {

            }
        });
    }

    @Override
    public void onBackPressed() {
        // The request's result is ignored, and super.onBackPressed runs straight away without
        // waiting for it.
        ApiHelper.requestBicyclePosition(AppData.getBicycleId(), false, new ResponseListener<Object>() {
            @Override
            protected void onSuccess(Object data) {
            }
        });
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mapView != null) {
            mapView.onResume();
        }
        bRunning = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }
        bRunning = false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
    }

    @Override
    protected void onDestroy() {
        // Nulling mapView makes a late first-fetch response return early in startTracking.
        // closeRequestUI dismisses any loading dialog left open.
        super.onDestroy();
        if (mapView != null)
            mapView.onDestroy();
        mapView = null;
        closeRequestUI();
        // Cancelling the timer stops further polls once the activity is gone. Nulling it lets
        // startTracking create a fresh Timer.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private void showRequestUI() {
        // While a request is pending, further taps do nothing, so only one dialog and one fallback
        // exist per request.
        if (!sendingAlarm) {
            btn.setAlpha(0.5f);
            dialog = new LoadingProgressDialog(this);
            dialog.show();
            btn.setEnabled(false);
            sendingAlarm = true;
            // Each fallback keeps the count value from the moment it was scheduled. For example,
            // request 1 starts at 0 s and unlocks at 3 s, and request 2 starts at 5 s. At 10 s,
            // fallback 1 sees a count of 2, not 1, and skips. At 15 s, fallback 2 closes request
            // 2.
            final int request = ++alarmRequestCount;
            // Fallback: unlocks the UI after 10 seconds if no preference change or error arrives
            // first and no newer request has started.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (request == alarmRequestCount) {
                        closeRequestUI();
                    }
                }
            }, 10000L);
        }
    }

    private void closeRequestUI() {
        // The sendingAlarm check makes later calls do nothing once unlocked, so an error, a
        // preference change and the fallback can all call this in any order.
        if (sendingAlarm) {
            btn.setAlpha(1f);
            if (dialog != null && dialog.isShowing()) {
                dialog.cancel();
            }
            btn.setEnabled(true);
            sendingAlarm = false;
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        // Only the "alert" key matters here: the label is re-read from AppData.getAlert(), and the
        // pending request's UI lock is released.
        if ("alert".equals(key)) {
            btn.setText(AppData.getAlert() ? getString(R.string.alert_off) : getString(R.string.alert_on));
            closeRequestUI();
        }
    }
}
