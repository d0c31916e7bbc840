/*
 * Carries one cycling route request: a start point, an end point and an optional key, all fixed
 * when the query is built.
 */
package com.amap.api.navi.route;

import com.amap.api.navi.model.NaviLatLng;

public class CyclingRouteQuery {
    private NaviLatLng from;
    private NaviLatLng to;
    private String key;

    /**
     * Leaves the key null, and getData in CyclingRouteSearch returns null for a null key, so a
     * query built this way never reaches the network.
     */
    public CyclingRouteQuery(NaviLatLng from, NaviLatLng to) {
        this.from = from;
        this.to = to;
    }

    public CyclingRouteQuery(NaviLatLng from, NaviLatLng to, String key) {
        this.from = from;
        this.to = to;
        this.key = key;
    }

    public NaviLatLng getFrom() {
        return from;
    }

    public NaviLatLng getTo() {
        return to;
    }

    public String getKey() {
        return key;
    }

    /**
     * Two queries are equal when their start points and end points match, each compared
     * null-safely; the key plays no part in equality.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CyclingRouteQuery that = (CyclingRouteQuery) o;

        if (getFrom() != null ? !getFrom().equals(that.getFrom()) : that.getFrom() != null)
            return false;
        return getTo() != null ? getTo().equals(that.getTo()) : that.getTo() == null;

    }
}
