// Stand-in for the callback side of AMap's native engines (not served): the engine reports through its frame,
// which hands each report on to the registered navigation listeners. The plain engines report nothing by
// themselves; the reports that TBTControl makes through the frame reach the listeners.
package com.autonavi.tbt;

import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.NaviInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Frame {
    protected final List<AMapNaviListener> listeners = new CopyOnWriteArrayList<AMapNaviListener>();

    public void addAMapNaviListener(AMapNaviListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeNaviListener(AMapNaviListener listener) {
        listeners.remove(listener);
    }

    public void initSuccess() {
        for (AMapNaviListener l : listeners) l.onInitNaviSuccess();
    }

    public void initFailure() {
        for (AMapNaviListener l : listeners) l.onInitNaviFailure();
    }

    public void onGpsOpenStatus(boolean open) {
        for (AMapNaviListener l : listeners) l.onGpsOpenStatus(open);
    }

    public void onStartNavi(int type) {
        for (AMapNaviListener l : listeners) l.onStartNavi(type);
    }

    public void setReCalculateRouteForYaw(boolean reCalculate) {
    }

    public void setReCalculateRouteForTrafficJam(boolean reCalculate) {
    }

    public NaviInfo getNaviInfo() {
        return null;
    }

    public void destroy() {
        listeners.clear();
    }
}
