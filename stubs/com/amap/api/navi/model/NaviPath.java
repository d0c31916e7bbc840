// Stand-in for the AMap navigation SDK (not served in a version that fits): a plain model class with the members the project calls.
package com.amap.api.navi.model;

import com.amap.api.maps.model.LatLngBounds;

import java.util.List;

/** A computed route as the engine driver assembles it. */
public class NaviPath {
    public AMapNaviPath amapNaviPath = new AMapNaviPath();
    private int allLength;
    private int allTime;
    private int stepsCount;
    private int strategy;
    private int tollCost;
    private NaviLatLng startPoint;
    private NaviLatLng endPoint;
    private NaviLatLng center;
    private final NaviLatLng maxCoord = new NaviLatLng();
    private final NaviLatLng minCoord = new NaviLatLng();
    private List<NaviLatLng> wayPoint;
    private List<NaviLatLng> list;
    private List<AMapNaviStep> listStep;
    private LatLngBounds bounds;

    public void setAllLength(int allLength) {
        this.allLength = allLength;
    }

    public void setAllTime(int allTime) {
        this.allTime = allTime;
    }

    public void setStepsCount(int stepsCount) {
        this.stepsCount = stepsCount;
    }

    public void setStrategy(int strategy) {
        this.strategy = strategy;
    }

    public void setTollCost(int tollCost) {
        this.tollCost = tollCost;
    }

    public void setStartPoint(NaviLatLng startPoint) {
        this.startPoint = startPoint;
    }

    public void setEndPoint(NaviLatLng endPoint) {
        this.endPoint = endPoint;
    }

    public void setCenter(NaviLatLng center) {
        this.center = center;
    }

    public NaviLatLng getMaxCoordForPath() {
        return maxCoord;
    }

    public NaviLatLng getMinCoordForPath() {
        return minCoord;
    }

    public List<NaviLatLng> getWayPoint() {
        return wayPoint;
    }

    public void setWayPoint(List<NaviLatLng> wayPoint) {
        this.wayPoint = wayPoint;
    }

    public void setList(List<NaviLatLng> list) {
        this.list = list;
    }

    public void setListStep(List<AMapNaviStep> listStep) {
        this.listStep = listStep;
    }

    public void setBounds(LatLngBounds bounds) {
        this.bounds = bounds;
    }
}
