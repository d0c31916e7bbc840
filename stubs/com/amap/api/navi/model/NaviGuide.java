// Stand-in for the AMap navigation SDK (not served in a version that fits): a plain model class with the members the project calls.
package com.amap.api.navi.model;

import com.autonavi.tbt.NaviGuideItem;

public class NaviGuide {
    public AMapNaviGuide aMapNaviGuide = new AMapNaviGuide();

    public NaviGuide(NaviGuideItem item) {
    }

    public NaviGuide(com.autonavi.wtbt.NaviGuideItem item) {
    }
}
