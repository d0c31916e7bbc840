// Stand-in for the Wi-Fi/cell data collector (com.data.carrier_v4, not served). Plain: it collects nothing, so it
// never has a report to upload (no wrap data, no uploads left).
package com.data.carrier_v4;

import android.content.Context;

public class CollectorManager {
    private static CollectorManager instance;
    private boolean started;

    public static synchronized CollectorManager getInstance(Context context) {
        if (instance == null) {
            instance = new CollectorManager();
        }
        return instance;
    }

    public void setWifiScanFreq(int millis) {
    }

    public void setCollectorSize(int size) {
    }

    public void start() {
        started = true;
    }

    public boolean isStarted() {
        return started;
    }

    public int getLeftUploadNum() {
        return 0;
    }

    public void setUploadEnabled() {
    }

    public void callBackWrapData(WrapData data, String json) {
    }

    public WrapData getWrapData() {
        return null;
    }

    public void destroy() {
        started = false;
        instance = null;
    }
}
