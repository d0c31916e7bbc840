/*
 * Turns a CyclingRouteQuery into a CyclingRouteResult. getData formats the two points and the key
 * into a GET request and fetches the raw JSON body through CyclingHttpClient. calculate then walks
 * the reply down to its rides and turns each one into a CyclingSteps with a parsed point list.
 * calculateCyclingRoute does this on the caller's thread and returns the result, while
 * calculateCyclingRouteAsyn does it on a new thread and reports through the listener. Most
 * failures along the way become a null result rather than an exception.
 */
package com.amap.api.navi.route;

import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.navi.network.CyclingHttpClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 骑行路径结果的近程搜索接口
 */
public class CyclingRouteSearch {
    /**
     * Default endpoint; getData uses it unless the amap.restapi.url system property supplies
     * another base.
     */
    private static String plannerUrl = "https://restapi.amap.com/v3/direction/riding?";
    /**
     * The only per-instance state; the async thread reads it when it runs, not when it is started.
     */
    private OnCyclingRouteSearchListener routeSearchListener;

    /**
     * 骑行路线搜索监听。
     */
    public interface OnCyclingRouteSearchListener {

        /**
         * 骑行路径规划完成时的回调函数
         *
         * @param driveRouteResult 骑行规划结果
         * @param rCode            返回结果成功或者失败的响应码。1000为成功，其他为失败<br/>
         */
        void onCyclingRouteSearched(CyclingRouteResult driveRouteResult, int rCode);
    }

    /**
     * 构造函数。
     */
    public CyclingRouteSearch() {
    }

    /**
     * 设置骑行路线搜索监听。
     */
    public void setRouteSearchListener(OnCyclingRouteSearchListener listener) {
        routeSearchListener = listener;
    }

    /**
     * 同步调用。
     * <p>
     * 根据给定的CyclingRouteQuery 进行骑行路径规划查询<br/>
     * </p>
     */
    public CyclingRouteResult calculateCyclingRoute(CyclingRouteQuery query) {
        // Runs on the calling thread, network request included, and returns null when the request
        // fails, the status is not "1" or an expected JSON level is missing.
        return calculate(query);
    }

    /**
     * 异步调用。
     * <p>
     * 根据给定的CyclingRouteQuery 进行骑行路径规划查询<br/>
     * </p>
     */
    public void calculateCyclingRouteAsyn(final CyclingRouteQuery query) {
        // Each call starts a new thread, and the callback runs on that thread: code 1000 with a
        // result, or 5001 with null. With no listener set, nothing is computed. Exceptions from
        // calculate or from the listener are printed, and the listener is not told.
        Thread thread = new Thread() {
            public void run() {
                try {
                    if (routeSearchListener != null) {
                        CyclingRouteResult result = calculate(query);
                        if (result == null) {
                            routeSearchListener.onCyclingRouteSearched(result, 5001);
                        } else {
                            routeSearchListener.onCyclingRouteSearched(result, 1000);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        thread.start();
    }

    /**
     * The reply must have status equal to the string "1" and the chain route, paths, path, rides,
     * or null is returned. Only JSONException becomes null; number or index errors from parsing a
     * polyline are thrown to the caller.
     */
    private static CyclingRouteResult calculate(CyclingRouteQuery query) {
        String data = getData(query);

        if (data == null) return null;

        CyclingRouteResult result = null;
        try {

            JSONTokener jsonParser = new JSONTokener(data);
            JSONObject info = (JSONObject) jsonParser.nextValue();
            String status = info.getString("status");
            if (!status.equals("1")) return null;

            if (!info.has("route")) return null;
            JSONObject route = info.getJSONObject("route");
            if (!route.has("paths")) return null;

            JSONObject paths = route.getJSONObject("paths");
            if (!paths.has("path")) return null;

            JSONObject path = paths.getJSONObject("path");
            if (!path.has("rides")) return null;

            JSONArray rides = path.getJSONArray("rides");
            //输出结果
            result = new CyclingRouteResult();
            result.setCyclingQuery(query);

            CyclingPath cyclingPath = new CyclingPath();
            List<CyclingSteps> steps = new ArrayList<CyclingSteps>();
            // Each ride becomes one step, in array order; every text field is required, and a
            // missing one makes getString throw, which ends in null.
            for (int i = 0, count = rides.length(); i < count; i++) {
                JSONObject ride = rides.getJSONObject(i);
                CyclingSteps step = new CyclingSteps();
                step.setDistance(ride.getString("distance"));
                step.setDuration(ride.getString("duration"));
                step.setAction(ride.getString("action"));
                step.setRoad(ride.getString("road"));
                step.setOrientation(ride.getString("orientation"));
                step.setInstruction(ride.getString("instruction"));

                List<NaviLatLng> travel = new ArrayList<NaviLatLng>();
                // Points are separated by ';' and coordinates by ','; each pair is longitude,latitude,
                // as the request sends them.
                String[] pointstr = ride.getString("polyline").split(";");
                for (int j = 0; j < pointstr.length; j++) {
                    String[] p = pointstr[j].split(",");
                    // Example: "116.4,39.9" gives p[0]="116.4" and p[1]="39.9", and 39.9 is passed
                    // as the first argument.
                    travel.add(new NaviLatLng(Double.parseDouble(p[1]), Double.parseDouble(p[0])));
                }
                step.setPolyline(travel);
                steps.add(step);
            }
            cyclingPath.setSteps(steps);
            result.setPaths(cyclingPath);

        } catch (JSONException e) {
            return null;
        }

        return result;
    }

    /**
     * Returns the raw reply body, or null when the query or its key is null or the HTTP call
     * throws.
     */
    private static String getData(CyclingRouteQuery query) {
        String data = null;

        if (query == null) return null;

        String url = null;
        String key = query.getKey();
        if (key == null) return null;

        // Longitude is written before latitude for both points. %f prints six decimals, e.g. 39.9
        // becomes 39.900000.
        // The system property amap.restapi.url points the request at another host (default: the code's).
        String base = System.getProperty("amap.restapi.url");
        // Locale.US keeps '.' as the decimal separator whatever the device locale; an overriding
        // base gets the riding path appended.
        url = String.format(Locale.US, "%s&key=%s&output=json&origin=%f,%f&destination=%f,%f",
                base == null ? plannerUrl : base + "/v3/direction/riding?", key,
                query.getFrom().longitude, query.getFrom().latitude, query.getTo().longitude, query.getTo().latitude);

        try {
            data = CyclingHttpClient.cyclingHttpGet(url);
        } catch (Exception e) {
        }

        return data;
    }
}
