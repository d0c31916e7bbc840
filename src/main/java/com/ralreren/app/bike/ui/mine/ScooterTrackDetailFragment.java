/*
 * Shows one ride log's totals and GPS track on a map, and shares a capture of the screen to social
 * platforms. The log id comes from the "log_id" argument. After the enter animation, an AMap or
 * Google map view is built into the map container. Then the ride log is requested, and its
 * response fills the text views and draws the track. The Google map arrives asynchronously, so
 * points received earlier wait in a pending field. Sharing starts a capture through
 * AmapOrGmapScreen, and each platform posts its share after a fixed delay.
 */
package com.ralreren.app.bike.ui.mine;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.MapsInitializer;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.LatLng;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.ralreren.app.bike.RalrerenBike;
import com.ralreren.app.bike.R;
import com.ralreren.app.bike.base.BaseFragment;
import com.ralreren.app.bike.bean.Gps;
import com.ralreren.app.bike.bean.RideLog;
import com.ralreren.app.bike.data.AppData;
import com.ralreren.app.bike.http.HttpCallback;
import com.ralreren.app.bike.http.HttpHelper;
import com.ralreren.app.bike.typeface.TypefaceManager;
import com.ralreren.app.bike.utils.DecimalUtils;
import com.ralreren.app.bike.utils.GMapUtil;
import com.ralreren.app.bike.utils.LocationUtils;
import com.ralreren.app.bike.utils.NetWorkUtil;
import com.ralreren.app.bike.utils.TimeUtils;
import com.ralreren.app.bike.utils.ToastUtil;
import com.ralreren.app.bike.utils.UIUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.yokeyword.fragmentation.anim.DefaultHorizontalAnimator;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

import retrofit2.Call;
import com.ralreren.app.bike.data.User;
import com.amap.api.maps.AMapOptions;

public class ScooterTrackDetailFragment extends BaseFragment {
    private static final String TAG = "TrackDetailFragment";
    @BindView(R.id.bar_center_tv)
    TextView mTitle;
    @BindView(R.id.bar_left_btn)
    ImageButton mBack;

    @BindView(R.id.bar_right_btn2)
    ImageButton mShare;
    @BindView(R.id.today_content)
    LinearLayout mContent;
    @BindView(R.id.total_miles)
    TextView mTotalDistence;
    @BindView(R.id.total_miles_text)
    TextView mTotalDisUnit;
    @BindView(R.id.total_average_speed)
    TextView mAvgSpeed;
    @BindView(R.id.total_average_speedtext)
    TextView mAvgSpeedUnit;
    @BindView(R.id.total_max_speed)
    TextView mMaxSpeed;
    @BindView(R.id.total_max_speed_text)
    TextView mMaxSpeedUnit;
    @BindView(R.id.total_time)
    TextView mTotalTime;
    @BindView(R.id.today_load_view)
    ViewStub mLoad;
    @BindView(R.id.ride_start_time)
    TextView mRideEndTime;//环型分享骑行时间点
    @BindView(R.id.ride_month)
    TextView mRideMonth;
    @BindView(R.id.ride_start_time1)
    TextView mRideEndTime1;//圆对面的骑行时间点放置
    @BindView(R.id.ride_month1)
    TextView mRideMonth1;
    @BindView(R.id.statistic_map_container)
    FrameLayout mContainer;
    private TextureMapView aMapView;
    private MapView gMapView;
    private AMap aMap;
    private GoogleMap gMap;

    /**
     * Holds a response's points until onMapReady draws them and clears the field; a second early
     * response replaces the first list rather than adding to it.
     */
    private List<Gps> mPendingGps;
    /**
     * Set from LocationUtils.isUseAmap when the enter animation ends and picks which path-drawing
     * method the response uses; isAmap and isGmap record the same choice for the capture code.
     */
    private boolean useAmap;
    /**
     * Created with the fragment, so runnables posted to it run on the thread that constructed the
     * fragment; the response's view updates and drawing go through it.
     */
    private Handler handler = new Handler();
    boolean isAmap = false;
    boolean isGmap = false;
    private Bitmap screenShop;
    String logId;
    /**
     * Filled in setupView from the unscaled distance and the formatted ride time, whichever unit
     * the user picked.
     */
    private String mTotalDistanceShare,mRideTimeShare; //分享时展示的信息
    public static final LatLng BEIJING = new LatLng(39.90403, 116.407525);
    public static final LatLng SHANGHAI = new LatLng(31.238068, 121.501654);
    private ImageView imageView;
    /**
     * The share image: AmapOrGmapScreen resets it to null, the capture code sets it, and the
     * delayed share runnables do nothing while it is still null.
     */
    private UMImage image;
    @BindView(R.id.share_above_map)
    LinearLayout mAboveMapRideTime;
    @BindView(R.id.share_above_map2)
    LinearLayout mAboveMapRideTime2;
    @BindView(R.id.share_bottom_bike)
    LinearLayout mShareBottomBike;
    @BindView(R.id.share_top_picture)
    ImageView mShareTopPicture;
    private FrameLayout mTitleBar;

    /**
     * Supplies an empty arguments Bundle so that getArguments is non-null in onViewCreated; a
     * caller must still put the "log_id" string into it, or logId is null when the request is
     * made.
     */
    public static ScooterTrackDetailFragment newInstance() {

        Bundle args = new Bundle();

        ScooterTrackDetailFragment fragment = new ScooterTrackDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_track_detail_scooter;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        mBack.setImageResource(R.drawable.back_icon);
        mShare.setImageResource(R.drawable.icon_share);
        mTitle.setTypeface(TypefaceManager.fromApplication().getAvenirNextDemiBold());
        logId = getArguments().getString("log_id");
        mTitleBar = (FrameLayout) view.findViewById(R.id.title_bar);
        mContainer.requestTransparentRegion(mContainer);
    }


    @Override
    protected void onEnterAnimationEnd(Bundle savedInstanceState) {
        // Maps are built only after the enter animation, and the request is made after map setup,
        // so on the AMap path an AMap instance already exists when the response arrives.
        useAmap = LocationUtils.isUseAmap();
        if (useAmap) {
            initAmap(savedInstanceState);
            isAmap = true;
        } else {
            initGmap(savedInstanceState);
            isGmap = true;
        }
        loadTodayRecord();
        //加载数据，并且设置View;
    }

    /**
     * Initializes the AMap SDK, adds a transparent TextureMapView to the map container and turns
     * off its zoom controls. A RemoteException from initialization is only printed, and setup goes
     * on.
     */
    private void initAmap(Bundle savedInstanceState) {
        try {
            MapsInitializer.initialize(RalrerenBike.getInstance());
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        aMapView = new TextureMapView(getActivity());
        mContainer.addView(aMapView);
        aMapView.setBackgroundColor(0x00000000);
        aMapView.onCreate(savedInstanceState);
        // The fragment's onResume forwards only to map views that already exist, so the view
        // created here is resumed directly.
        aMapView.onResume();
        // The AMap instance is fetched only once per map view.
        if (aMap == null) {
            aMap = aMapView.getMap();
        }
        UiSettings uiSettings = aMap.getUiSettings();
        uiSettings.setLogoPosition(AMapOptions.LOGO_POSITION_BOTTOM_LEFT);
        uiSettings.setZoomControlsEnabled(false);
    }

    /**
     * Returns the four corners of a box around center, in the order south-west, south-east,
     * north-east, north-west; for center (10, 20), halfWidth 1 and halfHeight 2 that is (8, 19),
     * (8, 21), (12, 21), (12, 19).
     */
    private List<LatLng> createRectangle(LatLng center, double halfWidth,
                                         double halfHeight) {
        return Arrays.asList(new LatLng(center.latitude - halfHeight,
                        center.longitude - halfWidth),
                new LatLng(center.latitude - halfHeight, center.longitude
                        + halfWidth), new LatLng(center.latitude + halfHeight,
                        center.longitude + halfWidth),
                new LatLng(center.latitude + halfHeight, center.longitude
                        - halfWidth));
    }

    /**
     * Builds the Google MapView only when Google Play services report SUCCESS. Otherwise it shows
     * a toast and leaves gMapView and gMap null, so later points stay pending and sharing takes
     * the whole-window capture branch.
     */
    private void initGmap(Bundle savedInstanceState) {
        int isAvailable = GooglePlayServicesUtil.isGooglePlayServicesAvailable(RalrerenBike.getInstance());
        if (isAvailable == ConnectionResult.SUCCESS) {
            com.google.android.gms.maps.MapsInitializer.initialize(RalrerenBike.getInstance());
            gMapView = new MapView(getActivity());
            mContainer.addView(gMapView);
            gMapView.onCreate(savedInstanceState);
            // As with AMap, the new view is resumed here because the fragment's onResume may
            // already have run without it.
            gMapView.onResume();
            if (gMap == null) {
                gMapView.getMapAsync(new OnMapReadyCallback() {
                    @Override
                    public void onMapReady(GoogleMap googleMap) {
                        gMap = googleMap;
                        com.google.android.gms.maps.UiSettings uiSettings = googleMap.getUiSettings();
                        uiSettings.setZoomControlsEnabled(false);
                        uiSettings.setCompassEnabled(true);
                        // The field is cleared before drawing so that setupGmapGpsPath, now seeing
                        // a non-null map, draws the points once instead of storing them again.
                        if (mPendingGps != null) {
                            List<Gps> pending = mPendingGps;
                            mPendingGps = null;
                            setupGmapGpsPath(pending);
                        }
                    }
                });
            }
        } else {
            ToastUtil.showToast(UIUtils.getContext(), UIUtils.getString(R.string.play_service));
        }
    }

    private Call mCall;

    /**
     * Shows the loading stub and requests the ride log for logId; the Call is kept so that leaving
     * the screen can cancel it.
     */
    private void loadTodayRecord() {
        mLoad.setVisibility(View.VISIBLE);
        mCall = HttpHelper.requestRideLog(logId, new HttpCallback<RideLog>() {

            @Override
            protected void onSuccess(RideLog data) {
                // Each bound view is checked against null before it is touched.
                if (mLoad != null) {
                    mLoad.setVisibility(View.GONE);
                }
                if (mContent != null) {
                    mContent.setVisibility(View.VISIBLE);
                }
                // A null body counts as success without data: the content is shown, a toast tells
                // the user, and no path is drawn.
                if (data == null) {
                    ToastUtil.showToast(UIUtils.getContext(), UIUtils.getString(R.string.no_data_now));
                } else {
                    setupView(data);
                    List<Gps> listGps = data.getGpsPoint();
                    if (useAmap)
                        setupAmapGpsPath(listGps);
                    else
                        setupGmapGpsPath(listGps);
                }
            }

            @Override
            protected void onError() {
                if (mContent != null) {
                    // INVISIBLE hides the content but keeps its layout space.
                    mContent.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            protected void onFinish() {
                // Hides the loading stub here as well; onSuccess also hides it.
                if (mLoad != null) {
                    mLoad.setVisibility(View.GONE);
                }

            }
        });
    }

    /**
     * Draws the track on the Google map: an 18-wide green polyline through the de-duplicated
     * points, a start marker on the first point, an end marker on the last, and a camera move to
     * show them. Null or empty lists are ignored.
     */
    private void setupGmapGpsPath(List<Gps> listGps) {
        if (listGps != null && !listGps.isEmpty()) {
            // `gMap` is set asynchronously in `onMapReady`. A response that comes earlier keeps
            // its points, and the path is drawn there.
            if (gMap == null) {
                mPendingGps = listGps;
            } else {
                final List<com.google.android.gms.maps.model.LatLng> latlngs = convertToGmapLatlng(listGps);
                // The input is non-empty and the converter always keeps its first point, so the
                // list has at least one element and both lookups are in range.
                final com.google.android.gms.maps.model.LatLng startLatLng = latlngs.get(0);
                final com.google.android.gms.maps.model.LatLng endLatLng = latlngs.get(latlngs.size() - 1);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        gMap.addPolyline(new PolylineOptions().color(UIUtils.getColor(R.color.biu_green)).width(18).addAll(latlngs));
                        gMap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_starting)).position(startLatLng));
                        gMap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_ending)).position(endLatLng));
                        LatLngBounds.Builder builder = new LatLngBounds.Builder();
                        for (com.google.android.gms.maps.model.LatLng latlng : latlngs) {
                            builder.include(latlng);
                        }
                        LatLngBounds bounds = builder.build();

                        // Under a diagonal of 100, as for a ride whose points all coincide, the
                        // camera centers on the box at zoom 15; for north-east (31.24, 121.50) and
                        // south-west (31.22, 121.48) that center is (31.23, 121.49). Larger boxes
                        // are fitted with 120 px padding.
                        if (GMapUtil.calculateLineDistance(bounds.northeast, bounds.southwest) < 100f) {
                            CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(new com.google.android.gms.maps.model.LatLng((bounds.northeast.latitude + bounds.southwest.latitude) / 2, (bounds.northeast.longitude + bounds.southwest.longitude) / 2), 15f);
                            gMap.moveCamera(cu);
                        } else {
                            // builder.build() is called a second time here and gives the same
                            // bounds as before.
                            CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(builder.build(), 120);
                            gMap.moveCamera(cu);
                        }
                    }
                });
            }
        }
    }

    /**
     * Converts Gps points to AMap LatLng, using getLat as latitude and getLan as longitude. A
     * point is dropped only when it equals the one kept just before it, so A, A, B, A becomes A,
     * B, A. The first point is always kept.
     */
    private List<LatLng> convertToAmapLatlng(List<Gps> gps) {
        List<LatLng> latLngs = new ArrayList<>(gps.size());
        Gps lastGps = null;
        for (Gps g : gps) {
            if (lastGps != null) {
                if (lastGps.equals(g)) {
                    continue;
                }
            }
            latLngs.add(new LatLng(g.getLat(), g.getLan()));
            lastGps = g;
        }
        return latLngs;
    }

    /**
     * Same conversion and consecutive-duplicate rule as convertToAmapLatlng, producing Google
     * LatLng objects instead.
     */
    private List<com.google.android.gms.maps.model.LatLng> convertToGmapLatlng(List<Gps> gps) {
        List<com.google.android.gms.maps.model.LatLng> latLngs = new ArrayList<>(gps.size());
        Gps lastGps = null;
        for (Gps g : gps) {
            if (lastGps != null) {
                if (lastGps.equals(g)) {
                    continue;
                }
            }
            latLngs.add(new com.google.android.gms.maps.model.LatLng(g.getLat(), g.getLan()));
            lastGps = g;
        }
        return latLngs;
    }

    /**
     * Fills the statistics on the handler's thread. For the English measure, distance, average
     * speed and maximum speed are multiplied by 0.6213712 before formatting, so a distance of 10
     * becomes 6.213712, and the unit labels switch to their _english strings.
     */
    private void setupView(final RideLog data) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (AppData.getUserMeasure() == User.MEASURE_ENGLISH) {
                    mTotalDistence.setText(DecimalUtils.format0_00Text(data.getDistance() * 0.6213712));
                    mAvgSpeed.setText(DecimalUtils.format0_00Text(data.getAvgSpeed() * 0.6213712));
                    mMaxSpeed.setText(DecimalUtils.format0_00Text(data.getMaxSpeed() * 0.6213712));
                    mTotalDisUnit.setText(R.string.track_total_miles_english);
                    mAvgSpeedUnit.setText(R.string.total_average_speed_text2_english);
                    mMaxSpeedUnit.setText(R.string.total_max_speed_text2_english);
                } else {
                    mTotalDistence.setText(DecimalUtils.format0_00Text(data.getDistance()));
                    mAvgSpeed.setText(DecimalUtils.format0_00Text(data.getAvgSpeed()));
                    mMaxSpeed.setText(DecimalUtils.format0_00Text(data.getMaxSpeed()));
                    mTotalDisUnit.setText(R.string.track_total_miles_measure);
                    mAvgSpeedUnit.setText(R.string.total_average_speed_text2);
                    mMaxSpeedUnit.setText(R.string.total_max_speed_text2);
                }
                // The share strings always use the unscaled distance, whichever unit is displayed.
                mTotalDistanceShare = DecimalUtils.format0_00Text(data.getDistance());
                mRideTimeShare = TimeUtils.formatSecondsHms(data.getRideTime());
                mTotalTime.setText(TimeUtils.formatSecondsHms(data.getRideTime()));
                // formatHourMinute takes a String, so the start time is turned into one by
                // concatenation; both share layouts get the same time and date.
                mRideEndTime.setText(TimeUtils.formatHourMinute(data.getStartTime() + ""));//环形分享展示的时间和月份 showtime
                mRideMonth.setText(TimeUtils.formatDateDotted(data.getStartTime()));
                mRideEndTime1.setText(TimeUtils.formatHourMinute(data.getStartTime() + ""));
                mRideMonth1.setText(TimeUtils.formatDateDotted(data.getStartTime()));
            }
        });
    }

    /**
     * AMap counterpart of setupGmapGpsPath. When aMap is null, the points are not kept for later
     * and nothing is drawn. Small boxes are centered at zoom 16; larger ones are fitted with 50 px
     * padding.
     */
    private void setupAmapGpsPath(List<Gps> gps) {
        if (gps != null && !gps.isEmpty()) {
            if (aMap != null) {
                final List<LatLng> latlngs = convertToAmapLatlng(gps);
                final LatLng startLatLng = latlngs.get(0);
                final LatLng endLatLng = latlngs.get(latlngs.size() - 1);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        aMap.addPolyline(new com.amap.api.maps.model.PolylineOptions().color(UIUtils.getColor(R.color.biu_green)).width(18).addAll(latlngs));
                        aMap.addMarker(new com.amap.api.maps.model.MarkerOptions().icon(com.amap.api.maps.model.BitmapDescriptorFactory.fromResource(R.drawable.icon_starting)).position(startLatLng));
                        aMap.addMarker(new com.amap.api.maps.model.MarkerOptions().icon(com.amap.api.maps.model.BitmapDescriptorFactory.fromResource(R.drawable.icon_ending)).position(endLatLng));
                        com.amap.api.maps.model.LatLngBounds.Builder builder = new com.amap.api.maps.model.LatLngBounds.Builder();
                        for (LatLng latlng : latlngs) {
                            builder.include(latlng);
                        }
                        com.amap.api.maps.model.LatLngBounds bounds = builder.build();

                        // AMapUtils.calculateLineDistance returns meters, so the centered zoom is
                        // used when the bounds' diagonal is under 100 m.
                        if (AMapUtils.calculateLineDistance(bounds.northeast, bounds.southwest) < 100f) {
                            com.amap.api.maps.CameraUpdate cu = com.amap.api.maps.CameraUpdateFactory.newLatLngZoom(new LatLng((bounds.northeast.latitude + bounds.southwest.latitude) / 2, (bounds.northeast.longitude + bounds.southwest.longitude) / 2), 16f);
                            aMap.moveCamera(cu);
                        } else {
                            com.amap.api.maps.CameraUpdate cu = com.amap.api.maps.CameraUpdateFactory.newLatLngBounds(builder.build(), 50);
                            aMap.moveCamera(cu);
                        }
                    }
                });
            }
        }
    }

    /**
     * Back cancels the pending ride log request before popping, as onBackPressedSupport does; the
     * share button opens the share sheet.
     */
    @OnClick({R.id.bar_left_btn, R.id.bar_right_btn2})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bar_left_btn:
                if (mCall != null) {
                    mCall.cancel();
                }
                pop();
                break;
            case R.id.bar_right_btn2:
                showSocialShare();
                break;
        }
    }

    /**
     * Opens a bottom sheet with a cancel button and four platform buttons. Each platform button
     * dismisses the sheet and shows a toast when there is no network. Otherwise it starts a
     * capture through AmapOrGmapScreen and shares image after 2000 ms. If the fragment has
     * detached or no image exists by then, nothing is shared.
     */
    private void showSocialShare() {
        final BottomSheetDialog dialog = new BottomSheetDialog(getContext());
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_share, null);
        dialog.setContentView(view);
        dialog.getWindow().findViewById(R.id.design_bottom_sheet).setBackgroundResource(R.color.white2);
        dialog.findViewById(R.id.share_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.share_wechat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (!NetWorkUtil.isConnected(getContext())) {
                    Toast.makeText(getActivity(),R.string.net_poor_please_check,Toast.LENGTH_SHORT).show();
                } else {
                    AmapOrGmapScreen();
                    // This local Handler hides the field of the same name; it is created on the
                    // click's thread, so the delayed share runs there.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() == null || image == null) {
                                return;
                            }
                            new ShareAction(getActivity())
                                    .setPlatform(SHARE_MEDIA.WEIXIN)
                                    .setCallback(mUMShareListener)
                                    .withMedia(image)
                                    .share();
                        }
                    }, 2000);
                }
            }
        });
        dialog.findViewById(R.id.share_friends).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (!NetWorkUtil.isConnected(getContext())) {
                    Toast.makeText(getActivity(),R.string.net_poor_please_check,Toast.LENGTH_SHORT).show();
                } else {
                    AmapOrGmapScreen();
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            if (getActivity() == null || image == null) {
                                return;
                            }
                            new ShareAction(getActivity())
                                    .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                                    .setCallback(mUMShareListener)
                                    .withMedia(image)
                                    .share();
                        }
                    }, 2000);
                }
            }
        });
        dialog.findViewById(R.id.share_qq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (!NetWorkUtil.isConnected(getContext())) {
                    Toast.makeText(getActivity(),R.string.net_poor_please_check,Toast.LENGTH_SHORT).show();
                } else {
                    AmapOrGmapScreen();
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() == null || image == null) {
                                return;
                            }
                            // QQ uses its own listener, which shows a no-client toast on any share
                            // error.
                            new ShareAction(getActivity())
                                    .setPlatform(SHARE_MEDIA.QQ)
                                    .setCallback(mQQUMShareListener)
                                    .withMedia(image)
                                    .share();
                        }
                    }, 2000);
                }
            }
        });
        dialog.findViewById(R.id.share_weibo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (!NetWorkUtil.isConnected(getContext())) {
                    Toast.makeText(getActivity(),R.string.net_poor_please_check,Toast.LENGTH_SHORT).show();
                } else {
                    AmapOrGmapScreen();
                    // Like the other platforms, it waits for the screenshot (the AMap one
                    // arrives later); the text carries the shared distance and ride time.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() == null || image == null) {
                                return;
                            }
                            // The distance and time are the strings set in setupView; before
                            // setupView has run they are null and appear as "null" in the text.
                            new ShareAction(getActivity()).setPlatform(SHARE_MEDIA.SINA)
                                    .setCallback(mUMShareListener)
                                    .withMedia(image)
                                    .withText("#\u9d5f\u5f15\u524d\u884c\uff0c\u9a91Le\u65e0\u7a77#\uff0c@\u8d85\u7ea7\u81ea\u884c\u8f66 \u4f34\u6211\u9a91\u884c\uff0c" + mTotalDistanceShare + "km\uff0c" + mRideTimeShare + " \u3002")
                                    .share();
                        }
                    }, 2000);
                }
            }
        });
        dialog.show();
    }

    /**
     * Listener for every platform but QQ; all three callbacks are empty, so share results are not
     * reported to the user.
     */
    private UMShareListener mUMShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {

        }
    };
    private UMShareListener mQQUMShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(getContext(), R.string.no_qq_client, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
        }
    };

    /**
     * Resets image and starts a capture for the map that was chosen. A ready Google map's snapshot
     * goes through mapshot, as the AMap one does. On the Google path without a map, the share
     * views are shown and the window is captured at once. On the AMap path without an AMap
     * instance, image stays null and the delayed shares do nothing.
     */
    private void AmapOrGmapScreen() {//适配高德地图和谷歌地图
        image = null;
        if (isGmap && gMap != null) {
            gMap.snapshot(new GoogleMap.SnapshotReadyCallback() {
                @Override
                public void onSnapshotReady(Bitmap bitmap) {
                    mapshot.onMapScreenShot(bitmap);
                }
            });
        } else if (isGmap) {
            showShare();
            Bitmap bitmapShot = getScreenShop();
            image = new UMImage(getContext(),bitmapShot);
        } else if (aMap != null) {
            // The map screenshots are asynchronous: the map bitmap arrives in `mapshot`, which then
            // builds the share image.
            aMap.getMapScreenShot(mapshot);
        }
    }

    /**
     * Receives the map bitmap from either map. It lays the bitmap over the map container as an
     * ImageView, so the window capture includes the map as ordinary view content, and shows the
     * share-only views. After 800 ms it captures the window, builds image and removes the overlay.
     * The snapshot plus these 800 ms must finish within the 2000 ms share delay, or that share is
     * skipped.
     */
    private AMap.OnMapScreenShotListener mapshot = new AMap.OnMapScreenShotListener() {
        @Override
        public void onMapScreenShot(Bitmap bitmap) {
            imageView = new ImageView(getContext());

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            imageView.setLayoutParams(params);
            Log.d(TAG, "onMapScreenShot: bitmap");
            imageView.setImageBitmap(bitmap);

            mContainer.addView(imageView);
            showShare();

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    screenShop = getScreenShop();
                    image = new UMImage(getContext(), screenShop);
                    mContainer.removeView(imageView);
                }
            }, 800);
        }

        // Left empty; only the single-argument callback builds the share image.
        @Override
        public void onMapScreenShot(Bitmap bitmap, int i) {
        }
    };

    /**
     * Swaps the ride-time overlay for its share variant and shows the share-only picture and
     * bottom strip. getScreenShop switches them back after capturing, so this must run before it.
     */
    private void showShare() {
        mAboveMapRideTime.setVisibility(View.INVISIBLE);
        mAboveMapRideTime2.setVisibility(View.VISIBLE);
        mShareBottomBike.setVisibility(View.VISIBLE);
        mShareTopPicture.setVisibility(View.VISIBLE);
    }

    /**
     * Captures the whole window from the decor view's drawing cache and crops off the status bar.
     * With a 1080 x 1920 display and a visible frame starting at 72, the result starts at y 72 and
     * is 1080 x 1848. The crop is taken before the cache is destroyed.
     */
    private Bitmap getScreenShop() {
        View rootView = getActivity().getWindow().getDecorView();
        rootView.setDrawingCacheEnabled(true);
        rootView.buildDrawingCache();
        Bitmap bitmap = rootView.getDrawingCache();

        //get status bar height
        Rect frame = new Rect();
        getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int statusBarHeight = frame.top;
        int width = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        int height = getActivity().getWindowManager().getDefaultDisplay().getHeight();
        Log.d(TAG, "getScreenShop: statusbar" + statusBarHeight);
        Log.d(TAG, "getScreenShop:width " + width);
        Log.d(TAG, "getScreenShop: height" + height);

        Bitmap SHOP = Bitmap.createBitmap(bitmap, 0, statusBarHeight, width, height - statusBarHeight);
        rootView.destroyDrawingCache();
        // Restores the normal layout that showShare changed, now that the capture is taken.
        mTitleBar.setVisibility(View.VISIBLE);
        mAboveMapRideTime.setVisibility(View.VISIBLE);
        mAboveMapRideTime2.setVisibility(View.INVISIBLE);
        mShareBottomBike.setVisibility(View.GONE);
        mShareTopPicture.setVisibility(View.INVISIBLE);
        return SHOP;
    }

    /**
     * Passes activity results on to UMShareAPI so the share SDK receives the result from the
     * platform it opened.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(getActivity()).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected FragmentAnimator onCreateFragmentAnimator() {
        return new DefaultHorizontalAnimator();
    }

    /**
     * Same cancel-then-pop as the back button; returning true marks the back press as handled.
     */
    @Override
    public boolean onBackPressedSupport() {
        if (mCall != null) {
            mCall.cancel();
        }
        pop();
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only existing map views get the call; a view created after this runs is resumed in its
        // init method.
        if (aMapView != null) {
            aMapView.onResume();
        }
        if (gMapView != null) {
            gMapView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (aMapView != null) {
            aMapView.onPause();
        }
        if (gMapView != null) {
            gMapView.onPause();
        }
    }

    /**
     * Each map view is removed and destroyed before super, and its map reference is cleared. A
     * response arriving later finds aMap or gMap null: the AMap path then draws nothing, and the
     * Google path only stores the points.
     */
    @Override
    public void onDestroyView() {
        //在unbind()之前，释放可能需要的资源（如：ButterKnife.bind使用）
        if (aMapView != null) {
            mContainer.removeView(aMapView);
            aMapView.onDestroy();
            aMapView = null;
            aMap = null;
        }
        if (gMapView != null) {
            mContainer.removeView(gMapView);
            gMapView.onDestroy();
            gMapView = null;
            gMap = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Forwards state to whichever map view exists before the fragment saves its own state.
        if (aMapView != null) {
            aMapView.onSaveInstanceState(outState);
        }
        if (gMapView != null) {
            gMapView.onSaveInstanceState(outState);
        }
        super.onSaveInstanceState(outState);
    }
}
