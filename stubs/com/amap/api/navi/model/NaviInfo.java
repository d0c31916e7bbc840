// Stand-in for the AMap navigation SDK (not served in a version that fits): a plain model class with the members the project calls.
package com.amap.api.navi.model;

/** Guidance at one moment of a navigation: where the rider is and what is left. */
public class NaviInfo {
    private NaviLatLng coord;
    private String nextRoadName;
    private int pathRetainDistance;
    private int pathRetainTime;
    private int curStepRetainDistance;
    private int iconType;

    public NaviInfo(NaviLatLng coord, String nextRoadName, int pathRetainDistance, int pathRetainTime,
            int curStepRetainDistance, int iconType) {
        this.coord = coord;
        this.nextRoadName = nextRoadName;
        this.pathRetainDistance = pathRetainDistance;
        this.pathRetainTime = pathRetainTime;
        this.curStepRetainDistance = curStepRetainDistance;
        this.iconType = iconType;
    }

    public NaviLatLng getCoord() {
        return coord;
    }

    public String getNextRoadName() {
        return nextRoadName;
    }

    public int getPathRetainDistance() {
        return pathRetainDistance;
    }

    public int getPathRetainTime() {
        return pathRetainTime;
    }

    public int getCurStepRetainDistance() {
        return curStepRetainDistance;
    }

    public int getIconType() {
        return iconType;
    }
}
