/*
 * Runs turn-by-turn cycling navigation between a start and a destination passed as intent extras.
 * onCreate reads the coordinates, gives them to a CyclingDirection bound to the naviview and to
 * MyHandler, starts it, and sets AppData's navigation flag to true. The handler clears that flag
 * and finishes the activity when navigation is cancelled or route calculation fails. The activity
 * also finishes when a CloseNavEvent is posted on the default EventBus, and the back key is
 * ignored.
 */
package com.ralreren.app.bike.ui.map;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.CyclingDirection;
import com.amap.api.navi.DirectionHandler;
import com.amap.api.navi.model.CyclingInfo;
import com.ralreren.app.bike.R;
import com.ralreren.app.bike.data.AppData;
import com.ralreren.app.bike.event.CloseNavEvent;
import com.ralreren.app.bike.ui.MainActivity;
import com.ralreren.app.bike.utils.TranslucentUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 导航骑行路线
 */

public class CyclingDirectionActivity extends Activity implements View.OnClickListener {
    private CyclingDirection cycling;
    private CyclingInfo cyclingInfo = null;
    private String naviText = null;
    private boolean naviIsCancle = false;
    private AMapNaviView mMap;
    private ImageView mTable, mMainPage, mMyPosition;
    /**
     * The start coordinates are kept so the position button can recentre on them; the end
     * coordinates are only stored.
     */
    private double startExtralon, startExtralat, endExtralon, endExtralat;

    static final int PICK_CONTACT_REQUEST = 0;
    private static final String TAG = "CyclingDirection1111";

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.map_position:
                CameraUpdate update;
                update = CameraUpdateFactory.changeLatLng(new LatLng(startExtralat, startExtralon));
                mMap.getMap().animateCamera(CameraUpdateFactory.zoomTo(15));
                mMap.getMap().moveCamera(update);
                break;

            case R.id.map_luopan:
                startActivity(new Intent(this, MainActivity.class));
                break;
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TranslucentUtils.showTranslucentStatus(this);
        getWindow().setBackgroundDrawable(null);

        // Registered here and unregistered in onDestroy, so onCloseEvent can finish the activity
        // at any point while it exists.
        EventBus.getDefault().register(this);
        Log.d(TAG, "onCreate: ");
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.direction_layout);

        mMap = (AMapNaviView) findViewById(R.id.naviview);
        mMyPosition = (ImageView) findViewById(R.id.map_position);
        mMainPage = (ImageView) findViewById(R.id.map_luopan);

        mMyPosition.setOnClickListener(this);
        mMainPage.setOnClickListener(this);
        MyHandler handler = new MyHandler();
        cycling = new CyclingDirection(this, savedInstanceState,
                findViewById(R.id.naviview), "YOUR_AMAP_API_KEY",
                handler);
        Intent intent = getIntent();
        // A missing extra reads as 0, which would put that point at latitude 0 or longitude 0.
        startExtralat = intent.getDoubleExtra("start.latitude", 0);
        startExtralon = intent.getDoubleExtra("start.longitude", 0);
        endExtralon = intent.getDoubleExtra("dest.longitude", 0);
        endExtralat = intent.getDoubleExtra("dest.latitude", 0);

        cycling.setSourceLocation(intent.getDoubleExtra("start.longitude", 0),
                intent.getDoubleExtra("start.latitude", 0));
        cycling.setDestinationLocation(intent.getDoubleExtra("dest.longitude", 0),
                intent.getDoubleExtra("dest.latitude", 0));

        cycling.setOverviewEnabled(true); // 设置是否开启全程预览

        // A non-zero navi.emulator extra starts emulated navigation; the map fragment always sends
        // 0.
        cycling.start(intent.getIntExtra("navi.emulator", 0) != 0);
        AppData.setNavi(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        cycling.onResume();
    }

    @Override
    protected void onPause() {
        // The navigator is paused before the activity's own pause, mirroring onResume, where it
        // resumes after super.
        cycling.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        cycling.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        return;
    }

    //监听eventBus发出的停止导航操作
    @Subscribe
    public void onCloseEvent(CloseNavEvent event) {
        Log.d(TAG, "CloseNavEvent: ");
        finish();
    }

    // 自己定义handler
    public class MyHandler extends DirectionHandler {

        MyHandler() {
            super(CyclingDirectionActivity.this.getApplicationContext());
        }

        @Override
        public void onGetNavigationText(int type, String text) {
            Log.v("cycling", "play: " + text);
            super.onGetNavigationText(type, text);

        }

        @Override
        public void onNaviInfoUpdate(CyclingInfo naviinfo) {

        }

        @Override
        public void onNaviCancel() {
            CyclingDirectionActivity.this.finish();
            AppData.setNavi(false);
        }

        @Override
        public void onCalculateRouteFailure(int errorInfo) {
            // 路径规划失败，错误信息在errorInfo
            Log.v("cycling", "error: " + errorInfo);
            AppData.setNavi(false);
            CyclingDirectionActivity.this.finish();
        }

    }
}
