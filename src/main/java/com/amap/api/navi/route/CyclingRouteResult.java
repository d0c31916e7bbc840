/*
 * Pairs the query that was sent with the path parsed from its reply; only classes in this package
 * fill it in.
 */
package com.amap.api.navi.route;

public class CyclingRouteResult {
    private CyclingRouteQuery cyclingQuery;
    private CyclingPath paths;

    public CyclingRouteQuery getCyclingQuery() {
        return cyclingQuery;
    }

    void setCyclingQuery(CyclingRouteQuery cyclingQuery) {
        this.cyclingQuery = cyclingQuery;
    }

    public CyclingPath getPaths() {
        return paths;
    }

    void setPaths(CyclingPath paths) {
        this.paths = paths;
    }
}
