// Stand-in for the AMap navigation SDK's common type of its two native turn-by-turn engines (TBT, WTBT):
// the calls the project's TBTControl makes on whichever engine is current.
package com.amap.api.navi;

public interface TBTEngine {
    int startGPSNavi();

    int startEmulatorNavi();

    void pauseNavi();

    void stopNavi();

    void resumeNavi();

    void manualRefreshTMC();

    int playNaviManual();

    int playTrafficRadioManual(int index);

    int reroute(int strategy, int flag);

    void setEmulatorSpeed(int speed);

    int selectRoute(int index);

    int[] getAllRouteID();

    int setParam(String name, String value);

    int getRouteLength();

    int getRouteTime();

    int getRouteStrategy();

    int getSegNum();

    int getSegChargeLength(int seg);

    int getSegTollCost(int seg);

    int getSegTime(int seg);

    double[] getSegCoor(int seg);

    int getSegLength(int seg);

    int getSegLinkNum(int seg);

    int getLinkLength(int seg, int link);

    int getLinkTime(int seg, int link);

    int getLinkRoadClass(int seg, int link);

    int getLinkFormWay(int seg, int link);

    String getLinkRoadName(int seg, int link);

    int haveTrafficLights(int seg, int link);

    double[] getLinkCoor(int seg, int link);
}
