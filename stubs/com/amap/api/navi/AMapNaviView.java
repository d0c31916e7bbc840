// Stand-in for the AMap navigation SDK's navigation view (not served in a version that fits; its renderer is native).
// Plain: an AMap MapView (which draws nothing here) with the route as a polyline, one line of guidance text, a
// "开始导航" button while the route overview shows (it locks the car, which starts navigation) and an "Exit"
// button (it cancels navigation).
package com.amap.api.navi;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;

import java.util.List;

/**
 * Hosts the map, a guidance line and Start/Exit buttons. Unlike the SDK view, which draws its own
 * navigation display, guidance here is only the text that AMapNavi sets through showNaviInfo and
 * showArrived.
 */
public class AMapNaviView extends FrameLayout {
    private final MapView mapView;
    private final TextView guideText;
    private final Button startButton;
    private AMapNaviViewListener listener;
    private AMapNaviViewOptions options = new AMapNaviViewOptions();

    public AMapNaviView(Context context) {
        this(context, null);
    }

    public AMapNaviView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mapView = new MapView(context);
        addView(mapView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        guideText = new TextView(context);
        guideText.setBackgroundColor(Color.DKGRAY);
        guideText.setTextColor(Color.WHITE);
        guideText.setPadding(24, 24, 24, 24);
        guideText.setVisibility(GONE);
        addView(guideText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        LinearLayout buttons = new LinearLayout(context);
        startButton = new Button(context);
        startButton.setText("Start");
        startButton.setVisibility(GONE);
        startButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startButton.setVisibility(GONE);
                if (listener != null) {
                    listener.onCarLock();
                }
            }
        });
        buttons.addView(startButton);
        Button exitButton = new Button(context);
        exitButton.setText("Exit");
        exitButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onNaviCancel();
                }
            }
        });
        buttons.addView(exitButton);
        addView(buttons, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    public void onCreate(Bundle savedInstanceState) {
        mapView.onCreate(savedInstanceState);
        AMapNavi.getInstance(getContext()).naviView = this;
    }

    public void onResume() {
        mapView.onResume();
    }

    public void onPause() {
        mapView.onPause();
    }

    public void onDestroy() {
        mapView.onDestroy();
    }

    public AMap getMap() {
        return mapView.getMap();
    }

    public void setAMapNaviViewListener(AMapNaviViewListener listener) {
        this.listener = listener;
    }

    public AMapNaviViewOptions getViewOptions() {
        return options;
    }

    public void setViewOptions(AMapNaviViewOptions options) {
        this.options = options;
    }

    /** Navigation has started: the overview gives way to guidance. */
    public void setStartNavi(boolean start) {
        if (start) {
            startButton.setVisibility(GONE);
        }
    }

    /** Shows the whole route; navigation starts when the car is locked again. */
    public void displayOverview() {
        // Only shows the Start button; the map camera is not moved to fit the route as the SDK's
        // overview does.
        if (listener == null || !listener.isDirecting()) {
            startButton.setVisibility(VISIBLE);
        }
    }

    public int getLockZoom() {
        // Lock zoom, anchor and navi mode are fixed values here, where the SDK view reports its
        // current settings.
        return 18;
    }

    public int getLockTilt() {
        return options.getTilt();
    }

    public double getAnchorX() {
        return 0.5;
    }

    public double getAnchorY() {
        return 0.6666;
    }

    /** 0: the map turns with the car; 1: north stays up. */
    public int getNaviMode() {
        return 0;
    }

    void showRoute(List<NaviLatLng> points) {
        PolylineOptions line = new PolylineOptions().color(Color.BLUE).width(12);
        for (NaviLatLng p : points) {
            line.add(new LatLng(p.getLatitude(), p.getLongitude()));
        }
        getMap().addPolyline(line);
    }

    void showNaviInfo(NaviInfo info) {
        guideText.setVisibility(VISIBLE);
        guideText.setText(info.getCurStepRetainDistance() + " m  " + info.getNextRoadName() + "  ("
                + info.getPathRetainDistance() + " m left)");
    }

    void showArrived() {
        guideText.setVisibility(VISIBLE);
        guideText.setText("Arrived");
    }
}
