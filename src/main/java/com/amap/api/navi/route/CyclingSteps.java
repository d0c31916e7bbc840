/*
 * Holds one leg of a cycling route as the reply gave it: distance, duration, action, road,
 * orientation and instruction are kept as raw strings, together with the leg's points in polyline
 * order. The setters are package-private, so CyclingRouteSearch fills instances and other callers
 * only read them.
 */
package com.amap.api.navi.route;

import com.amap.api.navi.model.NaviLatLng;

import java.util.List;

public class CyclingSteps {
    private String action;
    private String distance;
    private String duration;
    private String instruction;
    private String orientation;
    /**
     * Built from the ride's polyline string, one point per ';'-separated pair, in the reply's
     * order.
     */
    private List<NaviLatLng> polyline;
    private String road;

    public String getAction() {
        return action;
    }

    void setAction(String action) {
        this.action = action;
    }

    public String getDistance() {
        return distance;
    }

    void setDistance(String distance) {
        this.distance = distance;
    }

    public String getDuration() {
        return duration;
    }

    void setDuration(String duration) {
        this.duration = duration;
    }

    public String getInstruction() {
        return instruction;
    }

    void setInstruction(String instruction) {
        this.instruction = instruction;
    }

    public String getOrientation() {
        return orientation;
    }

    void setOrientation(String orientation) {
        this.orientation = orientation;
    }

    public List<NaviLatLng> getPolyline() {
        return polyline;
    }

    void setPolyline(List<NaviLatLng> polyline) {
        this.polyline = polyline;
    }

    public String getRoad() {
        return road;
    }

    void setRoad(String road) {
        this.road = road;
    }
}
