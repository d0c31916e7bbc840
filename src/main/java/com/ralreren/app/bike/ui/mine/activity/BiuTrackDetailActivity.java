/*
 * Shows the statistics and GPS track of one ride log on either an AMap or a Google map, chosen
 * once in onCreate by LocationUtils.isUseAmap(). onCreate builds that map inside the container,
 * lays a dimming view over it, binds the text views and requests the log named by the "log_id"
 * extra. The success callback fills the texts through setupView and draws the track through the
 * matching setup*GpsPath; both post their UI work to the shared handler. The useAmap flag and
 * whichever map objects were created are shared by setup, drawing and the lifecycle forwarding.
 * Delete asks for confirmation, calls the server, and on a "200" reply sets RESULT_CODE as the
 * result and finishes.
 */
package com.ralreren.app.bike.ui.mine.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.ralreren.app.bike.RalrerenBike;
import com.ralreren.app.bike.R;
import com.ralreren.app.bike.bean.Gps;
import com.ralreren.app.bike.bean.Meta;
import com.ralreren.app.bike.bean.RideLog;
import com.ralreren.app.bike.data.AppData;
import com.ralreren.app.bike.http.HttpCallback;
import com.ralreren.app.bike.http.HttpHelper;
import com.ralreren.app.bike.ui.view.LoadingProgressDialog;
import com.ralreren.app.bike.utils.DecimalUtils;
import com.ralreren.app.bike.utils.DialogUtils;
import com.ralreren.app.bike.utils.GMapUtil;
import com.ralreren.app.bike.utils.LocationUtils;
import com.ralreren.app.bike.utils.TimeUtils;
import com.ralreren.app.bike.utils.ToastUtil;
import com.ralreren.app.bike.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;
import com.ralreren.app.bike.data.User;
import com.amap.api.maps.AMapOptions;

/**
 * 进入当日骑行统计界面
 */
public class BiuTrackDetailActivity extends Activity implements View.OnClickListener {
    private static final String TAG = "BiuTrackDetailActivity";

    /** 今日骑行标记 */
    public static final int RESULT_CODE = 22;

    private GoogleMap gMap;
    private AMap aMap;
    /**
     * Fixed in onCreate and never changed. It decides which map is initialised and which drawing
     * path runs, so only the matching aMap/aMapView or gMap/gMapView pair is ever created.
     */
    private boolean useAmap;

    /**
     * The map views stay null unless their init method created them, which is why every lifecycle
     * method checks for null before forwarding.
     */
    private MapView aMapView;
    private com.google.android.gms.maps.MapView gMapView;

    private FrameLayout mContainer;
    /** 总距离 */
    private TextView totalDistanceText;
    private TextView totalDistanceTextUnit;
    /** 平均心率 */
    private TextView averageHeartRateText;
    /** 平均速度 */
    private TextView averageSpeedText;
    /** 燃烧的卡路里*/
    private TextView calorieText;
    /** 最大的坡度 */
    private TextView hightestAngleText;
    /** 骑行总的时长 */
    private TextView totalRideTimeText;
    /** 骑行的开始时间 */
    private TextView rideStartTimeText;
    /** 异常界面 */
    private LinearLayout mErrorView;
    /** 重新加载 */
    private Button mErrorButton;
    private ImageButton mBack;
    private LinearLayout mContent;
    private ViewStub mLoad;
    private ImageButton mDelete;
    /**
     * Created during construction on the main thread, so runnables posted from the HTTP callbacks
     * run on the UI thread.
     */
    private Handler handler = new Handler();

    private LoadingProgressDialog progressDialog;
    /**
     * Read from the "log_id" extra in onCreate and reused by the retry button and the delete
     * request. A missing extra leaves it null, and it is passed on unchanged.
     */
    String logId = null;

    /**
     * Setup order matters: the map is added to the container before the overlay and the view
     * lookups, and loadTodayRecord runs last because its callbacks touch every bound view.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(View.inflate(getApplicationContext(), R.layout.activity_todayridestatistics, null));

        mContainer = (FrameLayout) findViewById(R.id.statistic_map_container);
        useAmap = LocationUtils.isUseAmap();
        if (useAmap) {
            initAmap(savedInstanceState);
        } else {
            initGmap(savedInstanceState);
        }

        // Added after the map view, so in the FrameLayout it draws on top and dims the map with
        // #4a4a4a at alpha 0.56.
        View view = new View(this);
        view.setAlpha(0.56f);
        view.setBackgroundColor(Color.parseColor("#4a4a4a"));
        mContainer.addView(view);

        totalDistanceText = (TextView) findViewById(R.id.today_totaldistance);
        totalDistanceTextUnit = (TextView) findViewById(R.id.today_totaldistance_unit);
        averageHeartRateText = (TextView) findViewById(R.id.today_averageheartrate);
        averageSpeedText = (TextView) findViewById(R.id.today_averagespeed);
        calorieText = (TextView) findViewById(R.id.today_calorie);
        hightestAngleText = (TextView) findViewById(R.id.today_hightestangle);
        totalRideTimeText = (TextView) findViewById(R.id.today_totalridetime);
        rideStartTimeText = (TextView) findViewById(R.id.today_startTime);

        mErrorView = (LinearLayout) findViewById(R.id.base_error_ll);
        mErrorButton = (Button) findViewById(R.id.base_error_btn);
        mBack = (ImageButton) findViewById(R.id.todayridestatistics_back);
        mContent = (LinearLayout) findViewById(R.id.today_content);
        mLoad = (ViewStub) findViewById(R.id.today_load_view);
        mDelete = (ImageButton) findViewById(R.id.todayridestatistics_delete);
        logId = getIntent().getStringExtra("log_id");

        mErrorButton.setOnClickListener(this);
        mBack.setOnClickListener(this);
        mDelete.setOnClickListener(this);
        // Starts the only ride-log request; the error view's button repeats it with the same
        // logId.
        loadTodayRecord(logId);
    }

    /**
     * Creates the AMap view in code, forwards onCreate with the saved state (the other lifecycle
     * calls follow in onResume, onPause and onDestroy), then moves the logo and zoom buttons and
     * turns on the compass and scale bar.
     */
    private void initAmap(Bundle savedInstanceState) {
        //设置amap地图
        aMapView = new MapView(this);
        mContainer.addView(aMapView);
        aMapView.setBackgroundColor(0);
        aMapView.onCreate(savedInstanceState);
        //初始化AMap对象
        if (aMap == null) {
            aMap = aMapView.getMap();
        }
        final UiSettings uiSettings = aMap.getUiSettings();
        uiSettings.setLogoPosition(AMapOptions.LOGO_POSITION_BOTTOM_RIGHT);
        uiSettings.setZoomPosition(AMapOptions.ZOOM_POSITION_RIGHT_CENTER);
        uiSettings.setCompassEnabled(true);
        uiSettings.setScaleControlsEnabled(true);//显示比例尺
    }

    /**
     * When Play services report anything other than SUCCESS, only a toast is shown. No map view is
     * created, and gMap and gMapView stay null, so setupGmapGpsPath returns early and the
     * lifecycle methods skip the Google map. A failure in MapsInitializer is only printed, and
     * creation of the view continues.
     */
    private void initGmap(Bundle savedInstanceState) {
        //设置gmap地图
        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(RalrerenBike.getInstance());
        if (status != ConnectionResult.SUCCESS) {
            ToastUtil.show(UIUtils.getContext(), UIUtils.getString(R.string.play_service));
        } else {

            try {
                MapsInitializer.initialize(getApplicationContext());
            } catch (GooglePlayServicesNotAvailableException e) {
                e.printStackTrace();
            }

            gMapView = new com.google.android.gms.maps.MapView(this);
            mContainer.addView(gMapView);
            gMapView.onCreate(savedInstanceState);

            //初始化GoogleMap对象
            if (gMap == null) {
                gMap = gMapView.getMap();
            }
            com.google.android.gms.maps.UiSettings uiSettings = gMap.getUiSettings();
            uiSettings.setCompassEnabled(true);
            uiSettings.setZoomControlsEnabled(true);
        }
    }

    /**
     * 从接口获取本次骑行记录
     */
    private void loadTodayRecord(String logId) {
        // Setting the ViewStub visible inflates it on first use. Both callbacks hide it again and
        // switch between the content and error views.
        mLoad.setVisibility(View.VISIBLE);
        HttpHelper.requestRideLog(logId, new HttpCallback<RideLog>() {
            @Override
            protected void onSuccess(RideLog data) {
                mLoad.setVisibility(View.GONE);
                mErrorView.setVisibility(View.INVISIBLE);
                mContent.setVisibility(View.VISIBLE);
                // A null log still reveals the content area, which keeps its layout defaults, and
                // only a toast is shown.
                if (data == null) {
                    ToastUtil.show(UIUtils.getContext(), UIUtils.getString(R.string.no_data_now));
                    // 当前用户没有骑行记录

                } else {
                    // 更新界面数据
                    setupView(data);
                    // setupView runs even when the point list is missing; the path methods return
                    // on a null or empty list, leaving the map at its default camera.
                    List<Gps> listGps = data.getGpsPoint();
                    if (useAmap) {
                        setupAmapGpsPath(listGps);
                    } else {
                        setupGmapGpsPath(listGps);
                    }
                }
            }

            @Override
            protected void onError() {
                mLoad.setVisibility(View.GONE);
                mErrorView.setVisibility(View.VISIBLE);
                mContent.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * 在地图上描绘本次骑行运动的路径
     */
    protected void setupGmapGpsPath(List<Gps> listGps) {
        // The list is non-empty here, and the converter always keeps the first point, so latlngs
        // has at least one entry and get(0) and get(size - 1) cannot fail. A single-point ride
        // puts both markers on the same spot.
        if (listGps == null || listGps.isEmpty()) {
            return;
        }
        if (gMap == null) {
            return;
        }
        final List<LatLng> latlngs = convertToGmapLatlng(listGps);
        final LatLng startLatLng = latlngs.get(0);
        final LatLng endLatLng = latlngs.get(latlngs.size() -1);
        //设置大头针
        //设置展示地图
        //设置路线GPS
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Draws the route as a 15-pixel green polyline, with a green marker at the start
                // and a red marker at the end.
                gMap.addPolyline(new PolylineOptions()
                        .color(UIUtils.getColor(R.color.biu_green))
                        .width(15)
                        .addAll(latlngs));
                gMap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN)).position(startLatLng));
                gMap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)).position(endLatLng));

                //计算轨迹范围对角两点的距离，在100米之内直接按固定级别缩放
                LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
                for (LatLng latLng : latlngs) {
                    boundsBuilder.include(latLng);
                }
                LatLngBounds bounds = boundsBuilder.build();
                float calculateLineDistance = GMapUtil.calculateLineDistance(bounds.northeast, bounds.southwest);
                Log.d(TAG, "calculateLineDistance"+calculateLineDistance);
                // The diagonal is measured in metres. For example, bounds spanning 0.0005° of
                // latitude and longitude near 31° N give about 73 m, so the camera centres on the
                // midpoint at zoom 15. A wider route uses newLatLngBounds with 120 px of padding.
                if (calculateLineDistance < 100) {
                    // The midpoint is the plain average of the corner coordinates, e.g. corners
                    // (31.0005, 121.0005) and (31.0, 121.0) give (31.00025, 121.00025).
                    LatLng latLng = new LatLng((bounds.northeast.latitude + bounds.southwest.latitude) / 2, (bounds.northeast.longitude + bounds.southwest.longitude) / 2);
                    CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(latLng,15);
                    gMap.moveCamera(cu);
                }else {
                    CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), 120);
                    gMap.moveCamera(cu);
                }

            }
        });

    }

    /**
     * Drops a point only when it equals, by Gps.equals, the point kept just before it.
     * Non-adjacent repeats survive, so A, A, B, A becomes A, B, A. getLat() and getLan() supply
     * latitude and longitude, in that order.
     */
    private List<com.amap.api.maps.model.LatLng> convertToAmapLatlng(List<Gps> gps) {
        List<com.amap.api.maps.model.LatLng> latLngs = new ArrayList<>(gps.size());
        Gps lastGps = null;
        for (Gps g: gps) {
            if (lastGps != null && lastGps.equals(g)) {
                continue;
            }
            latLngs.add(new com.amap.api.maps.model.LatLng(g.getLat(),g.getLan()));
            lastGps = g;
        }
        return latLngs;
    }

    /**
     * Uses the same consecutive-duplicate rule as convertToAmapLatlng, producing Google LatLng
     * objects instead.
     */
    private List<LatLng> convertToGmapLatlng(List<Gps> gps) {
        List<LatLng> latLngs = new ArrayList<>(gps.size());
        Gps lastGps = null;
        for (Gps g: gps) {
            if (lastGps != null && lastGps.equals(g)) {
                continue;
            }
            latLngs.add(new LatLng(g.getLat(),g.getLan()));
            lastGps = g;
        }
        return latLngs;
    }

    /**
     * 在地图上描绘本次骑行运动的路径
     */
    private void setupAmapGpsPath(List<Gps> gps) {
        // Follows the same steps as setupGmapGpsPath with AMap types. The differences are a
        // 30-pixel line, zoom 16 for a route whose diagonal is under 100 m, and 50 px of bounds
        // padding.
        if (gps == null || gps.isEmpty()) {
            return;
        }
        if (aMap == null) {
            return;
        }
        final List<com.amap.api.maps.model.LatLng> latlngs = convertToAmapLatlng(gps);
        final com.amap.api.maps.model.LatLng startLatLng = latlngs.get(0);
        final com.amap.api.maps.model.LatLng endLatLng = latlngs.get(latlngs.size() - 1);
        //设置大头针
        //设置展示地图
        //设置路线GPS
        handler.post(new Runnable() {
            @Override
            public void run() {
                aMap.addPolyline(new com.amap.api.maps.model.PolylineOptions()
                        .color(UIUtils.getColor(R.color.biu_green))
                        .width(30)
                        .addAll(latlngs));
                aMap.addMarker(new com.amap.api.maps.model.MarkerOptions().icon(com.amap.api.maps.model.BitmapDescriptorFactory.defaultMarker(com.amap.api.maps.model.BitmapDescriptorFactory.HUE_GREEN)).position(startLatLng));
                aMap.addMarker(new com.amap.api.maps.model.MarkerOptions().icon(com.amap.api.maps.model.BitmapDescriptorFactory.defaultMarker(com.amap.api.maps.model.BitmapDescriptorFactory.HUE_RED)).position(endLatLng));

                //计算轨迹范围对角两点的距离，在100米之内直接按固定级别缩放
                com.amap.api.maps.model.LatLngBounds.Builder boundsBuilder = new com.amap.api.maps.model.LatLngBounds.Builder();
                for (com.amap.api.maps.model.LatLng latLng : latlngs) {
                    boundsBuilder.include(latLng);
                }
                com.amap.api.maps.model.LatLngBounds bounds = boundsBuilder.build();
                float calculateLineDistance = AMapUtils.calculateLineDistance(bounds.northeast, bounds.southwest);
                Log.d(TAG, "calculateLineDistance"+calculateLineDistance);
                if (calculateLineDistance < 100) {
                    com.amap.api.maps.model.LatLng latLng = new com.amap.api.maps.model.LatLng((bounds.northeast.latitude + bounds.southwest.latitude) / 2, (bounds.northeast.longitude + bounds.southwest.longitude) / 2);
                    com.amap.api.maps.CameraUpdate cu = com.amap.api.maps.CameraUpdateFactory.newLatLngZoom(latLng,16);
                    aMap.moveCamera(cu);
                }else {
                    com.amap.api.maps.CameraUpdate cu = com.amap.api.maps.CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), 50);
                    aMap.moveCamera(cu);
                }

            }
        });
    }

    /**
     * 更新界面内容
     */
    private void setupView(final RideLog data) {
        // Units come from AppData.getUserMeasure(). For English, distance and speed are multiplied
        // by about 0.62137 (10 km becomes 6.213712 before formatting), with mi, mph and Cal
        // labels. If the value matches neither constant, distance, speed, calories and the unit
        // label keep their layout text. The remaining four fields are set in every case.
        handler.post(new Runnable() {
            @Override
            public void run() {
                int userMeasure = AppData.getUserMeasure();
                if (userMeasure == User.MEASURE_ENGLISH){
                    totalDistanceTextUnit.setText("mi");
                    double distance = data.getDistance() * 0.6213712;
                    double speed = data.getAvgSpeed() * 0.6213711;
                    totalDistanceText.setText(DecimalUtils.format0_00Text(distance));
                    averageSpeedText.setText(DecimalUtils.format0_00Text(speed) + " mph");
                    calorieText.setText(data.getCalorie() + " Cal");
                }else if (userMeasure == User.MEASURE_METRIC){
                    totalDistanceTextUnit.setText("km");
                    totalDistanceText.setText(DecimalUtils.format0_00Text(data.getDistance()));
                    averageSpeedText.setText(DecimalUtils.format0_00Text(data.getAvgSpeed()) + " km/h");
                    calorieText.setText(data.getCalorie() + " kcal");
                }
                rideStartTimeText.setText(TimeUtils.formatStatisticsTimeA(data.getStartTime()));
                averageHeartRateText.setText(data.getAvgHeartRate() + " bpm");
                hightestAngleText.setText(data.getMaxSlope() + " \u00b0");
                // The 1000L factor makes the product a long, so a large ride time does not
                // overflow int before it reaches formatRideTime; 90 becomes 90000.
                totalRideTimeText.setText(TimeUtils.formatRideTime(data.getRideTime() * 1000L));
            }
        });
    }

    /**
     * Forwards resume only to a map view that was created, keeping it in step with the activity.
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
     * Each map view is removed from the container, destroyed and set to null, so no later
     * lifecycle call reaches a destroyed view.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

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
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.todayridestatistics_back:
                finish();
                break;
            case R.id.todayridestatistics_delete:
                // The request runs only after the user confirms; cancelling does nothing.
                DialogUtils.showConfirmDialog(BiuTrackDetailActivity.this, getString(R.string.ride_delete), new DialogUtils.DialogConfirmInter() {
                    @Override
                    public void onOk() {
                        showRequestUI();
                        HttpHelper.deleteRidelog(logId, new HttpCallback<String>() {
                            @Override
                            protected void onSuccess(String data) {
                                // Only a body of exactly "200" counts as deleted. Any other
                                // string, onError and onErrorResponse all show the same failure
                                // toast and leave the screen open.
                                if(TextUtils.equals(data, "200"))
                            	{
                            		ToastUtil.show(UIUtils.getContext(), UIUtils.getString(R.string.ride_delete_success));
                            		// The result is set before finish so that it is delivered with
                            		// the closing activity.
                            		setResult(RESULT_CODE);
                            		finish();
                            	}
    							else
    							{
    								ToastUtil.show(UIUtils.getContext(), UIUtils.getString(R.string.ride_delete_failure));
    							}

                            }

                            @Override
                            protected void onError() {
                                ToastUtil.show(UIUtils.getContext(), UIUtils.getString(R.string.ride_delete_failure));
                            }

                            @Override
                            protected void onErrorResponse(Meta meta) {
                                ToastUtil.show(UIUtils.getContext(), UIUtils.getString(R.string.ride_delete_failure));
                            }

                            @Override
                            protected void onFinish() {
                                // Closes the loading dialog opened by showRequestUI before the
                                // request.
                                closeRequestUI();
                            }
                        });
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                break;
            case R.id.base_error_btn:
                // Hides the error view and repeats the initial load for the same logId.
                mErrorView.setVisibility(View.INVISIBLE);
                loadTodayRecord(logId);
                break;
        }
    }

    /**
     * Creates a new dialog on every call and replaces the field, so closeRequestUI only reaches
     * the most recent one.
     */
    private void showRequestUI() {
        // 获取数据时，出现loading效果
        progressDialog = new LoadingProgressDialog(this);
        progressDialog.show();
    }

    private void closeRequestUI() {
        // Does nothing when no dialog was ever created or it is no longer showing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
        }
    }
}
