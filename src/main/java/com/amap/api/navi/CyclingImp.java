/*
 * Runs one cycling navigation session on top of AMapNavi and an AMapNaviView, and listens to both.
 * Callers set the source, the destination and the overview mode, then call start, which prepares
 * the view and registers with the AMapNavi instance. The engine's init-success callback asks for a
 * walking route, and route success either shows the overview or starts guidance. From the
 * overview, a car-lock event starts guidance instead, and the directing flag stops it from being
 * started there a second time. Failures, off-route recalculation, arrival, spoken text, cancel,
 * back clicks and guidance updates are passed to the DirectionHandler; the other callbacks do
 * nothing.
 */
package com.amap.api.navi;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.CyclingInfo;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.autonavi.tbt.TrafficFacilityInfo;

class CyclingImp implements AMapNaviListener, AMapNaviViewListener {
    private AMapNavi navi;
    private AMapNaviView view;
    private Bundle bundle;
    private String userKey;
    private Context context;

    private double sourceLongitude;
    private double sourceLatitude;
    private double targetLongitude;
    private double targetLatitude;
    private boolean overviewEnabled;
    private boolean emulatorEnabled;
    private boolean directing;

    private DirectionHandler handler;

    /**
     * naviView must be an AMapNaviView or the cast throws ClassCastException. Only the application
     * context is kept, and setupNavi passes it to AMapNavi.getInstance.
     */
    CyclingImp(Activity activity, Bundle savedInstanceState, View naviView, String licenseKey, DirectionHandler directionHandler) {
        userKey = licenseKey;
        bundle = savedInstanceState;
        handler = directionHandler;
        view = (AMapNaviView) naviView;
        directing = false;
        emulatorEnabled = false;
        overviewEnabled = false;

        context = activity.getApplicationContext();
    }

    public void setSourceLocation(double longitude, double latitude) {
        sourceLongitude = longitude;
        sourceLatitude = latitude;
    }

    public void setDestinationLocation(double longitude, double latitude) {
        targetLongitude = longitude;
        targetLatitude = latitude;
    }

    public void setOverviewEnabled(boolean enable) {
        overviewEnabled = enable;
    }

    /**
     * Stores the mode that onCalculateRouteSuccess and onCarLock read later; the route itself is
     * only requested once the engine reports onInitNaviSuccess.
     */
    public void start(boolean enable) {
        emulatorEnabled = enable;

        setupView();
        setupNavi();
    }

    /**
     * navi is assigned only in setupNavi, which start calls, so these three lifecycle methods need
     * start to have run first.
     */
    public void onResume() {
        navi.resumeNavi();
        view.onResume();
    }

    public void onPause() {
        navi.pauseNavi();
        view.onPause();
    }

    public void onDestroy() {
        navi.destroy();
        view.onDestroy();
    }

    @Override
    public void onInitNaviSuccess() {
        // NaviLatLng takes latitude first, while the setters take longitude first. Coordinates
        // never set stay at 0.0, 0.0.
        navi.calculateWalkRoute(new NaviLatLng(sourceLatitude, sourceLongitude), new NaviLatLng(targetLatitude, targetLongitude));
    }

    @Override
    public void onInitNaviFailure() {
        handler.onInitNaviFailure();
    }

    @Override
    public void onStartNavi(int i) {
        view.setStartNavi(true);
    }

    @Override
    public void onEndEmulatorNavi() {
    }

    @Override
    public void onCalculateRouteSuccess() {
        // The emulator speed is set again on every successful route calculation, before the mode
        // is chosen.
        navi.setEmulatorNaviSpeed(15);

        // With the overview on, guidance is not started here; it waits for onCarLock, which sees
        // directing still false.
        if (overviewEnabled) {
            view.displayOverview();
        } else {
            directing = true;
            // Simulated guidance when start was called with true, GPS guidance otherwise.
            int mode = emulatorEnabled ? AMapNavi.EmulatorNaviMode : AMapNavi.GPSNaviMode;
            navi.startNavi(mode);
        }
    }

    @Override
    public void onCalculateRouteFailure(int i) {
        handler.onCalculateRouteFailure(i);
    }

    @Override
    public void onReCalculateRouteForYaw() {
        handler.onReCalculateRouteForYaw();
    }

    @Override
    public void onReCalculateRouteForTrafficJam() {
    }

    @Override
    public void onArrivedWayPoint(int i) {
    }

    @Override
    public void onArriveDestination() {
        handler.onArriveDestination();
    }

    @Override
    public void onGpsOpenStatus(boolean b) {
    }

    @Override
    public void onLocationChange(AMapNaviLocation aMapNaviLocation) {
    }

    @Override
    public void notifyParallelRoad(int i) {
    }

    @Override
    public void onGetNavigationText(int i, String s) {
        handler.onGetNavigationText(i, s);
    }

    @Override
    public void onCalculateMultipleRoutesSuccess(int[] ints) {
    }

    @Override
    public void onTrafficStatusUpdate() {
    }

    @Override
    public void onNaviInfoUpdated(AMapNaviInfo aMapNaviInfo) {
    }

    @Override
    public void onNaviViewLoaded() {
    }

    @Override
    public void onLockMap(boolean b) {
    }

    @Override
    public void onNaviSetting() {
    }

    @Override
    public void onNaviCancel() {
        handler.onNaviCancel();
    }

    @Override
    public boolean onNaviBackClick() {
        return handler.onNaviBackClick();
    }

    @Override
    public void onNaviMapMode(int i) {
    }

    @Override
    public void onNaviTurnClick() {
    }

    @Override
    public void onNextRoadClick() {
    }

    @Override
    public void onScanViewButtonClick() {
    }

    @Override
    public void onCarLock() {
        // Starts guidance only if it has not been started yet, so a car-lock event after guidance
        // has begun is ignored.
        if (!directing) {
            int mode = emulatorEnabled ? AMapNavi.EmulatorNaviMode : AMapNavi.GPSNaviMode;
            directing = true;
            navi.startNavi(mode);
        }
    }

    @Override
    public void onNaviInfoUpdate(NaviInfo naviInfo) {
        // The engine's NaviInfo is wrapped in a CyclingInfo before the handler sees it.
        handler.onNaviInfoUpdate(new CyclingInfo(naviInfo));
    }

    @Override
    public void OnUpdateTrafficFacility(TrafficFacilityInfo trafficFacilityInfo) {
    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo aMapNaviTrafficFacilityInfo) {
    }

    @Override
    public void showCross(AMapNaviCross aMapNaviCross) {
    }

    @Override
    public void hideCross() {
    }

    @Override
    public void showLaneInfo(AMapLaneInfo[] aMapLaneInfos, byte[] bytes, byte[] bytes1) {
    }

    @Override
    public void hideLaneInfo() {
    }

    /**
     * Reports whether startNavi has been called in this session; directing is never reset to false
     * after that.
     */
    @Override
    public boolean isDirecting() {
        return directing;
    }

    private void setupNavi() {
        navi = AMapNavi.getInstance(context);
        navi.addAMapNaviListener(this);
        navi.setUserKey(userKey);
    }

    private void setupView() {
        view.onCreate(bundle);
        view.setAMapNaviViewListener(this);

        AMapNaviViewOptions options = view.getViewOptions();
        // Hides the settings menu and sets tilt 0, then writes the options back to the view.
        options.setSettingMenuEnabled(false);
        options.setTilt(0);

        view.setViewOptions(options);
    }
}
