// Stand-in for AMap's native turn-by-turn engines (com.autonavi.tbt / com.autonavi.wtbt, native code, not served).
// Plain: the engine is not rebuilt. It holds no route, so every request and query answers "failed" or "nothing"
// (0, -1, null), which the project's TBTControl already handles.
package com.autonavi.tbt;

import com.amap.api.navi.TBTEngine;

public class PlainEngine implements TBTEngine {
    public int setParam(String name, String value) { return 0; }
    public int requestRouteWithStart(int strategy, int flag, int startCount, double[] start, int endCount, double[] end,
            int passCount, double[] pass) { return 0; }
    public int requestRoute(int strategy, int flag, int endCount, double[] end, int passCount, double[] pass) { return 0; }
    public void setCarLocation(int autoFlag, double longitude, double latitude) { }
    public void setTimeForOneWord(int time) { }
    public void receiveNetData(int moduleId, int connectId, byte[] data, int length) { }
    public void setNetRequestState(int moduleId, int connectId, int state) { }
    public void destroy() { }
    public int startGPSNavi() { return 0; }
    public int startEmulatorNavi() { return 0; }
    public void pauseNavi() { }
    public void stopNavi() { }
    public void resumeNavi() { }
    public void manualRefreshTMC() { }
    public int playNaviManual() { return 0; }
    public int playTrafficRadioManual(int index) { return 0; }
    public int reroute(int strategy, int flag) { return 0; }
    public void setEmulatorSpeed(int speed) { }
    public int selectRoute(int index) { return -1; }
    public int[] getAllRouteID() { return null; }
    public int getRouteLength() { return 0; }
    public int getRouteTime() { return 0; }
    public int getRouteStrategy() { return 0; }
    public int getSegNum() { return 0; }
    public int getSegChargeLength(int seg) { return 0; }
    public int getSegTollCost(int seg) { return 0; }
    public int getSegTime(int seg) { return 0; }
    public double[] getSegCoor(int seg) { return null; }
    public int getSegLength(int seg) { return 0; }
    public int getSegLinkNum(int seg) { return 0; }
    public int getLinkLength(int seg, int link) { return 0; }
    public int getLinkTime(int seg, int link) { return 0; }
    public int getLinkRoadClass(int seg, int link) { return 0; }
    public int getLinkFormWay(int seg, int link) { return 0; }
    public String getLinkRoadName(int seg, int link) { return null; }
    public int haveTrafficLights(int seg, int link) { return 0; }
    public double[] getLinkCoor(int seg, int link) { return new double[0]; }
}
