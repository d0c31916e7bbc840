// Stand-in for the AMap navigation SDK (not served in a version that fits): a plain model class with the members the project calls.
package com.amap.api.navi.model;

import java.util.List;

public class AMapNaviStep {
    private int chargeLength;
    private int time;
    private int length;
    private int startIndex;
    private int endIndex;
    private List<NaviLatLng> coords;
    private List<AMapNaviLink> links;

    public void setChargeLength(int chargeLength) {
        this.chargeLength = chargeLength;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public void setEndIndex(int endIndex) {
        this.endIndex = endIndex;
    }

    public void setCoords(List<NaviLatLng> coords) {
        this.coords = coords;
    }

    public void setLinks(List<AMapNaviLink> links) {
        this.links = links;
    }
}
