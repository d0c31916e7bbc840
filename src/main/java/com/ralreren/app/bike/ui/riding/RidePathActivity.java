/*
 * Draws a red line on a map through the recorded GPS points, which are fetched once in onCreate
 * for the span from time 0 up to the current time. The map view needs the activity's create,
 * resume, pause and destroy calls, so each one is forwarded to it. convertToLatlng turns the
 * points into map coordinates and drops repeats before the line is added.
 */
package com.ralreren.app.bike.ui.riding;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.PolylineOptions;
import com.ralreren.app.bike.R;
import com.ralreren.app.bike.data.Gps;
import com.ralreren.app.bike.typeface.TypefaceFragmentActivity;
import com.letv.component.utils.DebugLog;

import java.util.ArrayList;
import java.util.List;

public class RidePathActivity extends TypefaceFragmentActivity {

    public static void launch(Context context) {
        Intent intent = new Intent(context, RidePathActivity.class);
        context.startActivity(intent);
    }

    private AMap map;
    private MapView mapView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ridepath);
        mapView = (MapView)findViewById(R.id.map);
        mapView.onCreate(savedInstanceState);
        map = mapView.getMap();
        // The points are loaded once here, so the drawn path does not change while the screen
        // stays open.
        List<Gps> gps = Gps.getGpsInTime(0L, System.currentTimeMillis());
        map.addPolyline(new PolylineOptions().color(Color.RED).addAll(convertToLatlng(gps)));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    /**
     * Only back-to-back equal points are dropped, so A, A, B, A gives A, B, A; a point equal to an
     * earlier point but not to the one just before it is kept.
     */
    private List<LatLng> convertToLatlng(List<Gps> gps) {
        DebugLog.log("gps:" + gps);
        List<LatLng> latLngs = new ArrayList<>(gps.size());
        Gps lastGps = null;
        for(Gps g : gps) {
            if(lastGps != null && lastGps.equals(g))
                continue;
            latLngs.add(new LatLng(g.getLn(),g.getLt()));
            lastGps = g;
        }
        DebugLog.log("convertToLatlng:" + latLngs);
        return latLngs;
    }

}
