/*
 * Shows one bike's position on a map and lets the user lock it, switch its alarm, or unbind it.
 * LocationUtils.isUseAmap() selects either an AMap or a Google map view, which is added to
 * mContainer. init fetches the last position once, and startTracking then places the first marker
 * and starts a 10-second poll. Each poll updates the lock, alarm and power views and posts new
 * positions through MyHandler, which redraws the markers. Push callbacks change mIsLocked or
 * mIsAlarming and post MSG_LOCK or MSG_ALERT. mTaskRunning stops position redraws while paused,
 * and isDestroy stops late callbacks after onDestroyView.
 */
package com.ralreren.app.bike.ui.vehicle;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.animation.Animation;
import com.amap.api.maps.model.animation.ScaleAnimation;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.ralreren.app.bike.RalrerenBike;
import com.ralreren.app.bike.R;
import com.ralreren.app.bike.base.BaseFragment;
import com.ralreren.app.bike.bean.Bike;
import com.ralreren.app.bike.bean.PositionAndAlarm;
import com.ralreren.app.bike.bean.UnBind;
import com.ralreren.app.bike.data.DeviceData;
import com.ralreren.app.bike.event.BoundVehiclesChangedEvent;
import com.ralreren.app.bike.event.UnbindEvent;
import com.ralreren.app.bike.http.HttpCallback;
import com.ralreren.app.bike.http.HttpHelper;
import com.ralreren.app.bike.push.PushMessageManager;
import com.ralreren.app.bike.ui.HomeFragment;
import com.ralreren.app.bike.utils.DialogUtils;
import com.ralreren.app.bike.utils.LocationUtils;
import com.ralreren.app.bike.utils.NetWorkUtil;
import com.ralreren.app.bike.utils.ToastUtil;
import com.ralreren.app.bike.utils.UIUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import me.yokeyword.fragmentation.anim.DefaultHorizontalAnimator;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

import org.greenrobot.eventbus.EventBus;

/**
 * Also registers itself with PushMessageManager so server pushes for lock, alarm, whistle and
 * unbind reach the same state fields the buttons use.
 */
public class PositionViewFragment extends BaseFragment implements PushMessageManager.OnPushMessageManagerListener {
    private static final String TAG = "PositionViewFragment";
    /**
     * Not used by MyHandler, which reads the fragment from its weak reference for each message.
     */
    private static PositionViewFragment fragment;
    /**
     * MSG_LOCK and MSG_ALERT carry no payload: the handler reads mIsLocked or mIsAlarming when it
     * handles them, so the field must be set before sending.
     */
    private static final int MSG_LOCK = 4;
    private static final int MSG_ALERT = 3;
    /**
     * Only this message carries data, a PositionAndAlarm in msg.obj.
     */
    private static final int MSG_POSITION_UPDATE = 1;
    /**
     * Period of the polling timer in milliseconds: 10 * 1000 = 10000, so one poll every 10 seconds
     * after an immediate first run.
     */
    private static final int ASYNC_NTERVAL = 10 * 1000;
    @BindView(R.id.position_container)
    FrameLayout mContainer;
    @BindView(R.id.position_power_iv)
    ImageView mPower;
    @BindView(R.id.position_lock_btn)
    ImageButton mLock;
    @BindView(R.id.position_alert_btn)
    ImageButton mAlert;
    /**
     * Set once in onEnterAnimationEnd. Only the matching map view and map get created, so every
     * map-touching method branches on this flag rather than on null checks.
     */
    private boolean useAmap;
    //高德地图
    private TextureMapView aMapView;
    private AMap aMap;
    //谷歌地图
    private MapView gMapView;
    private GoogleMap gMap;

    /**
     * A one-frame icon list used for the first AMap marker in startTracking.
     */
    private static ArrayList<BitmapDescriptor> giflist;//定位点Gif

    /**
     * aMarkBegin is the bike marker and the one moveCamera centres on; aMarkBegin2 and aMarkBegin3
     * are pulse rings at the same point. All three are removed before new ones are added, so only
     * one set is ever on the map.
     */
    private Marker aMarkBegin = null;
    private Marker aMarkBegin2 = null;
    private Marker aMarkBegin3 = null;
    /**
     * The Google branch uses only this single marker, with no pulse rings.
     */
    private com.google.android.gms.maps.model.Marker gMarkBegin = null;


    /**
     * Created lazily in startTracking; cancelled and nulled in onDestroyView.
     */
    private Timer timer;
    /**
     * Last known lock and alarm states, written by polls, updateUI and push callbacks. toLock and
     * toAlert send the negation of these states and pick their dialog text from them.
     */
    private boolean mIsLocked;
    private boolean mIsAlarming;

    /**
     * Set in onDestroyView and cleared in onEnterAnimationEnd; response callbacks check it before
     * touching map or views.
     */
    private boolean isDestroy;
    private String mImei;
    /**
     * 1 means back finishes the whole activity; any other value pops this fragment.
     */
    private int mFrom;

    /**
     * The handler holds the fragment only weakly, so a message handled after the fragment is
     * collected is dropped at the null check in handleMessage.
     */
    private final MyHandler handler = new MyHandler(this);
    /**
     * True only between onResume and onPause. It gates position messages alone: status polls still
     * update the buttons while paused.
     */
    private boolean mTaskRunning = false;

    private static class MyHandler extends Handler {
        private final WeakReference<PositionViewFragment> mFragment;

        public MyHandler(PositionViewFragment fragment) {
            mFragment = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            // The referent may already be cleared when a delayed or queued message is handled.
            PositionViewFragment fragment = mFragment.get();
            if (fragment == null) {
                return;
            }
            switch (msg.what) {
                // The AMap path rebuilds three markers at the new point, each anchored at its
                // centre: the bike icon plus two rings. The rings scale up over 2000 ms and 1500
                // ms, so they grow at different rates. The camera pans without changing zoom. The
                // Google path swaps one marker and zooms to 18 on every update.
                case MSG_POSITION_UPDATE: {
                    PositionAndAlarm value = (PositionAndAlarm) msg.obj;
                    if (fragment.useAmap) {
                        if (fragment.aMarkBegin != null) {
                            fragment.aMarkBegin.remove();
                        }
                        if (fragment.aMarkBegin2 != null) {
                            fragment.aMarkBegin2.remove();
                        }
                        if (fragment.aMarkBegin3 != null) {
                            fragment.aMarkBegin3.remove();
                        }
                        Log.d(TAG, "handleMessage: map");

                        fragment.aMarkBegin = fragment.aMap.addMarker(new MarkerOptions()
                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.bike_new))
                                .position(new LatLng(value.getLat(), value.getLan()))
                                .anchor(0.5f, 0.5f));

                        fragment.aMarkBegin3 = fragment.aMap.addMarker(new MarkerOptions()
                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.location_02))
                                .position(new LatLng(value.getLat(), value.getLan()))
                                .anchor(0.5f, 0.5f)
                                .period(50));

                        fragment.aMarkBegin2 = fragment.aMap.addMarker(new MarkerOptions()
                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.location_03))
                                .position(new LatLng(value.getLat(), value.getLan()))
                                .anchor(0.5f, 0.5f)
                                .period(50));
                        // ScaleAnimation(0, 1, 0, 1) grows the marker from zero to full size on
                        // both axes.
                        Animation animation2 = new ScaleAnimation(0, 1, 0, 1);
                        animation2.setInterpolator(new LinearInterpolator());
                        animation2.setDuration(2000);
                        fragment.aMarkBegin3.setAnimation(animation2);
                        fragment.aMarkBegin3.startAnimation();

                        Animation animation = new ScaleAnimation(0, 1, 0, 1);
                        animation.setInterpolator(new LinearInterpolator());
                        animation.setDuration(1500);
                        fragment.aMarkBegin2.setAnimation(animation);
                        fragment.aMarkBegin2.startAnimation();
                        // changeLatLng only recentres, so any zoom the user chose is kept across
                        // updates, unlike the Google branch below.
                        fragment.aMap.animateCamera(CameraUpdateFactory.changeLatLng(new LatLng(value.getLat(), value.getLan())));
                    } else {
                        if (fragment.gMarkBegin != null) {
                            fragment.gMarkBegin.remove();
                        }

                        fragment.gMarkBegin = fragment.gMap.addMarker(new com.google.android.gms.maps.model.MarkerOptions()
                                .icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(R.drawable.location_bike_03))
                                .position(new com.google.android.gms.maps.model.LatLng(value.getLat(), value.getLan())));
                        fragment.gMap.animateCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(new com.google.android.gms.maps.model.LatLng(value.getLat(), value.getLan()), 18));
                    }
                    break;
                }
                // Because the flag is read at handling time, two pushes queued back to back both
                // show the later value.
                case MSG_LOCK:
                    fragment.mLock.setSelected(fragment.mIsLocked);
                    break;
                case MSG_ALERT:
                    fragment.mAlert.setSelected(fragment.mIsAlarming);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }

    /**
     * The keys "imei" and "from" must match those read in onEnterAnimationEnd.
     */
    public static PositionViewFragment newInstance(String imei, int from) {
        Bundle args = new Bundle();
        args.putString("imei", imei);
        args.putInt("from", from);
        PositionViewFragment fragment = new PositionViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_bike_position;
    }

    /**
     * Scales the first AMap marker from nothing to full size over 1000 ms. Does nothing if no
     * marker has been added yet.
     */
    private void startGrowAnimation() {
        if (aMarkBegin != null) {
            Animation animation = new ScaleAnimation(0, 1, 0, 1);
            animation.setInterpolator(new LinearInterpolator());
            //整个移动所需要的时间
            animation.setDuration(1000);
            //设置动画
            aMarkBegin.setAnimation(animation);
            //开始动画
            aMarkBegin.startAnimation();
        }
    }

    /**
     * Setup runs only after the enter animation ends. The listener is registered last and removed
     * in onDestroyView, and giflist is rebuilt on every entry.
     */
    @Override
    protected void onEnterAnimationEnd(Bundle savedInstanceState) {
        // Resetting the flag lets a recreated view accept callbacks again after an earlier
        // onDestroyView.
        isDestroy = false;
        Bundle arguments = getArguments();
        mImei = arguments.getString("imei");
        mFrom = arguments.getInt("from", 0);
        mContainer.requestTransparentRegion(mContainer);
        useAmap = LocationUtils.isUseAmap();
        giflist = new ArrayList<>();
        giflist.add(BitmapDescriptorFactory.fromResource(R.drawable.location_02));
        if (useAmap) {
            initAmap(savedInstanceState);
        } else {
            initGmap(savedInstanceState);
        }

        PushMessageManager.getInstance().addListener(this);
    }

    /**
     * If Play services does not report SUCCESS, the method shows a toast and returns before init.
     * No position fetch or polling starts, and gMapView stays null.
     */
    private void initGmap(Bundle savedInstanceState) {
        int isAvailable = GooglePlayServicesUtil.isGooglePlayServicesAvailable(RalrerenBike.getInstance());
        if (isAvailable != ConnectionResult.SUCCESS) {
            ToastUtil.showToast(UIUtils.getContext(), UIUtils.getString(R.string.play_service));
            return;
        }

        MapsInitializer.initialize(RalrerenBike.getInstance());
        gMapView = new MapView(getActivity());
        mContainer.addView(gMapView);
        // The map view is resumed right after creation instead of waiting for the fragment's next
        // onResume; later lifecycle calls are forwarded by the overrides below.
        gMapView.onCreate(savedInstanceState);
        gMapView.onResume();
        if (gMap == null) {
            // gMap is set only when this callback fires, and init below starts its request without
            // waiting for it.
            gMapView.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    gMap = googleMap;
                    gMap.getUiSettings().setZoomControlsEnabled(false);
                }
            });
        }
        init();
    }

    /**
     * A RemoteException from initialisation is only printed and setup continues. getMap returns
     * the map directly, so aMap is available before init runs.
     */
    private void initAmap(Bundle savedInstanceState) {
        try {
            com.amap.api.maps.MapsInitializer.initialize(RalrerenBike.getInstance());
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        aMapView = new TextureMapView(getActivity());
        mContainer.addView(aMapView);
        aMapView.onCreate(savedInstanceState);
        aMapView.onResume();
        if (aMap == null) {
            aMap = aMapView.getMap();
        }
        aMap.getUiSettings().setZoomControlsEnabled(false);
        init();
    }

    /**
     * One-shot fetch of the last position. Only a non-null result reaches startTracking, which starts
     * polling; a null result or an error only shows a toast.
     */
    private void init() {
        HttpHelper.getLastPosition(mImei, new HttpCallback<PositionAndAlarm>() {
            @Override
            protected void onSuccess(PositionAndAlarm data) {
                if (null != data) {
                    startTracking(data);
                } else {
                    ToastUtil.showToast(UIUtils.getContext(), UIUtils.getString(R.string.get_bike_position_error));
                }
            }

            @Override
            protected void onError() {
                ToastUtil.showToast(UIUtils.getContext(), UIUtils.getString(R.string.get_bike_position_error));
            }
        });
    }

    /**
     * Responses arriving after onDestroyView are dropped. The camera jumps without animation to
     * zoom 15, later pans follow the handler's rules, and the AMap marker grows in via
     * startGrowAnimation.
     */
    private void startTracking(PositionAndAlarm data) {
        if (isDestroy) {
            return;
        }
        if (useAmap) {
            Log.d(TAG, "startTracking: map");
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(data.getLat(), data.getLan()), 15));
            aMarkBegin = aMap.addMarker(new MarkerOptions()
                    .icons(giflist)
                    .position(new LatLng(data.getLat(), data.getLan()))
                    .anchor(0.5f, 0.5f)
                    .period(50));
            startGrowAnimation();
        } else {
            gMap.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(new com.google.android.gms.maps.model.LatLng(data.getLat(), data.getLan()), 15));
            gMarkBegin = gMap.addMarker(new com.google.android.gms.maps.model.MarkerOptions()
                    .icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(R.drawable.location_bike_03))
                    .position(new com.google.android.gms.maps.model.LatLng(data.getLat(), data.getLan())));
        }
        // A fresh TimerTask wraps the shared task on each call, because a TimerTask instance can
        // be scheduled only once. Delay 0 runs the first poll at once; the poll then repeats every
        // 10000 ms on the timer's thread.
        if (timer == null) {
            timer = new Timer();
        }
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                task.run();
            }
        }, 0, ASYNC_NTERVAL);//10秒更新一次
    }

    /**
     * Lock, alert and unbind act only when a network is connected; otherwise the tap does nothing.
     * Back and recentring work offline.
     */
    @OnClick({R.id.position_back, R.id.position_lock_btn, R.id.position_alert_btn, R.id.position_unbind_btn, R.id.position_location})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.position_back:
                onBackPressedSupport();
                break;
            case R.id.position_location:
                moveCamera();
                break;
            case R.id.position_lock_btn:
                if (NetWorkUtil.isConnected(UIUtils.getContext())) {
                    toLock();
                }
                break;
            case R.id.position_alert_btn:
                if (NetWorkUtil.isConnected(UIUtils.getContext())) {
                    toAlert();
                }
                break;
            case R.id.position_unbind_btn:
                if (NetWorkUtil.isConnected(UIUtils.getContext())) {
                    toUnbind();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Recentres at zoom 18 on the current bike marker; does nothing before the first marker
     * exists.
     */
    private void moveCamera() {
        if (useAmap) {
            if (aMarkBegin != null) {
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(aMarkBegin.getPosition(), 18));
            }
        } else {
            if (gMarkBegin != null) {
                gMap.animateCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(gMarkBegin.getPosition(), 18));
            }
        }
    }

    /**
     * After confirmation, sends the unbind request and deletes the local device record on success.
     * Then it posts UnbindEvent if other devices remain, or BoundVehiclesChangedEvent if none do, and returns to
     * HomeFragment.
     */
    private void toUnbind() {
        // Cancelling the dialog does nothing; only onOk sends the request.
        DialogUtils.showConfirmDialog(getActivity(), getString(R.string.bike_unbind_tip), new DialogUtils.DialogConfirmInter() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onOk() {
                showLoadUI();
                UnBind unBind = new UnBind();
                unBind.setBikeId(mImei);
                unBind.setMac("");
                unBind.setDeviceType(1);
                HttpHelper.unbindDevice(unBind, new HttpCallback<Object>() {
                    @Override
                    protected void onSuccess(Object data) {
                        // The record is deleted before counting, so the count excludes this bike:
                        // with two bikes bound, one remains and UnbindEvent is posted; with one
                        // bound, none remain and BoundVehiclesChangedEvent is posted.
                        DeviceData.deleteByImei(mImei);
                        if (DeviceData.getAll().size() > 0) {
                            EventBus.getDefault().post(new UnbindEvent());
                        } else {
                            EventBus.getDefault().post(new BoundVehiclesChangedEvent());
                        }
                        // Leaves this screen first, then starts the existing HomeFragment.
                        onBackPressedSupport();
                        HomeFragment findFragment = findFragment(HomeFragment.class);
                        start(findFragment, 2);
                    }

                    @Override
                    protected void onFinish() {
                        closeLoadUI();
                    }
                });
            }
        });
    }

    /**
     * The locked flag is not flipped locally. After a successful request it waits 2500 ms, then
     * updateUI re-reads the status, so the button shows what the server reports.
     */
    private void toLock() {
        String text;
        if (mIsLocked) {
            text = getResources().getString(R.string.bike_unlock_tip);
        } else {
            text = getResources().getString(R.string.bike_lock_tip);
        }
        DialogUtils.showConfirmDialog(getActivity(), text, new DialogUtils.DialogConfirmInter() {

            @Override
            public void onCancel() {
            }

            @Override
            public void onOk() {
                showLoadUI();
                // The requested state is the opposite of the current one: currently locked sends
                // false.
                HttpHelper.getBicycleLock(mImei, !mIsLocked, new HttpCallback<Object>() {

                    @Override
                    protected void onSuccess(Object data) {
                        // Posted on the fragment's handler, so updateUI runs on that handler's
                        // thread 2.5 seconds after the response.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                updateUI();
                            }
                        }, 2500);
                    }

                    @Override
                    protected void onFinish() {
                        closeLoadUI();
                    }
                });
            }
        });
    }

    /**
     * Same pattern as toLock, applied to the alarm: confirm, send !mIsAlarming, then re-read the
     * status after 2500 ms.
     */
    private void toAlert() {
        String text;
        if (mIsAlarming) {
            text = getResources().getString(R.string.bike_close_alarm_tip);
        } else {
            text = getResources().getString(R.string.bike_open_alarm_tip);
        }
        DialogUtils.showConfirmDialog(getActivity(), text, new DialogUtils.DialogConfirmInter() {

            @Override
            public void onCancel() {
            }

            @Override
            public void onOk() {
                showLoadUI();
                HttpHelper.getBicycleAlert(mImei, !mIsAlarming, new HttpCallback<Object>() {

                    @Override
                    protected void onSuccess(Object data) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                updateUI();
                            }
                        }, 2500);
                    }

                    @Override
                    protected void onFinish() {
                        closeLoadUI();
                    }
                });
            }
        });
    }

    /**
     * Refreshes only the lock and alarm flags and buttons, not the power icon. Null data, null
     * status or a destroyed view leave everything unchanged.
     */
    private void updateUI() {
        HttpHelper.getBicycleStatus(mImei, new HttpCallback<Bike>() {

            @Override
            protected void onSuccess(Bike data) {
                if (data != null && data.getStatus() != null) {
                    if (isDestroy) {
                        return;
                    }
                    mIsLocked = data.getStatus().getLocked();
                    mIsAlarming = data.getStatus().getAlarming();
                    mLock.setSelected(mIsLocked);
                    mAlert.setSelected(mIsAlarming);

                }
            }
        });
    }

    /**
     * Forwards the lifecycle call to whichever map view exists and re-enables position redraws.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (aMapView != null) {
            aMapView.onResume();
        }
        if (gMapView != null) {
            gMapView.onResume();
        }
        mTaskRunning = true;
    }

    /**
     * The timer keeps running while paused; only the redraw of fetched positions is suppressed.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (aMapView != null) {
            aMapView.onPause();
        }
        if (gMapView != null) {
            gMapView.onPause();
        }
        mTaskRunning = false;
    }

    /**
     * isDestroy is set first so late callbacks stop touching views. The map views are removed from
     * the container before being destroyed, and the timer is cancelled and nulled so startTracking can
     * make a new one.
     */
    @Override
    public void onDestroyView() {
        isDestroy = true;
        PushMessageManager.getInstance().removeListener(this);
        if (aMapView != null) {
            mContainer.removeView(aMapView);
            aMapView.onDestroy();
            aMapView = null;
        }
        if (gMapView != null) {
            mContainer.removeView(gMapView);
            gMapView.onDestroy();
            gMapView = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDestroyView();
    }

    /**
     * Both map views would write into the same outState, but only one of them is ever created.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (aMapView != null) {
            aMapView.onSaveInstanceState(outState);
        }
        if (gMapView != null) {
            gMapView.onSaveInstanceState(outState);
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Each tick issues three independent requests: a power-upload notification whose result is
     * ignored, a status read, and a last-position read. Their responses are not ordered relative
     * to each other.
     */
    TimerTask task = new TimerTask() {
        @Override
        public void run() {
            HttpHelper.notifyPowerUpload(mImei, new HttpCallback<String>() {
                @Override
                protected void onSuccess(String data) {
                }
            });
            HttpHelper.getBicycleStatus(mImei, new HttpCallback<Bike>() {
                @Override
                protected void onSuccess(Bike data) {
                    // A missing status leaves the flags, buttons and power icon as they were.
                    if (data == null || data.getStatus() == null) {
                        return;
                    }
                    if (isDestroy) {
                        return;
                    }
                    mIsLocked = data.getStatus().getLocked();
                    mIsAlarming = data.getStatus().getAlarming();
                    int power = data.getStatus().getPower();
                    mLock.setSelected(mIsLocked);
                    mAlert.setSelected(mIsAlarming);
                    // The power level maps to an icon in steps of ten; see setPowerUI.
                    setPowerUI(power);
                }
            });
            HttpHelper.getLastPosition(mImei, new HttpCallback<PositionAndAlarm>() {

                @Override
                protected void onSuccess(PositionAndAlarm data) {
                    // While the position stays missing, this toast repeats on every 10-second
                    // tick.
                    if (null == data) {
                        ToastUtil.showToast(UIUtils.getContext(), UIUtils.getString(R.string.get_bike_position_error));
                    } else {
                        // The position goes through the handler as a message rather than being
                        // drawn here, and is dropped entirely while paused.
                        if (mTaskRunning) {
                            Message msg = new Message();
                            msg.what = MSG_POSITION_UPDATE;
                            msg.obj = data;
                            handler.sendMessage(msg);
                        }
                    }
                }

                @Override
                protected void onError() {
                    ToastUtil.showToast(UIUtils.getContext(), UIUtils.getString(R.string.get_bike_position_error));
                }
            });
        }
    };

    @Override
    protected FragmentAnimator onCreateFragmentAnimator() {
        return new DefaultHorizontalAnimator();
    }

    /**
     * Always returns true, so the back press is treated as handled in both branches.
     */
    @Override
    public boolean onBackPressedSupport() {
        if (mFrom == 1) {
            getActivity().finish();
        } else {
            pop();
        }
        return true;
    }

    /**
     * Power maps to icons in buckets of ten, upper bound included: 85 falls in (80, 90] and shows
     * the 90 icon, 5 shows the 10 icon, and exactly 0 shows the 0 icon. Values below 0 or above
     * 100 leave imageId at -1, so the icon is unchanged.
     */
    private void setPowerUI(int power) {
        int imageId = -1;
        if (power <= 100 && power > 90) {
            imageId = R.drawable.icons_power_m_100;
        } else if (power <= 90 && power > 80) {
            imageId = R.drawable.icons_power_m_90;
        } else if (power <= 80 && power > 70) {
            imageId = R.drawable.icons_power_m_80;
        } else if (power <= 70 && power > 60) {
            imageId = R.drawable.icons_power_m_70;
        } else if (power <= 60 && power > 50) {
            imageId = R.drawable.icons_power_m_60;
        } else if (power <= 50 && power > 40) {
            imageId = R.drawable.icons_power_m_50;
        } else if (power <= 40 && power > 30) {
            imageId = R.drawable.icons_power_m_40;
        } else if (power <= 30 && power > 20) {
            imageId = R.drawable.icons_power_m_30;
        } else if (power <= 20 && power > 10) {
            imageId = R.drawable.icons_power_m_20;
        } else if (power <= 10 && power > 0) {
            imageId = R.drawable.icons_power_m_10;
        } else if (power == 0) {
            imageId = R.drawable.icons_power_m_0;
        }
        if (imageId >= 0) {
            mPower.setBackgroundResource(imageId);
        }
    }

    /**
     * The flag is set first and the button update is posted through the handler; Message.obtain
     * reuses a pooled message instead of allocating one.
     */
    @Override
    public void onLockMessageReceived(boolean lock) {
        Log.d(TAG, "收到消息 onLockMessageReceived: lock");
        mIsLocked = lock;
        Message msg = Message.obtain();
        msg.what = MSG_LOCK;
        handler.sendMessage(msg);
    }

    @Override
    public void OnAlarmMessageReceived(boolean alarm) {
        Log.d(TAG, "收到消息 onLockMessageReceived: alarm");
        mIsAlarming = alarm;
        Message msg = Message.obtain();
        msg.what = MSG_ALERT;
        handler.sendMessage(msg);
    }

    /**
     * A whistle push shares the alarm state and MSG_ALERT, so it sets the alert button's selection
     * too.
     */
    @Override
    public void OnWhistleMessageReceived(boolean whistle) {
        mIsAlarming = whistle;
        Message msg = Message.obtain();
        msg.what = MSG_ALERT;
        handler.sendMessage(msg);
    }

    @Override
    public void OnUnbindMessageReceived(boolean unbind, String imei) {
        // Only a push for this screen's device is handled; TextUtils.equals also accepts nulls.
        // The body repeats toUnbind's success path on the UI thread.
        if (TextUtils.equals(imei, mImei)) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DeviceData.deleteByImei(mImei);
                    if (DeviceData.getAll().size() > 0) {
                        EventBus.getDefault().post(new UnbindEvent());
                    } else {
                        EventBus.getDefault().post(new BoundVehiclesChangedEvent());
                    }
                    onBackPressedSupport();
                    HomeFragment findFragment = findFragment(HomeFragment.class);
                    start(findFragment, 2);
                }
            });
        }
    }
}
