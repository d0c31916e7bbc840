// Stand-in for the AMap navigation SDK (not served in a version that fits): a plain model class with the members the project calls.
package com.amap.api.navi.model;

import com.autonavi.tbt.TmcBarItem;

public class TrafficStatus {
    public AMapTrafficStatus trafficStatus = new AMapTrafficStatus();

    public TrafficStatus(TmcBarItem item) {
    }
}
