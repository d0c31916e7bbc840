package com.amap.api.navi;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * 高德导航骑行导航组件
 *
 */

public class CyclingDirection {
    /**
     * All behavior is delegated to CyclingImp. The handler is also kept here so the lifecycle
     * calls can reach its speech engine.
     */
    private CyclingImp imp;
    private DirectionHandler handler;

    /**
     * 构造方法
     *
     * @param activity
     *         父Activity
     * @param savedInstanceState
     *         保存的Activity状态
     * @param naviView
     *         导航使用的mapView
     * @param licenseKey
     *         高德平台申请的LicenseKey
     * @param directionHandler
     *         Direction回调接口
     */
    public CyclingDirection(Activity activity, Bundle savedInstanceState, View naviView, String licenseKey, DirectionHandler directionHandler) {
        imp = new CyclingImp(activity, savedInstanceState, naviView, licenseKey, directionHandler);
        handler = directionHandler;
    }

    /**
     * 设置规划路径起点，在start 方法前调用
     *
     * @param longitude
     *         起点经度
     * @param latitude
     *         起点纬度
     */
    public void setSourceLocation(double longitude, double latitude) {
        imp.setSourceLocation(longitude, latitude);
    }

    /**
     * 设置规划路径终点，在start 方法前调用
     *
     * @param longitude
     *         终点经度
     * @param latitude
     *         终点纬度
     */
    public void setDestinationLocation(double longitude, double latitude) {
        imp.setDestinationLocation(longitude, latitude);
    }

    /**
     * 设置是否使用概览界面
     *
     * @param enable
     *         true  使用概览界面
     *         false 直接进行导航
     */
    public void setOverviewEnabled(boolean enable) {
        imp.setOverviewEnabled(enable);
    }

    /**
     * 开始导航
     *
     * @param enable
     *         true  模拟导航；
     *         false 真实导航
     */
    public void start(boolean enable) {
        // Set the source and destination before calling this; coordinates that were never set stay
        // 0.0.
        imp.start(enable);
    }

    /**
     * 触发暂停方法
     */
    public void onPause() {
        // The navigator is created only in start(), so call onPause, onResume and onDestroy only
        // after start().
        imp.onPause();
        handler.onPause();
    }

    /**
     * 触发恢复方法
     */
    public void onResume() {
        imp.onResume();
        handler.onResume();
    }

    /**
     * 触发销毁方法
     */
    public void onDestroy() {
        imp.onDestroy();
        handler.onDestroy();
    }

}
