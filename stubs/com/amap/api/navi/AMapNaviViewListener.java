// Stand-in for the AMap navigation SDK's navigation view callbacks (not served): what the view tells the project's
// CyclingImp, and asks it (whether navigation is running).
package com.amap.api.navi;

public interface AMapNaviViewListener {
    void onNaviSetting();

    void onNaviCancel();

    boolean onNaviBackClick();

    void onNaviMapMode(int mode);

    void onNaviTurnClick();

    void onNextRoadClick();

    void onScanViewButtonClick();

    void onLockMap(boolean locked);

    void onNaviViewLoaded();

    void onCarLock();

    boolean isDirecting();
}
