// Stand-in for the AMap navigation SDK's view options (not served): the two settings the project makes.
package com.amap.api.navi;

public class AMapNaviViewOptions {
    private boolean settingMenuEnabled = true;
    private int tilt = 35;

    public void setSettingMenuEnabled(Boolean enabled) {
        settingMenuEnabled = enabled;
    }

    public void setTilt(int tilt) {
        this.tilt = tilt;
    }

    int getTilt() {
        return tilt;
    }
}
