/*
 * Shows one day's ride totals in six text fields above a map view, for the day given by the
 * "millisecondsInDay" argument, or 0 if that argument is absent. onCreateView binds the views and
 * then starts loadTodayRecord. The AsyncTask reads the day's records and calls calculate on its
 * background thread, and setupView posts the text updates through a Handler created with the
 * fragment. newTaskReceiver reloads with the current time on each broadcast, and the map view gets
 * the fragment's resume, pause and destroy calls.
 */
package com.ralreren.app.bike.ui.statistics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.ralreren.app.bike.R;
import com.ralreren.app.bike.data.RideRecord;
import com.ralreren.app.bike.utils.DecimalUtils;
import com.ralreren.app.bike.utils.TimeUtils;
import com.letv.component.utils.DebugLog;

import java.util.List;
import com.amap.api.maps.AMapOptions;

public class TodayRideStatisticsFragment extends Fragment {
    private View root;

    private MapView mapView;
    private AMap map;

    /**
     * Stays 0 when no argument bundle is given; 0 also decides whether onDestroyView unregisters
     * the receiver.
     */
    private long millisecondsInDay;

    /**
     * Built at field initialisation, so it posts to the looper of the thread that constructed the
     * fragment.
     */
    private Handler handler = new Handler();
    /**
     * Each broadcast recomputes the statistics for the current time, on the same background path
     * as the first load.
     */
    private BroadcastReceiver newTaskReceiver =  new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadTodayRecord(System.currentTimeMillis());
        }
    };

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_todayridestatistics, container, false);

        mapView = (MapView) root.findViewById(R.id.map);
        mapView.setBackgroundColor(0);

        mapView.onCreate(savedInstanceState);
        map = mapView.getMap();
        map.setMapType(3);
        UiSettings uiSettings = map.getUiSettings();
        uiSettings.setZoomControlsEnabled(false);
        uiSettings.setLogoPosition(AMapOptions.LOGO_POSITION_BOTTOM_RIGHT);

        totalDistanceText = (TextView) root.findViewById(R.id.today_totaldistance);
        averageHeartRateText = (TextView) root.findViewById(R.id.today_averageheartrate);
        averageSpeedText = (TextView) root.findViewById(R.id.today_averagespeed);
        calorieText = (TextView) root.findViewById(R.id.today_calorie);
        hightestAngleText = (TextView) root.findViewById(R.id.today_hightestangle);
        totalRideTimeText = (TextView) root.findViewById(R.id.today_totalridetime);

        Bundle bundle = getArguments();
        if (bundle != null) {
            millisecondsInDay = bundle.getLong("millisecondsInDay", 0);
        }

        // The text views are bound above this call, so the runnable that calculate later posts
        // finds them set.
        loadTodayRecord(millisecondsInDay);

        TextView titleView = (TextView) root.findViewById(R.id.todayridestatistics_title);
            titleView.setText(TimeUtils.formatStatisticsTime(millisecondsInDay));

        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Unregisters only for day 0. An IllegalArgumentException, thrown when the receiver is not
        // registered, is swallowed.
        if (millisecondsInDay == 0) {
            try {
                getActivity().unregisterReceiver(newTaskReceiver);
            } catch (IllegalArgumentException e) {
                // 接收器未注册
            }
        }
    }

    /**
     * The parameter shadows the field. Both the record query and calculate run inside
     * doInBackground, so only the posted runnable touches views.
     */
    private void loadTodayRecord(final long millisencondsInDay) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                List<RideRecord> todayRecords = RideRecord.getDayRecords(millisencondsInDay);
                DebugLog.log(todayRecords);
                calculate(todayRecords);
                return null;
            }
        }.execute();
    }

    /**
     * Heart rate and speed are weighted by ride time: heart rates of 120 over 600 and 150 over 300
     * give (72000 + 45000) / 900 = 130. With zero total ride time, or an empty list, both averages
     * stay 0. highestAngle starts at 0, so it never drops below 0. The heart-rate average is
     * truncated to an int.
     */
    private void calculate(List<RideRecord> rideRecords) {
        float totalDistance = 0;
        // 用于计算平均心跳速度的临时变量
        int heartRateTemp = 0;
        int averageHeartRate = 0;
        // 用于计算平均速度的临时变量
        float speedTemp = 0;
        float averageSpeed = 0;
        int calorie = 0;
        int highestAngle = 0;
        long totalRideTime = 0;

        for (RideRecord rideRecord : rideRecords) {
            totalDistance += rideRecord.getDistance();
            heartRateTemp += rideRecord.getAverageHeartRate() * rideRecord.getRideTime();
            speedTemp += rideRecord.getAverageSpeed() * rideRecord.getRideTime();
            calorie += rideRecord.getCalorie();
            if (highestAngle < rideRecord.getLargestAngle()) {
                highestAngle = rideRecord.getLargestAngle();
            }
            totalRideTime += rideRecord.getRideTime();
        }

        if (totalRideTime > 0) {
            averageHeartRate = (int) ((float) heartRateTemp / totalRideTime);
            averageSpeed = speedTemp / totalRideTime;
        }

        setupView(totalDistance, averageHeartRate, averageSpeed, calorie, highestAngle, totalRideTime);
    }

    private TextView totalDistanceText;
    private TextView averageHeartRateText;
    private TextView averageSpeedText;
    private TextView calorieText;
    private TextView hightestAngleText;
    private TextView totalRideTimeText;

    private void setupView(final float totalDistance, final int averageHeartRate, final float averageSpeed,
                           final int calorie, final int highestAngle, final long totalRideTime) {
        System.out.println("setupView:" + totalDistance + " averageSpeed:" +averageSpeed);
        // calculate runs on the AsyncTask thread, so the TextView writes are posted to the
        // Handler's thread instead of being made directly.
        handler.post(new Runnable() {
            @Override
            public void run() {
                totalDistanceText.setText(DecimalUtils.format0_00Text(totalDistance));
                averageHeartRateText.setText(String.valueOf(averageHeartRate));
                averageSpeedText.setText(DecimalUtils.format0_00Text(averageSpeed));
                calorieText.setText(String.valueOf(calorie));
                hightestAngleText.setText(String.valueOf(highestAngle) + "°");
                totalRideTimeText.setText(TimeUtils.formatRideTime(totalRideTime));
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forwards the fragment's resume to the map view.
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Forwards the fragment's pause to the map view.
        mapView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Forwards the fragment's destroy to the map view.
        mapView.onDestroy();
    }
}
