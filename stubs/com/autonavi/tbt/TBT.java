// Stand-in for AMap's native drive engine (not served). Plain: see PlainEngine; the calls here do nothing or
// answer "failed".
package com.autonavi.tbt;

public class TBT extends PlainEngine {
    public int init(FrameForTBT frame, String path, String userId, String userCode, String deviceId) { return 0; }
    public void closeTrafficPanel() { }
    public void openTrafficRadio() { }
    public void closeTrafficRadio() { }
    public void openTMC() { }
    public void closeTMC() { }
    public void openCamera() { }
    public void closeCamera() { }
    public void setCrossDisplayMode(int mode) { }
    public void setTMCRerouteStrategy(int strategy) { }
    public void setDetectedMode(int mode) { }
    public void switchParallelRoad() { }
    public int switchNaviRoute(int offlineId, int onlinePriorityFlag) { return 0; }
    public TmcBarItem[] createTmcBar(int offset, int length) { return null; }
    public NaviGuideItem[] getNaviGuideList() { return null; }
    public Camera[] getAllCamera() { return null; }
    public NaviAction getSegNaviAction(int seg) { return new NaviAction(); }
    public void setGPSInfo(int status, double longitude, double latitude, double speed, float bearing, int year,
            int month, int day, int hour, int minute, int second, int source, float accuracy, int reserved) { }
}
