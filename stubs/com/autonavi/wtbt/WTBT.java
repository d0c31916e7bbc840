// Stand-in for AMap's native walk engine (not served). Plain: see com.autonavi.tbt.PlainEngine.
package com.autonavi.wtbt;

import com.autonavi.tbt.PlainEngine;

public class WTBT extends PlainEngine {
    public int init(FrameForWTBT frame, String path, String userId, String userCode, String deviceId) { return 0; }
    public NaviGuideItem[] getNaviGuideList() { return null; }
    public void setGPSInfo(int status, int accuracy, double altitude, double longitude, double latitude, double speed,
            float bearing, int year, int month, int day, int hour, int minute, int second) { }
}
