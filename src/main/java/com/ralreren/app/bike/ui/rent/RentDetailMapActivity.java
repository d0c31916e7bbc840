/*
 * Shows one station on a full-screen map, choosing between an AMap view and a Google map view at
 * creation from LocationUtils.isUseAmap. The chosen MapView is built in code and added to the
 * map_container frame. It gets a red marker at the latitude and longitude from the intent extras,
 * and the camera is centred there at zoom 15. Because the views are created by hand, the activity
 * forwards onCreate, onResume, onPause and onDestroy to whichever view exists, and the other stays
 * null. On the Google path without Play services, only a toast is shown and no map is added.
 */
package com.ralreren.app.bike.ui.rent;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.ralreren.app.bike.RalrerenBike;
import com.ralreren.app.bike.R;
import com.ralreren.app.bike.utils.LocationUtils;
import com.ralreren.app.bike.utils.ToastUtil;
import com.ralreren.app.bike.utils.UIUtils;
import com.amap.api.maps.AMapOptions;

/**
 * 租赁点的详情地图页面
 */
public class RentDetailMapActivity extends Activity {

    private FrameLayout mContainer;

    private MapView aMapView;

    private GoogleMap gMap;

    private com.google.android.gms.maps.MapView gMapView;

    private AMap aMap;

    /**
     * Must match the keys RentDetailActivity writes; RENT_DETAIL_LAN carries the longitude.
     */
    private static final String RENT_DETAIL_LAT = "map_lat";

    private static final String RENT_DETAIL_LAN = "map_lan";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rentdetail_position);
        mContainer = (FrameLayout) findViewById(R.id.map_container);
        // 初始化地图配置
        boolean isUseAmap = LocationUtils.isUseAmap();
        if (isUseAmap) {
            initAmap(savedInstanceState);
        } else {
            initGmap(savedInstanceState);
        }

        ImageButton mBack = (ImageButton) findViewById(R.id.back);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initAmap(Bundle savedInstanceState) {
        aMapView = new MapView(this);
        mContainer.addView(aMapView);
        // The map view's own onCreate must run with the saved state before its map is used.
        aMapView.onCreate(savedInstanceState);
        if (aMap == null) {
            aMap = aMapView.getMap();
        }
        UiSettings uiSettings = aMap.getUiSettings();
        uiSettings.setLogoPosition(AMapOptions.LOGO_POSITION_BOTTOM_RIGHT);
        uiSettings.setZoomPosition(AMapOptions.ZOOM_POSITION_RIGHT_CENTER);
        uiSettings.setCompassEnabled(true);
        uiSettings.setScaleControlsEnabled(true);
        // These fixed coordinates are used when an extra is missing.
        double lat = getIntent().getDoubleExtra(RENT_DETAIL_LAT, 39.916706);
        double lan = getIntent().getDoubleExtra(RENT_DETAIL_LAN, 116.403119);
        LatLng latLng = new LatLng(lat, lan);
        aMap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)).position(latLng));
        aMap.moveCamera(com.amap.api.maps.CameraUpdateFactory.newLatLng(latLng));
        // zoomTo sets an absolute level of 15 after centering, matching the level the Google
        // path sets in a single camera update.
        aMap.moveCamera(com.amap.api.maps.CameraUpdateFactory.zoomTo(15));
    }

    private void initGmap(Bundle savedInstanceState) {
        // Checked against the application instance; any result other than SUCCESS means no map
        // view is created.
        int checkPlayService = GooglePlayServicesUtil.isGooglePlayServicesAvailable(RalrerenBike.getInstance());
        if (checkPlayService != ConnectionResult.SUCCESS) {
            // 当前设备没有可用的谷歌服务
            ToastUtil.show(UIUtils.getContext(), UIUtils.getString(R.string.play_service));
        } else {
            // 初始化谷歌地图
            try {
                // Prepares the Google factories such as BitmapDescriptorFactory and
                // CameraUpdateFactory before they are used below; a failure is only logged.
                MapsInitializer.initialize(getApplicationContext());
            } catch (GooglePlayServicesNotAvailableException e) {
                e.printStackTrace();
            }
            gMapView = new com.google.android.gms.maps.MapView(this);
            mContainer.addView(gMapView);
            gMapView.onCreate(savedInstanceState);
            if (gMap == null) {
                gMap = gMapView.getMap();
            }
            com.google.android.gms.maps.UiSettings uiSettings = gMap.getUiSettings();
            uiSettings.setCompassEnabled(true);
            // Fallback coordinates for the Google path, different from the AMap ones.
            double lat = getIntent().getDoubleExtra(RENT_DETAIL_LAT, 47.2);
            double lan = getIntent().getDoubleExtra(RENT_DETAIL_LAN, -119.8);
            com.google.android.gms.maps.model.LatLng  latLng = new com.google.android.gms.maps.model.LatLng(lat, lan);
            //添加标注物
            gMap.addMarker(new com.google.android.gms.maps.model.MarkerOptions().icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.defaultMarker(0)).position(latLng));
            //移动标志物的位置
            CameraUpdate newLatLngZoom = com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(latLng, 15);
            gMap.moveCamera(newLatLngZoom);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The view is removed from the container before its own onDestroy runs, and the field is
        // cleared so the null checks skip it afterwards.
        if (aMapView != null) {
            // 在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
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
    protected void onResume() {
        super.onResume();
        // A map view is created only in onCreate: one of these branches runs, or neither if Play
        // services were missing.
        if (aMapView != null) {
            aMapView.onResume();
        }
        if (gMapView != null) {
            gMapView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (aMapView != null) {
            aMapView.onPause();
        }
        if (gMapView != null) {
            gMapView.onPause();
        }
    }

}
