// Stand-in for the AMap navigation SDK (not served in a version that fits): the strategy constants the project reads.
package com.amap.api.navi.enums;

public class PathPlanningStrategy {
    public static final int DRIVING_AVOID_CONGESTION = 4;
    public static final int DRIVING_NO_EXPRESS_WAYS = 3;
    public static final int DRIVING_MULTIPLE_ROUTES = 13;
}
