// Stand-in for the AMap navigation SDK's navigator (not served in a version that fits; its route engine is native).
// The engine is not rebuilt: a walk/cycling route is asked through the project's own route/CyclingRouteSearch (the
// riding REST service; see stubs/com/ralreren/stub/amap/AmapRestServer for the stand-in server), and navigation
// follows that path: in emulator mode the position moves along it at the emulator speed once a second, in GPS mode
// each fix of the device's GPS provider is placed on the path. Each position gives the listeners a NaviInfo, each
// new step its instruction as navigation text, and the end of the path onArriveDestination.
package com.amap.api.navi;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.navi.route.CyclingRouteQuery;
import com.amap.api.navi.route.CyclingRouteResult;
import com.amap.api.navi.route.CyclingRouteSearch;
import com.amap.api.navi.route.CyclingSteps;
import com.amap.api.navi.utils.NaviUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Replaces the native engine with plain geometry. routeSearched turns the steps' polylines into
 * one point list with cumulative metres (along, stepEnd), and startNavi resets travelled and calls
 * follow. Each emulator tick or GPS fix then moves travelled and calls update on the main looper.
 * update picks the step, reports a NaviInfo and stops following within ARRIVE_METRES of the end.
 * Unlike the SDK, remaining time is not a live estimate: it is the summed step durations scaled by
 * the share of distance left.
 */
public class AMapNavi {
    public static final int GPSNaviMode = 1;
    public static final int EmulatorNaviMode = 2;
    /** Error code of a route request that got no usable route. */
    private static final int ROUTE_FAILED = 5001;
    /** Closer than this to the end of the path, the rider has arrived. */
    private static final int ARRIVE_METRES = 15;
    private static final long EMULATOR_TICK_MS = 1000;

    private static AMapNavi instance;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AMapNaviListener> listeners = new CopyOnWriteArrayList<AMapNaviListener>();
    AMapNaviView naviView;
    private String userKey;
    private int emulatorSpeed = 60;

    private List<CyclingSteps> steps;
    private List<NaviLatLng> points;
    /** Distance from the start of the path to each point, and to the end of each step. */
    private double[] along;
    private double[] stepEnd;
    private int totalTime;
    private double travelled;
    private int currentStep;
    private int naviMode;
    private boolean running;
    private boolean paused;

    private final Runnable emulatorTick = new Runnable() {
        @Override
        public void run() {
            travelled = Math.min(travelled + emulatorSpeed / 3.6 * EMULATOR_TICK_MS / 1000, along[along.length - 1]);
            update();
            if (running && !paused) {
                handler.postDelayed(this, EMULATOR_TICK_MS);
            }
        }
    };

    private final LocationListener gpsListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (running && !paused && !getIsUseExtraGPSData()) {
                // GPS progress only moves forward, to the point on the path nearest the fix. A
                // rider who leaves the path is never rerouted, where the SDK recalculates and
                // calls onReCalculateRouteForYaw.
                travelled = Math.max(travelled, placeOnPath(location.getLatitude(), location.getLongitude()));
                update();
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    private AMapNavi(Context context) {
        this.context = context.getApplicationContext();
    }

    /** One navigator per application. */
    public static synchronized AMapNavi getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new AMapNavi(context);
        }
        return instance;
    }

    /** A listener learns that the navigator is ready right after it is added. */
    public void addAMapNaviListener(final AMapNaviListener listener) {
        if (listener == null || listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
        // onInitNaviSuccess is posted to each newly added listener with no initialisation behind
        // it, and onInitNaviFailure is never called here.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listeners.contains(listener)) {
                    listener.onInitNaviSuccess();
                }
            }
        });
    }

    public void setUserKey(String key) {
        userKey = key;
    }

    /** GPS fixes come from the device's GPS provider; no outside fixes are fed in. */
    public boolean getIsUseExtraGPSData() {
        return false;
    }

    /** Emulated speed in km/h. */
    public void setEmulatorNaviSpeed(int speed) {
        emulatorSpeed = speed;
    }

    public boolean calculateWalkRoute(NaviLatLng from, NaviLatLng to) {
        if (from == null || to == null) {
            return false;
        }
        stopFollowing();
        CyclingRouteSearch search = new CyclingRouteSearch();
        search.setRouteSearchListener(new CyclingRouteSearch.OnCyclingRouteSearchListener() {
            @Override
            public void onCyclingRouteSearched(final CyclingRouteResult result, final int rCode) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        routeSearched(result, rCode);
                    }
                });
            }
        });
        search.calculateCyclingRouteAsyn(new CyclingRouteQuery(from, to, userKey));
        return true;
    }

    private void routeSearched(CyclingRouteResult result, int rCode) {
        List<CyclingSteps> found = result == null || result.getPaths() == null ? null : result.getPaths().getSteps();
        if (rCode != 1000 || found == null || found.isEmpty()) {
            for (AMapNaviListener l : listeners) l.onCalculateRouteFailure(rCode == 1000 ? ROUTE_FAILED : rCode);
            return;
        }
        steps = found;
        points = new ArrayList<NaviLatLng>();
        List<Double> distances = new ArrayList<Double>();
        stepEnd = new double[steps.size()];
        totalTime = 0;
        double distance = 0;
        for (int i = 0; i < steps.size(); i++) {
            for (NaviLatLng p : steps.get(i).getPolyline()) {
                if (!points.isEmpty()) {
                    distance += NaviUtil.calculateDistance(points.get(points.size() - 1), p);
                }
                points.add(p);
                distances.add(distance);
            }
            stepEnd[i] = distance;
            totalTime += parseInt(steps.get(i).getDuration());
        }
        along = new double[distances.size()];
        for (int i = 0; i < along.length; i++) along[i] = distances.get(i);
        if (naviView != null) {
            naviView.showRoute(points);
        }
        for (AMapNaviListener l : listeners) l.onCalculateRouteSuccess();
    }

    @SuppressLint("MissingPermission")
    public boolean startNavi(int mode) {
        if (points == null || running) {
            return false;
        }
        naviMode = mode;
        running = true;
        paused = false;
        travelled = 0;
        currentStep = 0;
        for (AMapNaviListener l : listeners) l.onStartNavi(mode);
        speak(steps.get(0).getInstruction());
        update();
        follow();
        return true;
    }

    public void pauseNavi() {
        if (running && !paused) {
            paused = true;
            unfollow();
        }
    }

    public void resumeNavi() {
        if (running && paused) {
            paused = false;
            follow();
        }
    }

    public void destroy() {
        stopFollowing();
        listeners.clear();
        naviView = null;
        synchronized (AMapNavi.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }

    @SuppressLint("MissingPermission")
    private void follow() {
        if (naviMode == EmulatorNaviMode) {
            handler.postDelayed(emulatorTick, EMULATOR_TICK_MS);
        } else {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            try {
                lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, gpsListener, Looper.getMainLooper());
            } catch (RuntimeException e) {
                NaviUtil.printE(e);
            }
        }
    }

    private void unfollow() {
        handler.removeCallbacks(emulatorTick);
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        lm.removeUpdates(gpsListener);
    }

    private void stopFollowing() {
        if (running) {
            unfollow();
        }
        running = false;
        paused = false;
    }

    /** Reports the position that lies `travelled` metres along the path. */
    private void update() {
        double total = along[along.length - 1];
        int step = currentStep;
        while (step < stepEnd.length - 1 && travelled >= stepEnd[step]) step++;
        if (step != currentStep) {
            currentStep = step;
            // Guidance text is only each step's instruction, sent once as the step begins, whereas
            // the SDK also voices distance prompts.
            speak(steps.get(step).getInstruction());
        }
        int remaining = (int) Math.round(total - travelled);
        int remainingTime = total > 0 ? (int) Math.round(totalTime * (total - travelled) / total) : 0;
        boolean last = step == steps.size() - 1;
        String nextRoad = last ? steps.get(step).getRoad() : steps.get(step + 1).getRoad();
        int icon = last ? 15 : iconOf(steps.get(step + 1).getAction());
        NaviInfo info = new NaviInfo(positionAt(travelled), nextRoad, remaining, remainingTime,
                (int) Math.round(stepEnd[step] - travelled), icon);
        // Listeners get only onNaviInfoUpdate. onLocationChange and onNaviInfoUpdated are never
        // called here, unlike the SDK, which reports each position.
        for (AMapNaviListener l : listeners) l.onNaviInfoUpdate(info);
        if (naviView != null) {
            naviView.showNaviInfo(info);
        }
        if (remaining <= ARRIVE_METRES) {
            stopFollowing();
            if (naviView != null) {
                naviView.showArrived();
            }
            for (AMapNaviListener l : listeners) l.onArriveDestination();
            if (naviMode == EmulatorNaviMode) {
                for (AMapNaviListener l : listeners) l.onEndEmulatorNavi();
            }
        }
    }

    private void speak(String text) {
        if (text != null && text.length() > 0) {
            for (AMapNaviListener l : listeners) l.onGetNavigationText(1, text);
        }
    }

    private NaviLatLng positionAt(double distance) {
        for (int i = 1; i < points.size(); i++) {
            if (distance <= along[i]) {
                double seg = along[i] - along[i - 1];
                double f = seg > 0 ? (distance - along[i - 1]) / seg : 1;
                NaviLatLng a = points.get(i - 1), b = points.get(i);
                return new NaviLatLng(a.latitude + (b.latitude - a.latitude) * f,
                        a.longitude + (b.longitude - a.longitude) * f);
            }
        }
        return points.get(points.size() - 1);
    }

    /** Distance along the path of the path's point nearest to the fix (segments taken as flat). */
    private double placeOnPath(double lat, double lon) {
        double best = Double.MAX_VALUE, bestAlong = 0;
        double k = Math.cos(Math.toRadians(lat));
        for (int i = 1; i < points.size(); i++) {
            NaviLatLng a = points.get(i - 1), b = points.get(i);
            double dx = (b.longitude - a.longitude) * k, dy = b.latitude - a.latitude;
            double px = (lon - a.longitude) * k, py = lat - a.latitude;
            double len2 = dx * dx + dy * dy;
            double f = len2 > 0 ? Math.max(0, Math.min(1, (px * dx + py * dy) / len2)) : 0;
            double ex = px - f * dx, ey = py - f * dy;
            double d = ex * ex + ey * ey;
            if (d < best) {
                best = d;
                bestAlong = along[i - 1] + f * (along[i] - along[i - 1]);
            }
        }
        return bestAlong;
    }

    /** Turn icon of a step's action: 2/3 left/right, 4/5 front left/right, 6/7 back left/right, 8 U-turn, 9 straight. */
    private static int iconOf(String action) {
        if (action == null) return 9;
        if (action.contains("调头") || action.contains("掉头")) return 8;
        if (action.contains("左前")) return 4;
        if (action.contains("右前")) return 5;
        if (action.contains("左后")) return 6;
        if (action.contains("右后")) return 7;
        if (action.contains("左")) return 2;
        if (action.contains("右")) return 3;
        return 9;
    }

    private static int parseInt(String value) {
        try {
            return (int) Double.parseDouble(value);
        } catch (Exception e) {
            return 0;
        }
    }
}
