/*
 * Keeps one GPS manager for the process, created by getInstance and cleared by destroy. Live fixes
 * from the system GPS provider go to the TBTControl as a car location and GPS info, unless
 * AMapNavi reports that external GPS data is in use. A broadcast receiver registers the listener
 * again when providers change. writeGpsData appends fixes as comma-separated lines to a text file
 * named by date. LoadLocalGpsData reads such a file into memory and replays it on a background
 * thread. That thread posts each Location to a Handler, which feeds the TBTControl in the same way
 * as a live fix.
 */
package com.amap.api.navi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.amap.api.navi.utils.NaviUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

class GPSManager implements LocationListener {
    /**
     * 读取本地GPS功能
     */
    private Vector<String> vGpsData;
    /**
     * 读取本地GPS功能
     */
    private static final int BEFORE_OFFSET = 1;
    /**
     * 读取本地GPS功能
     */
    private static final int AFTER_OFFSET = 2;
    /**
     * The shared instance; destroyGPS sets it back to null, so the next getInstance builds a fresh
     * manager.
     */
    private static GPSManager gpsManager = null;
    private Context mContext;
    private TBTControl mTbtControl;
    private LocationManager locationManager;
    private OutputStream mOutputStreamToWriteGps = null;
    /**
     * Static and computed when the class loads; the daily trace files are written here and replay
     * files are read from here.
     */
    private static String sDataDirPath = NaviUtil.getAbsolutePath() +File.separator+ "navigation"+File.separator;
    /**
     * Created with the no-argument Handler constructor, so it runs on the looper of the thread
     * that constructs the manager. Replayed fixes arrive in msg.obj and are passed with the same
     * first argument, 1, as live fixes. Nothing happens once destroy has cleared mTbtControl.
     */
    public Handler mReadGpsToChangeLocationHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Location loc = (Location) msg.obj;
            TBTControl tbtControl = mTbtControl;
            if (tbtControl == null) {
                return;
            }
            tbtControl.setCarLocation(1, loc.getLongitude(), loc.getLatitude());
            tbtControl.setGpsInfo(1, loc);
        }
    };
    private MyBroadcastReceiver myBroadcastReceiver = new MyBroadcastReceiver();

    /**
     * 读取本地GPS功能
     */
    private String mGpsTraceFileName;
    /**
     * start records whether GPS updates are registered. time and dis hold the last interval in ms
     * and distance in meters given to startGPS(long, int), which the provider-change receiver uses
     * again.
     */
    private boolean start = false;
    private long time = 1000l;
    private int dis = 5;

    /**
     * 读取本地GPS功能
     */
    private int runNum = 0;
    /**
     * 读取本地GPS功能
     */
    private int beginNum = 0;
    /**
     * 读取本地GPS功能
     */
    private boolean bEndRun = false;
    /**
     * 读取本地GPS功能
     */
    private boolean bBeginRead = false;
    /**
     * 读取本地GPS功能
     */
    private int totalCount = 0;
    /**
     * 读取本地GPS功能
     */
    private long currentTime = 0;
    /**
     * 读取本地GPS功能
     */
    private Location mLocation = null;

    /**
     * Private, so the only way in is getInstance. With a null context there is no LocationManager
     * and no receiver, so startGPS and stopGPS do nothing. Any Throwable is only logged, so a
     * failed registration still leaves a usable object.
     */
    private GPSManager(Context context, TBTControl tbtControl) {
        try {
            mContext = context;
            mTbtControl = tbtControl;
            if (mContext != null) {
                locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
            }

            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
            if (mContext != null) {
                mContext.registerReceiver(myBroadcastReceiver, intentFilter);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            NaviUtil.printE(e);
        }
    }

    /**
     * Synchronized so two threads cannot both build an instance. The arguments are used only on
     * the first call; later calls return the existing manager and ignore them.
     */
    public static synchronized GPSManager getInstance(Context context, TBTControl tbtControl) {
        if (gpsManager == null) {
            gpsManager = new GPSManager(context, tbtControl);
        }

        return gpsManager;
    }

    /**
     * Order: stop updates, drop the singleton, unregister the receiver, clear the callbacks, stop
     * the replay loop, then close the trace file. The unregister is in its own try so that a
     * receiver that was never registered still lets the fields be cleared.
     */
    public void destroy() {
        try {
            stopGPS();
            destroyGPS();

            try {
                if (mContext != null) {
                    mContext.unregisterReceiver(myBroadcastReceiver);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                myBroadcastReceiver = null;
                mTbtControl = null;
                mReadGpsToChangeLocationHandler = null;
            }

            // The replay thread checks this at the top of its loop, so it ends after its current
            // sleep.
            bEndRun = false;

            if (mOutputStreamToWriteGps != null) {
                try {
                    mOutputStreamToWriteGps.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                mOutputStreamToWriteGps = null;
            }

        } catch (Throwable e) {
            e.printStackTrace();
            NaviUtil.printE(e);

        }
    }

    /**
     * Clearing gpsManager here means any later getInstance call creates and registers a new
     * manager.
     */
    private synchronized void destroyGPS() {
        gpsManager = null;
        locationManager = null;
    }

    @Override
    public void onLocationChanged(Location location) {
        try {
            // Live fixes are dropped while AMapNavi uses external GPS data, when the location is
            // null, or after destroy.
            if (!AMapNavi.getInstance(mContext).getIsUseExtraGPSData() && location != null && mTbtControl != null) {
                mTbtControl.setCarLocation(1, location.getLongitude(), location.getLatitude());
                mTbtControl.setGpsInfo(1, location);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            NaviUtil.printE(e);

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

    public boolean isStart() {
        return start;
    }

    public void startGPS() {
        try {
            if (locationManager != null) {
                // Registers only if not already started, with a 1000 ms interval and 0 m distance.
                // The stored time and dis are left as they are, so the provider-change receiver
                // registers again with those values instead.
                if (!isStart()) {
                    //先取消GPS监听，又可能开启GPS
                    locationManager.removeUpdates(this);

                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000l, 0, this);
                    mTbtControl.checkGPS();
                }
                // start becomes true even when nothing was registered again, but only if a
                // LocationManager exists.
                start = true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
            NaviUtil.printE(e);
        }
    }

    public void startGPS(long time, int dis) {
        try {
            if (locationManager != null) {
                // Registers again when not started or when either value changes. Example: started
                // with (1000, 5), then a call with (2000, 5) registers again and stores 2000; a
                // second call with (2000, 5) does nothing.
                if (!isStart() || this.time != time || this.dis != dis) {
                    locationManager.removeUpdates(this);
                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, time, dis, this);
                    this.time = time;
                    this.dis = dis;
                    mTbtControl.checkGPS();
                }
                start = true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
            NaviUtil.printE(e);
        }
    }

    /**
     * Without a LocationManager, start keeps its current value.
     */
    public void stopGPS() {
        if (locationManager != null) {
            locationManager.removeUpdates(this);
            start = false;
        }
    }

    /**
     * Builds one line with 11 fixed fields (latitude, longitude, then has/value pairs for
     * altitude, speed, bearing and accuracy, then time), then the satellite count, then four ints
     * per satellite. Example: 2 satellites give 11 + 1 + 8 = 20 fields. A null location writes an
     * empty line, and an exception writes whatever was built so far.
     */
    public void writeGpsData(Location loc) {
        StringBuffer sb = new StringBuffer();
        if (loc != null) {
            try {
                // 纬度#经度#是否包含海拔#海拔#是否包含速度#速度#是否包含方向#方向#是否包含准确度#准确度#时间#
                // 卫星数
                // #PRN#SNR#方位角
                sb.append(loc.getLatitude() + "," + loc.getLongitude() + "," + loc.hasAltitude() + "," + loc.getAltitude()
                        + "," + loc.hasSpeed() + "," + loc.getSpeed() + "," + loc.hasBearing() + "," + loc.getBearing() + ","
                        + loc.hasAccuracy() + "," + loc.getAccuracy() + "," + loc.getTime() + ",");
                Bundle bundle = loc.getExtras();
                if (bundle != null) {
                    // The satellite values come from the location extras under these keys;
                    // Bundle.getInt gives 0 for a missing key, so a missing count writes 0 and no
                    // satellite fields.
                    int svcount = bundle.getInt("NumSatellite");
                    sb.append(svcount);
                    if (svcount != 0) {
                        for (int i = 0; i < svcount; i++) {
                            sb.append("," + bundle.getInt("SatelliteID" + i));
                            sb.append("," + bundle.getInt("SignalStrength" + i));
                            sb.append("," + bundle.getInt("Azimuth" + i));
                            sb.append("," + bundle.getInt("ElevationAngle" + i));

                        }
                    }
                } else {
                    sb.append(0);
                }
            } catch (Throwable t) {

            }
        }

        writeGpsData(sb.toString());

    }

    /**
     * The stream is opened lazily, once, in append mode. The file name uses the date of the first
     * write, and the file stays open until destroy, so later writes go on into that same file. If
     * the directory cannot be made or the file cannot be opened, the line is dropped and the next
     * call tries again.
     */
    private void writeGpsData(String str) {
        if (mOutputStreamToWriteGps == null) {
            // 指定内存路径
            File dir = new File(sDataDirPath);
            if (!dir.exists() || !dir.isDirectory()) {
                // 建立一级目录
                if (!dir.mkdir()) {
                    return;
                }
            }
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy_MM_dd");
            String currentTime = simpleDateFormat.format(new Date());
            String filePath = sDataDirPath + currentTime + ".txt";
            File mFile = new File(filePath);
            try {
                if (!mFile.exists()) {
                    mFile.createNewFile();
                }
                mOutputStreamToWriteGps = new FileOutputStream(mFile, true);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (mOutputStreamToWriteGps != null) {
            try {
                // Each record is one UTF-8 line and is flushed at once, so lines written before a
                // crash stay in the file.
                byte[] buffer = (str + '\n').getBytes("UTF-8");
                mOutputStreamToWriteGps.write(buffer);
                mOutputStreamToWriteGps.flush();

            } catch (Throwable t) {

            }
        }
    }

    /**
     * GPS开关状态变化时，若已开始定位则重新注册GPS监听
     */
    private class MyBroadcastReceiver extends BroadcastReceiver {
        /**
         * When GPS is switched on while the manager is started, the listener is registered again
         * with the stored time and dis.
         */
        @Override
        public void onReceive(Context ctx, Intent intent) {
            try {
                String strAction = intent.getAction();
                if (LocationManager.PROVIDERS_CHANGED_ACTION.equals(strAction) && locationManager != null) {
                    if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) && isStart()) {
                        locationManager.removeUpdates(GPSManager.this);
                        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, time, dis, GPSManager.this);
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();

            }
        }
    }

    /**
     * 读取本地GPS功能
     */
    public void LoadLocalGpsData(String fileName, int run) {
        // Ignored while a replay is running. The whole file is read on the caller's thread before
        // the replay thread starts.
        if (bEndRun) {
            return;
        }
        mGpsTraceFileName = fileName;
        runNum = run;
        bBeginRead = false;
        beginNum = run + AFTER_OFFSET;
        bEndRun = true;
        readGpsData();

        // 读线程
        new Thread() {
            public void run() {
                while (bEndRun) {
                    try {
                        String strLine;
                        Location loc;
                        long time = 1000;
                        long tmpTime;
                        // Each step reads line runNum and sleeps for the gap between its timestamp
                        // and the one before, and the previous location is posted before the
                        // sleep. Example: times 1000, 1000, 2000 from line run: the first repeat
                        // gives gap 0, so nothing is posted and it sleeps 1000 ms. Then line run+1
                        // gives gap 1000, so line run is posted and it sleeps 1000 ms. The last
                        // line is held in mLocation and never posted.
                        if (bBeginRead) {
                            if (runNum < totalCount) {
                                strLine = vGpsData.elementAt(runNum);
                                loc = createLocation(strLine);
                                tmpTime = loc.getTime();
                                time = tmpTime - currentTime;
                                if (time > 0) {
                                    Message msg = new Message();
                                    msg.what = 0;
                                    msg.obj = mLocation;
                                    mReadGpsToChangeLocationHandler.sendMessage(msg);
                                } else {
                                    // A zero or negative gap posts nothing and falls back to a
                                    // 1000 ms sleep.
                                    time = 1000;
                                }
                                currentTime = tmpTime;
                                mLocation = loc;
                                runNum ++;

                            } else {
                                // Replay ends when every line has been read; bEndRun false also
                                // lets LoadLocalGpsData start again.
                                bEndRun = false;
                            }
                        } else {
                            runNum ++;
                            if (runNum == beginNum) {
                                bBeginRead = true;
                                runNum = beginNum - AFTER_OFFSET;
                                strLine = vGpsData.elementAt(runNum);
                                mLocation = createLocation(strLine);
                                currentTime = mLocation.getTime();
                            }
                        }
                        Thread.sleep(time);
                    } catch (Throwable e) {
                        e.printStackTrace();

                    }
                }
            }
        }.start();
    }

    /**
     * 读取本地GPS功能
     */
    public Vector<String> getGpsData() {
        return vGpsData;
    }

    /**
     * 读取本地GPS功能
     */
    public void readGpsData() {
        BufferedReader br = null;
        try {

            // A new Vector replaces the old one on each call, so getGpsData returns the latest
            // read.
            vGpsData = new Vector<String>();
            totalCount = 0;
            // The whole trace is held in memory. Lines whose timestamp (field 10) was already seen
            // are dropped, keeping the first. A missing file or a line with fewer than 11 fields
            // stops reading, and totalCount stays 0.
            br = new BufferedReader(new InputStreamReader(new FileInputStream(new File(sDataDirPath + mGpsTraceFileName)),
                    "utf-8"));
            String strLine = br.readLine();
            Hashtable<String, Integer> ht_tmp = new Hashtable<String, Integer>();
            String[] tmpArr;
            while (strLine != null) {
                tmpArr = strLine.split(",");
                // Field 10 is the time written by writeGpsData; only the keys of ht_tmp matter,
                // and the stored 0 is never read.
                String key = tmpArr[10];
                if (!ht_tmp.containsKey(key)) {
                    ht_tmp.put(key, 0);
                    vGpsData.addElement(strLine);
                }
                strLine = br.readLine();
            }
            br.close();
            totalCount = vGpsData.size();

        } catch (Throwable e) {
            e.printStackTrace();

        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 读取本地GPS功能
     */
    public Location createLocation(String strLine) {
        try {
            String[] tmpArr = strLine.split(",");
            // 纬度#经度#是否包含海拔#海拔#是否包含速度#速度#是否包含方向#方向#是否包含准确度#
            // 准确度#时间#卫星数#PRN#SNR#方位角
            if (tmpArr != null && tmpArr.length > 10) {
                // Only fields 0, 1, 3, 5, 7, 9 and 10 are read. The has-flags in fields 2, 4, 6
                // and 8 and any satellite fields are not read. Lines with fewer than 11 fields, or
                // a field that does not parse as a number, give null.
                Location location = new Location("agps");
                location.setLatitude(Double.parseDouble(tmpArr[0]));
                location.setLongitude(Double.parseDouble(tmpArr[1]));
                location.setAltitude(Double.parseDouble(tmpArr[3]));
                location.setSpeed(Float.parseFloat(tmpArr[5]));
                location.setBearing(Float.parseFloat(tmpArr[7]));
                location.setAccuracy(Float.parseFloat(tmpArr[9]));
                location.setTime(Long.parseLong((tmpArr[10])));
                return location;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
