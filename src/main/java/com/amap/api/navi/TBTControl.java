/*
 * Drives navigation through one shared instance that wraps two native route engines: a driving
 * engine (tbt) and a walking engine (wtbt). Calls go to whichever engine tbtEngine currently
 * points at. initEngine must run first: it starts a key check, works out a device id, initialises
 * both engines with their frame callbacks, and on success starts GPS, the data collector and a
 * connectivity receiver. Route requests set tbtType and tbtEngine and remember the endpoint and
 * waypoints; once the engine holds routes, selectRoute or createRoutes reads segments and links
 * back into NaviPath objects. When Wi-Fi is usable, a timer uploads collector reports and keeps a
 * per-day history in preferences, and destroy tears everything down and clears the singleton.
 */
package com.amap.api.navi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.navi.enums.PathPlanningStrategy;
import com.amap.api.navi.model.AMapNaviCamera;
import com.amap.api.navi.model.AMapNaviGuide;
import com.amap.api.navi.model.AMapNaviLink;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapNaviStep;
import com.amap.api.navi.model.AMapTrafficStatus;
import com.amap.api.navi.model.NaviGuide;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.navi.model.NaviPath;
import com.amap.api.navi.model.TrafficStatus;
import com.amap.api.navi.network.NaviActionTask;
import com.amap.api.navi.network.TBTRequest;
import com.amap.api.navi.utils.NaviUtil;
import com.amap.api.navi.utils.ResourcesUtil;
import com.amap.apis.utils.core.AMapCoreException;
import com.amap.apis.utils.core.AppInfo;
import com.amap.apis.utils.core.AuthManager;
import com.amap.apis.utils.core.Encrypt;
import com.amap.apis.utils.core.ProxyUtil;
import com.amap.apis.utils.core.SDKInfo;
import com.amap.apis.utils.core.Utils;
import com.amap.apis.utils.core.net.NetManger;
import com.amap.apis.utils.core.threads.ThreadPool;
import com.autonavi.tbt.Camera;
import com.autonavi.tbt.FrameForTBT;
import com.autonavi.tbt.NaviGuideItem;
import com.autonavi.tbt.TBT;
import com.autonavi.tbt.TmcBarItem;
import com.autonavi.wtbt.FrameForWTBT;
import com.autonavi.wtbt.WTBT;
import com.data.carrier_v4.CollectorManager;
import com.data.carrier_v4.WrapData;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 
 * TBT驱动
 */
public class TBTControl {

	/**
	 * Values held in tbtType, and returned by getEngineType, marking which engine the last route
	 * or mode call switched to.
	 */
	public static final int TBT = 0;
	public static final int WTBT = 1;
	private Context mContext;
	public TBT tbt;
	public WTBT wtbt;
	/**
	 * Stays -1 until startNavi gets past its engine checks; setGpsInfo forwards fixes to the
	 * walking engine only while this equals NAVI_TYPE_GPS.
	 */
	public int startNaviType = -1;
	private FrameForTBT mFrameForTBT;
	private FrameForWTBT mFrameForWTBT;
	private AuthResultToastHandler mAuthResultToastHandler;
	public NaviPath currentChosenNaviPath;
	/**
	 * Runs the key check off the calling thread. If building SDKInfo throws, null is still passed
	 * to getKeyAuth.
	 */
	private class AuthThread extends Thread {
		AuthThread() {
			super();
		}

		@Override
		public void run() {
			AuthManager.setAuthURL("https://apiinit.amap.com/v3/log/init");
			SDKInfo sdkInfo = null;
			try {
				sdkInfo = new SDKInfo.Builder("navi", "1.7.0.1",
						"AMAP_SDK_Android_NAVI_1.7.0.1").packages(NaviUtil.getPackage())
						.build();
			} catch (AMapCoreException e) {
				e.printStackTrace();
			}
			AuthManager.getKeyAuth(mContext, sdkInfo);
			// Only when AuthManager reports state 0 is AuthInfo posted to the handler, which shows
			// it as a short toast.
			if (AuthManager.AuthState == 0) {
				Message msg = Message.obtain();
				msg.obj = AuthManager.AuthInfo;
				mAuthResultToastHandler.sendMessage(msg);
			}
		}
	}

	int getNaviType() {
		return startNaviType;
	}

	private AuthThread authThread;
	/**
	 * Engine that every navigation call (start, pause, reroute, selectRoute, route reading) goes
	 * to. initEngine points it at the driving engine; the calculate and setDetectedMode methods
	 * repoint it.
	 */
	private TBTEngine tbtEngine;
	private GPSManager gpsManager;
	public static final int NAVI_TYPE_GPS = 1;
	public static final int NAVI_TYPE_EMULATOR = 2;
	/**
	 * Cleared by destroy, so the next getInstance call builds a fresh controller with fresh
	 * engines.
	 */
	private static TBTControl mTBTControl;
	public String userKey;
	public ThreadPool threadPool;// 线程管理
	/**
	 * Held while both engines are destroyed and set to null, so code that syncs on it never sees
	 * an engine halfway through teardown.
	 */
	public Object DESTROY_LOCK = new Object();// 同步处理
	/**
	 * Reused by getTrafficStatuses, which returns this same list each time with its contents
	 * replaced.
	 */
	List<AMapTrafficStatus> listTmc = new ArrayList<AMapTrafficStatus>();
	
	private boolean mIsCalculateMultipleRoutes;
	public  boolean isCalculateMultipleRoutes() {
		return mIsCalculateMultipleRoutes;
	}
	public void setIsCalculateMultipleRoutes(boolean mIsCalculateMultipleRoutes) {
		this.mIsCalculateMultipleRoutes = mIsCalculateMultipleRoutes;
	}
	private boolean isGpsReady;

	public boolean isGpsReady() {
		return isGpsReady;
	}

	/**
	 * Lazy singleton; the context is only used by the first call, and later calls ignore theirs.
	 */
	public static synchronized TBTControl getInstance(Context context) {
		if (mTBTControl == null) {
			mTBTControl = new TBTControl(context);
		}

		return mTBTControl;
	}
	/**
	 * Rebuilt from scratch by each createRoutes call, keyed by the route ids the engine accepted.
	 */
	private HashMap<Integer, AMapNaviPath> multipleNaviPathsCalculated;
	
	public HashMap<Integer, AMapNaviPath> getMultipleNaviPathsCalculated() {
		return multipleNaviPathsCalculated;
	}

	WifiManager wifiManager = null;
	/**
	 * Guards the one-time body of initEngine; later calls only rerun the key check and the
	 * resource setup.
	 */
	private boolean isInit = false;
	private int tbtType = TBT;

	int getEngineType() {
		return tbtType;
	}

	private CollectorManager cm3rd = null;

	private WrapData wdU = null;

	private Method sMethodOfApplySharedPreference;

	/**
	 * On a connectivity change, starts the upload timer with size 2 if Wi-Fi passes wifiAccess;
	 * any failure is logged and ignored.
	 */
	private class MyBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context ctx, Intent intent) {
			try {
				if (ctx == null || intent == null) {
					return;
				}

				String strA = intent.getAction();
				if (TextUtils.isEmpty(strA)) {
					return;
				}

				if (strA.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
					if (wifiAccess()) {
						setUpload(true, 2);
					}
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	private MyBroadcastReceiver myBroadcastRece = new MyBroadcastReceiver();
	private ConnectivityManager cm = null;
	private Timer timerU = null;
	private TimerTask timerTaskU = null;
	/**
	 * Boot-clock time recorded when init succeeds; the upload task does nothing until 10000 ms
	 * have passed since then.
	 */
	private long lStarted = 0L;
	/**
	 * Counts failed uploads across all timer runs; nothing here resets it. Once it reaches 3, each
	 * up() call ends by stopping the timer.
	 */
	private int iUpFail = 0;
	/**
	 * Upload history: [day as yyyyMMdd number, bytes uploaded that day, count of successful
	 * uploads]. It is loaded from and saved to the "pref" preferences.
	 */
	private int[] iaColUp = new int[] { 0, 0, 0 };
	/**
	 * Last car position passed to setCarLocation; calculateWalkRoute treats a 0 in either value as
	 * an unknown position.
	 */
	private double lon = 0d;
	private double lat = 0d;
	private List<AMapNaviGuide> amapNaviGuides = new ArrayList<AMapNaviGuide>();
	private List<AMapNaviCamera> listCamera = new ArrayList<AMapNaviCamera>();
	/**
	 * Creates both engines, their frames and the GPS manager up front, so listeners can be added
	 * before initEngine runs.
	 */
	private TBTControl(Context applicationContext) {
		this.mContext = applicationContext;
		tbt = new TBT();
		wtbt = new WTBT();
		mFrameForTBT = new FrameForTBT(mContext, this);
		mFrameForWTBT = new FrameForWTBT(mContext, this);
		this.gpsManager = GPSManager.getInstance(mContext, this);
		// A thread with no looper cannot back a plain Handler, so in that case the toast handler
		// is bound to the main looper.
		if (Looper.myLooper() == null) {
			mAuthResultToastHandler = new AuthResultToastHandler(mContext,
					mContext.getMainLooper());
		} else {
			mAuthResultToastHandler = new AuthResultToastHandler(mContext);
		}
		try {
			// If the collector cannot be created, cm3rd stays null, and every collector helper
			// checks collInstanced first.
			cm3rd = CollectorManager.getInstance(mContext);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fallback device id of 15 characters, each a random digit from 0 to 9.
	 */
	private String genID() {
		Random random = new Random();
		StringBuilder stringBuilder = new StringBuilder();
		for (int i = 0; i < 15; i++) {
			int num = random.nextInt(10);
			stringBuilder.append(num);
		}
		return stringBuilder.toString();
	}

	/**
	 * initEngine runs the key check and the resource setup on every call; the engine setup runs
	 * only once, and only while a context exists.
	 */
	public void initEngine() {// 初始化
		initAuth();
		ResourcesUtil.setExternalResourcesIfInNeed(mContext);
		if (!isInit && mContext != null) {
			if (tbt == null) {
				tbt = new TBT();
			}
			if (wtbt == null) {
				wtbt = new WTBT();
			}
			if (mFrameForTBT == null) {
				mFrameForTBT = new FrameForTBT(mContext, this);
			}
			if (mFrameForWTBT == null) {
				mFrameForWTBT = new FrameForWTBT(mContext, this);
			}
			// Until a route or mode call changes it, navigation calls go to the driving engine.
			tbtEngine = tbt;
			String simid = "";
			// Id fallback chain: telephony device id, then subscriber id, then the uid stored in
			// preferences, then a generated id that is also stored, then a fixed constant. If
			// reading telephony throws, the catch generates and stores an id instead.
			try {
				TelephonyManager tm = (TelephonyManager) mContext
						.getSystemService(Context.TELEPHONY_SERVICE);
				if (tm != null) {
					simid = tm.getDeviceId();
					if (TextUtils.isEmpty(simid)) {
						simid = tm.getSubscriberId();
					}
				}
				// getPrefsLocation returns "" when no uid is stored and null on error, so both
				// cases are checked.
				if (simid == null || "".equals(simid)) {
					simid = getPrefsLocation(mContext);
				}
				if (simid == null || "".equals(simid)) {
					simid = genID();
					setPrefsLocation(mContext, simid);
				}
				if (simid == null || "".equals(simid)) {
					simid = "000000000000000";
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (simid == null || "".equals(simid)) {
					simid = genID();
					setPrefsLocation(mContext, simid);
				}
			}

			// The walking engine is initialised first. A 0 from init or from either setParam
			// counts as failure, and then the driving engine is never initialised.
			int iRet = wtbt.init(mFrameForWTBT, Environment
					.getExternalStorageDirectory().getPath()
					+ "/navigation", "AN_AmapSdk_ADR_FC", "0", simid);
			int setUserIdRet = wtbt.setParam("userid", "AN_AmapSdk_ADR_FC");
			int setUserPwdRet = wtbt.setParam("userpwd", "amapsdk");
			if (iRet == 0 || setUserIdRet == 0 || setUserPwdRet == 0) {
				mFrameForTBT.initFailure();
			} else {
				iRet = tbt.init(mFrameForTBT, Environment
						.getExternalStorageDirectory().getPath()
						+ "/navigation", "AN_AmapSdk_ADR_FC", "0", simid);
				setUserIdRet = tbt.setParam("userid", "AN_AmapSdk_ADR_FC");
				setUserPwdRet = tbt.setParam("userpwd", "amapsdk");
				String appKey = AppInfo.getCoreKey(mContext);
				// Starts at 0, so an empty app key on its own makes the driving init count as a
				// failure.
				int setAppKeyRet = 0;
				if (!TextUtils.isEmpty(appKey)) {
					setAppKeyRet = tbt.setParam("apisdkkey", appKey);
				}
				if (iRet == 0 || setUserIdRet == 0 || setUserPwdRet == 0
						|| setAppKeyRet == 0) {
					mFrameForTBT.initFailure();
				} else {
					mFrameForTBT.initSuccess();
					// Feature setup and the thread pool are only created after both engines report
					// success.
					initModule();
					threadPool = ThreadPool.getInstance(2);
					isInit = true;

					// Order matters: GPS starts, the upload history is loaded before any upload
					// can overwrite it, the collector starts, lStarted is stamped, and the
					// receiver is registered last so its first broadcast finds all of this ready.
					SharedPreferences sp = mContext.getSharedPreferences("pref", 0);
					startGPS();
					getColUpHist(sp);
					start3rdCM();
					lStarted = NaviUtil.getTimeBoot();
					initBroadcastListener();
				}
			}
		}
	}

	/**
	 * Starts a new key-check thread on every call; a failure to start it is logged and init
	 * continues.
	 */
	private void initAuth() {
		try {
			authThread = new AuthThread();
			authThread.setName("AuthThread");
			authThread.start();
		} catch (Throwable e) {
			e.printStackTrace();
			NaviUtil.printE(e);
		}
	}
	/**
	 * Selects each given id in turn and stores a built path for every id the engine accepts
	 * (result not -1). As a side effect, currentChosenNaviPath is left as the last accepted route.
	 * With no engine, the old map is kept.
	 */
	public void createRoutes(int[] routIDs){
		if(tbtEngine != null) {
			this.multipleNaviPathsCalculated = new HashMap<Integer, AMapNaviPath>();
			for (int i = 0; i < routIDs.length; ++i) {
				if (this.tbtEngine.selectRoute(routIDs[i]) != -1) {
					multipleNaviPathsCalculated.put(Integer.valueOf(routIDs[i]), initNaviPath().amapNaviPath);
				}
			}
		}
	}
	/**
	 * Configures driving-engine features after a successful init: traffic panel off, and traffic
	 * radio, traffic data and cameras on.
	 */
	private void initModule() {
		if (tbt != null) {
			tbt.closeTrafficPanel();
			tbt.openTrafficRadio();
			tbt.openTMC();
			tbt.openCamera();
			tbt.setCrossDisplayMode(NaviUtil.CrossDisplayModel);
			tbt.setTMCRerouteStrategy(1);
		}
	}

	/**
	 * Reports to the driving frame whether the GPS provider is enabled; it assumes a location
	 * service is available.
	 */
	public void checkGPS() {
		LocationManager locManager = (LocationManager) mContext
				.getSystemService(Context.LOCATION_SERVICE);
		if (locManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			mFrameForTBT.onGpsOpenStatus(true);
		} else {
			mFrameForTBT.onGpsOpenStatus(false);
		}
	}


	/**
	 * Teardown order: drop pending toasts, destroy the engines under DESTROY_LOCK, stop the pool
	 * and GPS, unregister the receiver, stop collection and upload, clear the singleton, and
	 * finally destroy the frames.
	 */
	public synchronized void destroy() {// 销毁数据
		mAuthResultToastHandler.removeCallbacksAndMessages(null);
		synchronized (DESTROY_LOCK) {
			if (tbt != null) {
				tbt.destroy();
			}
			if (wtbt != null) {
				wtbt.destroy();
			}
			tbt = null;
			wtbt = null;
		}
		if (threadPool != null) {
			ThreadPool.onDestroy();
		}
		if (gpsManager != null) {
			gpsManager.destroy();
		}
		try {
			if (mContext != null && myBroadcastRece != null) {
				// Unregistering twice throws; that is caught, and the field is nulled so a repeat
				// call skips this step.
				mContext.unregisterReceiver(myBroadcastRece);
				myBroadcastRece = null;
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		stop3rdCM();
		stopUp();

		authThread = null;
		mTBTControl = null;
		mFrameForTBT.destroy();
		mFrameForWTBT.destroy();
		mFrameForTBT = null;
		mFrameForWTBT = null;
		wifiManager = null;

	}

	/**
	 * Returns true only if tbtEngine is set and the chosen start returns 1. A naviType matching
	 * neither constant skips both branches but is still stored and reported as success.
	 */
	public boolean startNavi(int naviType) {// 开始导航
		boolean startNaviSucc = false;
		if (tbtEngine != null) {
			if (naviType == NAVI_TYPE_GPS) {
				startGPS();
				// GPS is started before the engine is asked for GPS navigation; the frame is told
				// only after the engine returns 1.
				if (tbtEngine.startGPSNavi() != 1) {
					return false;
				}
				if (mFrameForTBT != null)
					mFrameForTBT.onStartNavi(naviType);
			}
			if (naviType == NAVI_TYPE_EMULATOR) {
				if (tbtEngine.startEmulatorNavi() != 1) {
					return false;
				}
				if (mFrameForTBT != null) {
					mFrameForTBT.onStartNavi(naviType);
				}
			}
			startNaviType = naviType;
			startNaviSucc = true;
		}
		return startNaviSucc;
	}

	public void pauseNavi() {
		if (tbtEngine != null) {
			tbtEngine.pauseNavi();
		}
	}

	/**
	 * Also stops GPS, so a later startNavi with NAVI_TYPE_GPS restarts it.
	 */
	public void stopNavi() {// 停止导航
		if (tbtEngine != null) {
			tbtEngine.stopNavi();
			stopGPS();
		}
	}

	public void resumeNavi() {
		if (tbtEngine != null) {
			tbtEngine.resumeNavi();
		}
	}

	public void refreshTrafficStatuses() {
		if (tbtEngine != null) {
			tbtEngine.manualRefreshTMC();
		}
	}

	/**
	 * True only when an engine exists and its manual playback call returns 1.
	 */
	public boolean readNaviInfo() {
		boolean readInfo = true;
		if (tbtEngine != null) {
			readInfo = tbtEngine.playNaviManual() != 1 ? false : true;
		} else {
			readInfo = false;
		}
		return readInfo;
	}

	public boolean readTrafficInfo(int index) {
		boolean readTraffic = true;
		if (tbtEngine != null) {
			readTraffic = tbtEngine.playTrafficRadioManual(index) != 1 ? false
					: true;
		} else {
			readTraffic = false;
		}
		return readTraffic;
	}

	// 算路
	public boolean calculateDriveRoute(List<NaviLatLng> syss,
			List<NaviLatLng> eds, List<NaviLatLng> passedByPoints, int strategy) {
		// Resets the multi-route flag, stores the waypoints and queues the usage report before any
		// input check. Each point list is flattened into longitude,latitude pairs, so two starts
		// give an array of 4. Any null point returns false, although tbtType is already TBT. A
		// true result only means the engine accepted the request.
		mIsCalculateMultipleRoutes = false;
		this.wayPois = passedByPoints;
		// 上传
		upLoadAction("cr");
		if (tbt != null && syss != null && eds != null && eds.size() > 0) {
			tbtType = TBT;
			int sSize = syss.size();
			int eSize = eds.size();
			int pSize = 0;
			if (passedByPoints != null) {
				pSize = passedByPoints.size();
			}
			double[] s = new double[sSize << 1];
			double[] e = new double[eSize << 1];
			double[] p = null;
			if (pSize != 0) {
				p = new double[pSize << 1];
			}
			int index = 0;
			for (NaviLatLng ll : syss) {
				if (ll != null) {
					s[index << 1] = ll.getLongitude();
					s[(index << 1) + 1] = ll.getLatitude();
					index++;
				} else {
					return false;
				}
			}

			index = 0;
			for (NaviLatLng ll : eds) {
				// The first destination becomes the path endpoint that initNaviPath later copies.
				if (index == 0) {
					endPoi = ll;
				}
				if (ll != null) {
					e[index << 1] = ll.getLongitude();
					e[(index << 1) + 1] = ll.getLatitude();
					index++;
				} else {
					return false;
				}
			}

			if (pSize != 0) {
				index = 0;
				for (NaviLatLng ll : passedByPoints) {
					if (ll != null) {
						p[index << 1] = ll.getLongitude();
						p[(index << 1) + 1] = ll.getLatitude();
						index++;
					} else {
						return false;
					}
				}
			}
			tbtEngine = tbt;
			// The no-expressway and avoid-congestion strategies send flag 1 and all others send 0;
			// lastFlag keeps it for reCalculateRoute.
			int flag = 0;
			if (strategy == PathPlanningStrategy.DRIVING_NO_EXPRESS_WAYS
					|| strategy == PathPlanningStrategy.DRIVING_AVOID_CONGESTION) {
				flag = 1;
			}
			lastFlag = flag;
			// Checked later through isCalculateMultipleRoutes; it is cleared again at the top of
			// the next drive request.
			if(strategy == PathPlanningStrategy.DRIVING_MULTIPLE_ROUTES){
				mIsCalculateMultipleRoutes = true;
			}
			if (tbt.requestRouteWithStart(strategy, flag, sSize, s, eSize, e,
					pSize, p) != 1) {
				return false;
			} else {
				return true;
			}
		} else {
			return false;
		}
	}

	// 算路
	public boolean calculateDriveRoute(List<NaviLatLng> eds,
			List<NaviLatLng> passedByPoints, int strategy) {
		// Same as the variant above, but no start list is sent, and the request is refused until
		// setGpsInfo has run at least once. Unlike that variant, an empty destination list is not
		// rejected here.
		mIsCalculateMultipleRoutes = false;
		this.wayPois = passedByPoints;
		// 上传
		upLoadAction("cr");
		if (tbt != null && eds != null && isGpsReady) {
			tbtType = TBT;
			int eSize = eds.size();
			int pSize = 0;
			if (passedByPoints != null) {
				pSize = passedByPoints.size();
			}
			double[] p = null;
			if (pSize != 0) {
				p = new double[pSize << 1];
			}
			double[] e = new double[eSize << 1];
			int index = 0;
			for (NaviLatLng ll : eds) {
				if (index == 0) {
					endPoi = ll;
				}
				if (ll != null) {
					e[index << 1] = ll.getLongitude();
					e[(index << 1) + 1] = ll.getLatitude();
					index++;
				} else {
					return false;
				}
			}
			if (pSize != 0) {
				index = 0;
				for (NaviLatLng ll : passedByPoints) {
					if (ll != null) {
						p[index << 1] = ll.getLongitude();
						p[(index << 1) + 1] = ll.getLatitude();
						index++;
					} else {
						return false;
					}
				}
			}

			tbtEngine = tbt;
			int flag = 0;
			if (strategy == PathPlanningStrategy.DRIVING_NO_EXPRESS_WAYS
					|| strategy == PathPlanningStrategy.DRIVING_AVOID_CONGESTION) {
				flag = 1;
			}
			lastFlag = flag;
			if (strategy == PathPlanningStrategy.DRIVING_MULTIPLE_ROUTES) {
				mIsCalculateMultipleRoutes = true;
			}
			if (tbt.requestRoute(strategy, flag, eSize, e, pSize, p) != 1) {
				return false;
			} else {
				return true;
			}
		} else {
			return false;
		}
	}

	/**
	 * Stored for the walking distance check and sent to both engines, whichever is active.
	 */
	public void setCarLocation(int iAutoFlag, double longitude, double latitude) {
		lon = longitude;
		lat = latitude;
		if (tbt != null) {
			tbt.setCarLocation(iAutoFlag, longitude, latitude);
		}
		if (wtbt != null) {
			wtbt.setCarLocation(iAutoFlag, longitude, latitude);
		}
	}

	/**
	 * Flag from the last drive request, starting at 0; reroute sends it again unchanged.
	 */
	private int lastFlag;

	public boolean reCalculateRoute(int strategy) {
		if (tbtEngine != null) {
			if (tbtEngine.reroute(strategy, lastFlag) != 1) {
				return false;
			} else {
				return true;
			}
		} else {
			return false;
		}
	}

	private NaviLatLng endPoi;
	private List<NaviLatLng> wayPois;

	/**
	 * Runs only when both points exist and NaviUtil.calculateDistance gives at most 100000. Only
	 * then are tbtType and tbtEngine switched to walking. Each point becomes a one-pair array, for
	 * example {lon, lat}.
	 */
	public boolean calculateWalkRoute(NaviLatLng syss, NaviLatLng eds) {
		boolean calWalkSucc = false;
		if (wtbt != null && syss != null && eds != null) {
			int distance = NaviUtil.calculateDistance(syss, eds);
			if (distance <= 100000) {
				tbtType = WTBT;
				tbtEngine = wtbt;
				double s[] = new double[2], e[] = new double[2];
				s[0] = syss.getLongitude();
				s[1] = syss.getLatitude();
				e[0] = eds.getLongitude();
				e[1] = eds.getLatitude();
				endPoi = eds;
				if (wtbt.requestRouteWithStart(0, 0, 1, s, 1, e, 0, null) != 1) {
					calWalkSucc = false;
				} else {
					calWalkSucc = true;
				}
			}
		}
		return calWalkSucc;
	}

	/**
	 * Switches to the walking engine before any check, so even a false result leaves walking
	 * active. The distance limit is skipped while lon or lat is still 0. Note that NaviLatLng
	 * takes latitude first.
	 */
	public boolean calculateWalkRoute(NaviLatLng eds) {
		boolean calWalkSucc = false;
		tbtType = WTBT;
		tbtEngine = wtbt;
		// 当前位置未知时不做距离限制
		if (eds != null && (lon == 0d || lat == 0d
				|| NaviUtil.calculateDistance(new NaviLatLng(lat, lon), eds) <= 100000)) {
			double[] ed = { eds.getLongitude(), eds.getLatitude() };
			endPoi = eds;
			if (wtbt.requestRoute(0, 0, 1, ed, 0, null) != 1) {
				calWalkSucc = false;
			} else {
				calWalkSucc = true;
			}
		}
		return calWalkSucc;
	}

	/**
	 * Only the driving engine has a traffic bar. Null is returned while walking is active, or when
	 * the bar is missing or empty.
	 */
	public List<AMapTrafficStatus> getTrafficStatuses(int offset, int length) {
		if (tbtType == TBT) {
			if (tbt != null) {
				TmcBarItem[] mtBarItem = tbt.createTmcBar(offset, length);
				if (mtBarItem != null && mtBarItem.length > 0) {
					listTmc.clear();
					for (int i = 0; i < mtBarItem.length; i++) {
						TrafficStatus ts = new TrafficStatus(mtBarItem[i]);
						listTmc.add(ts.trafficStatus);
					}
					return listTmc;
				}
			}
		}
		return null;
	}

	public AMapNaviPath getCurrentChosenNaviPath() {
		return currentChosenNaviPath != null ? currentChosenNaviPath.amapNaviPath : null;
	}

	/**
	 * Reads guides from whichever engine is active and refills the shared amapNaviGuides list, so
	 * an earlier returned list changes too.
	 */
	public List<AMapNaviGuide> getNaviGuideList() {
		if (tbtType == TBT) {
			if (tbt != null) {
				NaviGuideItem[] guideItems = tbt.getNaviGuideList();
				if (guideItems != null && guideItems.length > 0) {
					amapNaviGuides.clear();
					for (int i = 0; i < guideItems.length; i++) {
						NaviGuide ng = new NaviGuide(guideItems[i]);
						amapNaviGuides.add(ng.aMapNaviGuide);
					}
					return amapNaviGuides;
				}
			}
		}
		if (tbtType == WTBT) {
			if (wtbt != null) {
				com.autonavi.wtbt.NaviGuideItem[] guideItems = wtbt
						.getNaviGuideList();
				if (guideItems != null && guideItems.length > 0) {
					amapNaviGuides.clear();
					for (int i = 0; i < guideItems.length; i++) {
						NaviGuide ng = new NaviGuide(guideItems[i]);
						amapNaviGuides.add(ng.aMapNaviGuide);
					}
					return amapNaviGuides;
				}
			}
		}
		return null;
	}

	/**
	 * The shared camera list is cleared before any check, so a list returned earlier is emptied
	 * even when this returns null.
	 */
	public List<AMapNaviCamera> getCameras() {
		listCamera.clear();
		if (tbtType == TBT) {
			if (tbt != null) {
				Camera[] camera = tbt.getAllCamera();
				if (camera != null && camera.length > 0) {
					for (int i = 0; i < camera.length; i++) {
						AMapNaviCamera aMapCamera = new AMapNaviCamera(
								camera[i]);
						listCamera.add(aMapCamera);
					}
					return listCamera;
				}
			}
		}
		return null;
	}

	/**
	 * After destroy this creates a new, uninitialised driving engine rather than returning null.
	 */
	public TBT getTBT() {
		if (tbt == null) {
			tbt = new TBT();
		}
		return tbt;
	}

	public void setEmulatorNaviSpeed(int speed) {
		if (tbtEngine != null) {
			tbtEngine.setEmulatorSpeed(speed);
		}
	}

	public void setTimeForOneWord(int time) {
		if (tbt != null) {
			tbt.setTimeForOneWord(time);
		}
		if (wtbt != null) {
			wtbt.setTimeForOneWord(time);
		}
	}

	/**
	 * Registered on both frames so callbacks reach the listener whichever engine is active.
	 */
	public void addAMapNaviListener(AMapNaviListener listener) {
		if (mFrameForTBT != null) {
			mFrameForTBT.addAMapNaviListener(listener);
		}
		if (mFrameForWTBT != null) {
			mFrameForWTBT.addAMapNaviListener(listener);
		}
	}

	public void removeNaviListener(AMapNaviListener listener) {
		if (mFrameForTBT != null) {
			mFrameForTBT.removeNaviListener(listener);
		}
		if (mFrameForWTBT != null) {
			mFrameForWTBT.removeNaviListener(listener);
		}
	}

	public void startGPS() {
		if (gpsManager != null) {
			gpsManager.startGPS();
		}
	}

	public void startGPS(long minTime, int distance) {
		if (gpsManager != null) {
			gpsManager.startGPS(minTime, distance);
		}
	}

	public void stopGPS() {
		if (gpsManager != null) {
			gpsManager.stopGPS();
		}
	}

	/**
	 * Builds currentChosenNaviPath from the engine's currently selected route: totals, strategy,
	 * steps with links, the full coordinate list, and bounds with a center. Engine strategy 5 is
	 * stored as 3.
	 */
	private NaviPath initNaviPath() {
		currentChosenNaviPath = new NaviPath();
		currentChosenNaviPath.setAllLength(tbtEngine.getRouteLength());
		currentChosenNaviPath.setAllTime(tbtEngine.getRouteTime());
		currentChosenNaviPath.setStepsCount(tbtEngine.getSegNum());
		currentChosenNaviPath.setEndPoint(endPoi);
		currentChosenNaviPath.setWayPoint(wayPois);
		if (tbtEngine.getRouteStrategy() == 5) {
			currentChosenNaviPath.setStrategy(3);
		} else {
			currentChosenNaviPath.setStrategy(tbtEngine.getRouteStrategy());
		}
		int stepSize = tbtEngine.getSegNum();
		List<AMapNaviStep> listStep = new ArrayList<AMapNaviStep>();

		List<NaviLatLng> coords = new ArrayList<NaviLatLng>();
		int tollCost = 0;

		// Holds the index of the last point added to coords, so each step gets a start and end
		// index into that list. Example: if step 0 has links of 3 and 2 points, it spans 0..4 and
		// step 1 starts at 5.
		int index = -1;
		double maxlat = Double.MIN_VALUE;
		double maxlon = Double.MIN_VALUE;
		double minlat = Double.MAX_VALUE;
		double minlon = Double.MAX_VALUE;
		int flag = 0;
		if (currentChosenNaviPath.getWayPoint() != null) {
			int wpSize = currentChosenNaviPath.getWayPoint().size();
			currentChosenNaviPath.amapNaviPath.wayPointIndex = new int[wpSize];
		}
		for (int i = 0; i < stepSize; i++) {
			AMapNaviStep aStep = new AMapNaviStep();
			aStep.setChargeLength(tbtEngine.getSegChargeLength(i));
			tollCost = tollCost + tbtEngine.getSegTollCost(i);
			aStep.setTime(tbtEngine.getSegTime(i));
			// Segment arrays hold longitude,latitude pairs, so j+1 is passed first as latitude; a
			// trailing odd value is skipped by the length-1 bound.
			double[] segCoords = tbtEngine.getSegCoor(i);
			List<NaviLatLng> seg = new ArrayList<NaviLatLng>();
			if (segCoords != null) {
				for (int j = 0; j < segCoords.length - 1; j += 2) {
					NaviLatLng l = new NaviLatLng(segCoords[j + 1], segCoords[j]);
					seg.add(l);
				}
			}
			aStep.setCoords(seg);
			aStep.setLength(tbtEngine.getSegLength(i));
			List<AMapNaviLink> links = new ArrayList<AMapNaviLink>();
			int linkSize = tbtEngine.getSegLinkNum(i);
			aStep.setStartIndex(index + 1);
			for (int k = 0; k < linkSize; k++) {
				AMapNaviLink link = new AMapNaviLink();
				link.setLength(tbtEngine.getLinkLength(i, k));
				link.setTime(tbtEngine.getLinkTime(i, k));
				link.setRoadClass(tbtEngine.getLinkRoadClass(i, k));
				link.setRoadType(tbtEngine.getLinkFormWay(i, k));
				link.setRoadName(tbtEngine.getLinkRoadName(i, k));
				link.setTrafficLights((tbtEngine.haveTrafficLights(i, k) == 1));
				double[] linkArr = tbtEngine.getLinkCoor(i, k);
				List<NaviLatLng> linkList = new ArrayList<NaviLatLng>();
				// The bounds and the full coordinate list come only from link points, not from the
				// segment arrays above.
				for (int l = 0; l < linkArr.length - 1; l += 2) {
					double _lon = linkArr[l];
					double _lat = linkArr[l + 1];
					if (maxlat < _lat) {
						maxlat = _lat;
					}
					if (maxlon < _lon) {
						maxlon = _lon;
					}
					if (minlat > _lat) {
						minlat = _lat;
					}
					if (minlon > _lon) {
						minlon = _lon;
					}
					NaviLatLng n = new NaviLatLng(_lat, _lon);
					linkList.add(n);
					coords.add(n);
					index++;
				}

				link.setCoords(linkList);
				links.add(link);
			}
			aStep.setEndIndex(index);
			
			// When the driving engine marks a segment with assist action 35, its end index is
			// written to the next slot of wayPointIndex, which is sized to the waypoint count.
			if (currentChosenNaviPath.getWayPoint() != null) {
				if (tbtType == TBT && tbt.getSegNaviAction(i).m_AssitAction == 35) {
					currentChosenNaviPath.amapNaviPath.wayPointIndex[flag] = index;
					flag++;
				}
			}

			aStep.setLinks(links);
			listStep.add(aStep);
		}
		currentChosenNaviPath.getMaxCoordForPath().setLatitude(maxlat);
		currentChosenNaviPath.getMaxCoordForPath().setLongitude(maxlon);
		currentChosenNaviPath.getMinCoordForPath().setLatitude(minlat);
		currentChosenNaviPath.getMinCoordForPath().setLongitude(minlon);

		currentChosenNaviPath.setTollCost(tollCost);
		currentChosenNaviPath.setListStep(listStep);
		// The route's first link point becomes the start point; an empty route leaves it unset.
		if (coords != null && coords.size() > 0) {
			NaviLatLng naviLatLng = coords.get(0);
			currentChosenNaviPath.setStartPoint(naviLatLng);
		}
		currentChosenNaviPath.setList(coords);
		NaviLatLng center = NaviUtil.getCenter(currentChosenNaviPath
				.getMinCoordForPath().getLatitude(),
				currentChosenNaviPath.getMinCoordForPath().getLongitude(),
				currentChosenNaviPath.getMaxCoordForPath().getLatitude(),
				currentChosenNaviPath.getMaxCoordForPath().getLongitude());
		// If building the bounds fails, the error is logged and the bounds stay unset, while the
		// center is still set.
		try {
			LatLng min = new LatLng(currentChosenNaviPath.getMinCoordForPath()
					.getLatitude(), currentChosenNaviPath.getMinCoordForPath()
					.getLongitude());
			LatLng max = new LatLng(currentChosenNaviPath.getMaxCoordForPath()
					.getLatitude(), currentChosenNaviPath.getMaxCoordForPath()
					.getLongitude());
			LatLngBounds bounds = new LatLngBounds(min, max);
			currentChosenNaviPath.setBounds(bounds);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		currentChosenNaviPath.setCenter(center);
		return currentChosenNaviPath;
	}

	/**
	 * Marks GPS as ready, which the start-less drive request needs. It splits the fix time into
	 * calendar fields, adding 1 to the zero-based month. Speed is converted from m/s by
	 * multiplying by 3.6, so 10 m/s becomes 36.
	 */
	public void setGpsInfo(int gpsStatus, Location location) {
		isGpsReady = true;
		Calendar cal = Calendar.getInstance(Locale.CHINA);
		cal.setTimeInMillis(location.getTime());
		int gpsYear = cal.get(Calendar.YEAR);
		int gpsMonth = cal.get(Calendar.MONTH) + 1;
		int gpsDay = cal.get(Calendar.DAY_OF_MONTH);
		int gpsHour = cal.get(Calendar.HOUR_OF_DAY);
		int gpsMiniter = cal.get(Calendar.MINUTE);
		int gpsSecond = cal.get(Calendar.SECOND);
		if (tbtType == TBT) {
			tbt.setGPSInfo(gpsStatus, location.getLongitude(),
					location.getLatitude(), location.getSpeed() * 3.6,
					location.getBearing(), gpsYear, gpsMonth, gpsDay, gpsHour,
					gpsMiniter, gpsSecond, 1, location.getAccuracy(), 0);
		}
		// The walking engine receives fixes only during GPS navigation, with accuracy truncated to
		// an int.
		if (tbtType == WTBT && startNaviType == NAVI_TYPE_GPS) {
			wtbt.setGPSInfo(gpsStatus, (int) location.getAccuracy(), 0.0,
					location.getLongitude(), location.getLatitude(),
					location.getSpeed() * 3.6, location.getBearing(), gpsYear,
					gpsMonth, gpsDay, gpsHour, gpsMiniter, gpsSecond);
		}
	}

	/**
	 * The yaw-reroute flag goes to both frames, while the traffic-jam flag below goes only to the
	 * driving frame.
	 */
	void setReCalculateRouteForYaw(boolean reCalculateRouteForYaw) {
		if (mFrameForTBT != null)
			mFrameForTBT.setReCalculateRouteForYaw(reCalculateRouteForYaw);
		if (mFrameForWTBT != null)
			mFrameForWTBT.setReCalculateRouteForYaw(reCalculateRouteForYaw);
	}

	void setReCalculateRouteForTrafficJam(boolean reCalculateRouteForTrafficJam) {
		if (mFrameForTBT != null)
			mFrameForTBT
					.setReCalculateRouteForTrafficJam(reCalculateRouteForTrafficJam);
	}

	/**
	 * Switches to the driving engine and starts GPS even when tbt is null.
	 */
	public void setDetectedMode(int detectedMode) {
		tbtType = TBT;
		tbtEngine = tbt;

		if (tbt != null) {
			tbt.setDetectedMode(detectedMode);
		}
		startGPS();
	}

	/**
	 * Returns the engine's result, or -1 if there is no engine or the selection fails; on success
	 * currentChosenNaviPath is rebuilt.
	 */
	public int selectRoute(int index) {// 导航选路
		int select = -1;
		if (tbtEngine != null) {
			select = tbtEngine.selectRoute(index);
			if (select != -1) {
				initNaviPath();
			} else {
				select = -1;
			}
		} else {
			select = -1;
		}
		return select;
	}

	/**
	 * Route ids from the active engine, which selectRoute and createRoutes take as input.
	 */
	public int[] getAllRouteID() {// 获得路径ID
		return tbtEngine.getAllRouteID();
	}

	/**
	 * Clears only the cached path object; the engine's route is left as it is.
	 */
	public void routeDestroy() {
		this.currentChosenNaviPath = null;
	}

	public void setTrafficStatusUpdateEnabled(boolean enabled) {
		if (tbt != null)
			if (enabled) {
				tbt.openTMC();
			} else {
				tbt.closeTMC();
			}
	}

	public void setTrafficInfoUpdateEnabled(boolean enabled) {
		if (tbt != null)
			if (enabled) {
				tbt.openTrafficRadio();
			} else {
				tbt.closeTrafficRadio();
			}
	}

	public void setCameraInfoUpdateEnabled(boolean enabled) {
		if (tbt != null)
			if (enabled) {
				tbt.openCamera();
			} else {
				tbt.closeCamera();
			}
	}

	/**
	 * Sets the "guidemode" engine parameter; true only when an engine exists and returns 1.
	 */
	public boolean setBroadcastMode(int mode) {
		if (tbtEngine != null) {
			return tbtEngine.setParam("guidemode", Integer.toString(mode)) == 1;
		} else {
			return false;
		}
	}

	public void switchParallelRoad() {
		if (tbt != null)
			tbt.switchParallelRoad();
	}

	/**
	 * Holds the context weakly, so a queued message does not keep it alive; messages that arrive
	 * after it is collected are dropped.
	 */
	static class AuthResultToastHandler extends Handler {
		private WeakReference<Context> mContextWeakReference = null;

		public AuthResultToastHandler(Context context) {
			this.mContextWeakReference = new WeakReference<Context>(context);
		}

		/**
		 * Prepares a looper on the calling thread; the exception thrown if one already exists is
		 * caught and logged.
		 */
		public AuthResultToastHandler(Context context, Looper looper) {
			super(looper);
			this.mContextWeakReference = new WeakReference<Context>(context);
			try {
				Looper.prepare();
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}

		@Override
		public void handleMessage(Message msg) {
			String infoMessage = "";
			try {
				infoMessage = (String) msg.obj;
				Context context = mContextWeakReference.get();
				if (context == null) {
					return;
				}
				Toast.makeText(context, infoMessage, Toast.LENGTH_SHORT).show();
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Configures and starts the collector only if it is not already running: a 20000 scan
	 * interval, size 768, and upload enabled when nothing is pending. Exceptions are logged.
	 */
	private void start3rdCM() {
		if (!collStarted()) {
			try {
				cm3rd.setWifiScanFreq(20000);
				setCollSize();// 设置收集器大小
				collFileSwitch();
				cm3rd.start();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * False when there is no collector or when asking it throws.
	 */
	private boolean collStarted() {
		boolean bStart = false;
		try {
			bStart = !collInstanced() ? false : cm3rd.isStarted();
		} catch (Exception e) {
		}

		return bStart;
	}

	private boolean collInstanced() {
		return cm3rd != null;
	}

	private void setCollSize() {
		if (collInstanced()) {
			try {
				cm3rd.setCollectorSize(768);
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Acts only when the collector exists and reports zero or fewer pending uploads; then it
	 * re-enables uploading.
	 */
	private void collFileSwitch() {
		if (!collInstanced() || (collInstanced() && cm3rd.getLeftUploadNum() <= 0)) {
			try {
				if (collInstanced()) {
					cm3rd.setUploadEnabled();
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	private void stop3rdCM() {
		if (collStarted()) {
			try {
				cm3rd.destroy();
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 注册网络连接变化监听
	 */
	private void initBroadcastListener() {
		// Captures the Wi-Fi and connectivity managers that wifiAccess relies on; until this runs,
		// wifiManager is null and wifiAccess returns false.
		try {
			wifiManager = (WifiManager) mContext.getApplicationContext()
					.getSystemService(Context.WIFI_SERVICE);

			cm = (ConnectivityManager) mContext.getApplicationContext()
					.getSystemService(Context.CONNECTIVITY_SERVICE);

			IntentFilter intentFilter = new IntentFilter();
			intentFilter
					.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			mContext.registerReceiver(myBroadcastRece, intentFilter);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * True only when Wi-Fi is enabled, the active network is connected Wi-Fi, and the connection
	 * info passes wifiUseful; any exception gives false.
	 */
	private boolean wifiAccess() {
		if (wifiManager == null) {
			return false;
		}

		if (!wifiEnabled()) {
			return false;
		}

		try {
			if (getNetT(cm.getActiveNetworkInfo()) != ConnectivityManager.TYPE_WIFI) {
				return false;
			}

			if (!wifiUseful(wifiManager.getConnectionInfo())) {
				return false;
			}
		} catch (Throwable e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}

	/**
	 * Returns -1 for a missing, unavailable or disconnected network, and otherwise the network's
	 * type.
	 */
	public static int getNetT(NetworkInfo ni) {
		return (ni == null || !ni.isAvailable() || !ni.isConnected()) ? -1
				: ni.getType();
	}

	public boolean wifiEnabled() {
		if (wifiManager == null) {
			return false;
		}

		boolean bE = false;
		try {
			bE = wifiManager.isWifiEnabled();
		} catch (Throwable e) {
			e.printStackTrace();
			return false;
		}

		return bE;
	}

	/**
	 * Rejects a missing or empty BSSID, a null or empty SSID, an all-zero BSSID, and a BSSID
	 * containing " :".
	 */
	private boolean wifiUseful(WifiInfo wi) {
		boolean bUseful = true;

		if (wi == null || TextUtils.isEmpty(wi.getBSSID())) {
			bUseful = false;
		} else if (wi.getSSID() == null) {
			bUseful = false;
		} else if (wi.getBSSID().equals("00:00:00:00:00:00")) {
			bUseful = false;
		} else if (wi.getBSSID().contains(" :")) {
			bUseful = false;
		} else if (TextUtils.isEmpty(wi.getSSID())) {
			bUseful = false;
		}

		return bUseful;
	}

	/**
	 * Starts or stops the upload timer, then returns the collector's pending upload count, or -1
	 * without a collector.
	 */
	private int setUpload(boolean b, int iSize) {
		if (!b) {
			stopUp();
		} else {
			startUp(iSize);
		}

		return !collInstanced() ? -1 : cm3rd.getLeftUploadNum();
	}

	/**
	 * Creates the task and timer only once. The timer ticks every 2000 ms after a 2000 ms delay,
	 * and each tick uploads if Wi-Fi passes the checks and stops the timer otherwise. Example:
	 * with lStarted at 5000, ticks before boot time 15000 do nothing.
	 */
	private void startUp(final int iSize) {
		collFileSwitch();

		if (timerTaskU == null) {
			timerTaskU = new TimerTask() {
				@Override
				public void run() {
					// Lowers the timer thread's priority so uploads yield to other work.
					Thread.currentThread().setPriority(
							Thread.MIN_PRIORITY);

					if (NaviUtil.getTimeBoot() - lStarted >= 10000) {
						if (wifiAccess()) {
							up(iSize);
						} else {
							stopUp();
						}
					}
				}
			};
		}

		if (timerU == null) {
			timerU = new Timer("T-U", false);
			timerU.schedule(timerTaskU, 2000, 2000);
		}
	}

	/**
	 * Cancels and nulls both objects, because a cancelled Timer or TimerTask cannot be scheduled
	 * again; the next startUp builds new ones.
	 */
	private void stopUp() {
		if (timerTaskU != null) {
			timerTaskU.cancel();
			timerTaskU = null;
		}
		if (timerU != null) {
			timerU.cancel();
			timerU.purge();
			timerU = null;
		}
	}

	/**
	 * Tells the collector about the pending upload, takes its report, posts it, and reports
	 * success (u=1) or failure (u=0) back with the same iD. iD depends on iSize, and for 2 it also
	 * depends on whether Wi-Fi still passes.
	 */
	private void up(int iSize) {
		if (collInstanced()) {
			try {
				setCollSize();
				int iD = 70254591;

				switch (iSize) {
				case 0:
					iD = 70254591;
					break;
				case 1:
					iD = 674234367;

					break;
				case 2:
					if (!wifiAccess()) {
						iD = 674234367;
					} else {
						iD = 2083520511;
					}

					break;
				}

				cm3rd.callBackWrapData(null, genCollJson(1, iD, 1));
				wdU = cm3rd.getWrapData();
				if (wdU != null) {
					byte[] ba = wdU.getReport();
					String str = uploadDataAcquired(ba, mContext);
					if (collInstanced()) {
						// Only the exact response "true" counts as success; null, empty or any
						// other text is a failure.
						if (!TextUtils.isEmpty(str) && str.equals("true")) {
							cm3rd.callBackWrapData(wdU,
									genCollJson(1, iD, 1));

							// On the same day the report size is added to the byte total; on a new
							// day the total restarts at this report's size. The count grows either
							// way. Example: [D,500,4] plus a 200-byte report on day D gives
							// [D,700,5], and on day D2 gives [D2,200,6].
							String strToday = NaviUtil.formatUTC(0,
									"yyyyMMdd");
							if (strToday.equals(String
									.valueOf(iaColUp[0]))) {
								iaColUp[1] += ba.length;
							} else {
								try {
									iaColUp[0] = Integer
											.parseInt(strToday);
								} catch (Throwable e) {
									iaColUp[0] = 0;
									iaColUp[1] = 0;
									iaColUp[2] = 0;
								}

								iaColUp[1] = ba.length;
							}
							++iaColUp[2];
							setColUpHist();
						} else {
							++iUpFail;
							cm3rd.callBackWrapData(wdU,
									genCollJson(1, iD, 0));
						}
					}
				}

				// Uploading stops once nothing is pending or after 3 total failures.
				collFileSwitch();
				if (collInstanced() && cm3rd.getLeftUploadNum() == 0) {
					stopUp();
				} else if (iUpFail >= 3)
				{
					stopUp();
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Builds the collector callback JSON {"e":iE,"d":iD,"u":iU}; up passes u as 1 for success and
	 * 0 for failure.
	 */
	private String genCollJson(int iE, int iD, int iU) throws Exception {
		JSONObject jo = new JSONObject();
		jo.put("e", iE);
		jo.put("d", iD);
		jo.put("u", iU);

		return jo.toString();
	}

	/**
	 * Skips saving while the day value is 0. Otherwise it joins the three fields, for example
	 * "D,700,5", encodes them in Base64 under "coluphist", and applies the change.
	 */
	private void setColUpHist() {
		if (mContext == null || iaColUp[0] == 0) {
			return;
		}

		SharedPreferences sp = mContext.getSharedPreferences("pref",
				Context.MODE_PRIVATE);
		if (sp == null) {
			return;
		}

		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < iaColUp.length; ++i) {
			sb.append(iaColUp[i]).append(",");
		}
		try {
			sb.deleteCharAt(sb.length() - 1);
			String str = Encrypt.encodeBase64(sb.toString().getBytes("utf-8"));
			applySharedPreference(sp.edit().putString("coluphist", str));
		} catch (Throwable e) {
			e.printStackTrace();
		}

		sb.delete(0, sb.length());
	}

	/**
	 * Reverses setColUpHist. If the stored text is malformed or has fewer than 3 fields, the entry
	 * is removed, and any fields parsed before the error keep their new values.
	 */
	private void getColUpHist(SharedPreferences sp) {
		if (mContext == null) {
			return;
		}

		SharedPreferences spU = mContext.getSharedPreferences("pref",
				Context.MODE_PRIVATE);
		if (spU == null || !spU.contains("coluphist")) {
			return;
		}

		try {
			String str = new String(Base64.decode(spU.getString(
					"coluphist", null), Base64.DEFAULT),
							"utf-8");
			String[] saColUp = str.split(",");
			for (int i = 0; i < 3; ++i) {
				iaColUp[i] = Integer.parseInt(saColUp[i]);
			}
		} catch (Throwable e) {
			e.printStackTrace();
			spU.edit().remove("coluphist").commit();
		}
	}

	/**
	 * Returns null with no connected network. Otherwise it makes up to 3 attempts, each a gzipped
	 * octet-stream POST to the collection URL, and stops at the first non-null response; only
	 * AMapCoreException leads to a retry, and other errors are rethrown. An empty response also
	 * yields null.
	 */
	public String uploadDataAcquired(byte[] ba, Context ctx) throws Exception {
		String strResult = "";
		String returnResult = "";

		NetworkInfo ni = NaviUtil.getNetWorkInfo(ctx);
		if (getNetT(ni) == -1) {
			return null;
		}

		StringBuffer DAQUrlStringBuffer = new StringBuffer();
		DAQUrlStringBuffer.append(NaviUtil.DAQUrl);
		boolean bSuccess = false;

		NetManger netManager = NetManger.getInstance(false);
		for (int i = 0; i < 3 && !bSuccess; ++i) {
			Map<String, String> aMapHeaders = new HashMap<String, String>();

			TBTRequest request = new TBTRequest();
			aMapHeaders.clear();
			aMapHeaders.put("Content-Type", "application/octet-stream");
			aMapHeaders.put("gzipped", "1");
			request.setHeaders(aMapHeaders);
			request.setUrl(DAQUrlStringBuffer.toString());
			byte[] baCompress = NaviUtil.gz(ba);
			request.setEntityByte(baCompress);
			request.setProxy(ProxyUtil.getProxy(mContext));

			try {
				strResult = new String(netManager.makeSyncPostRequest(request),
						"utf-8");
				if (strResult != null) {
					bSuccess = true;
				}
			} catch (AMapCoreException e) {
				e.printStackTrace();
				if (!TextUtils.isEmpty(strResult)) {
					bSuccess = true;
				}
			} catch (Throwable e) {
				throw e;
			}
		}

		DAQUrlStringBuffer.delete(0, DAQUrlStringBuffer.length());

		if (strResult.equals("")) {
			returnResult = null;
		} else {
			returnResult = strResult;
		}

		return returnResult;
	}

	// 上报导航行为
	private void upLoadAction(String dataUsage) {
		// Reports the given usage tag asynchronously: a sorted query with the app key is encoded
		// as UTF-8 and queued on the two-thread pool, which is fetched here so this also works
		// before initEngine. Failures are only logged.
		try {
			String actionUrl = "https://apiinit.amap.com/v3/log/init";
			StringBuffer requestbuffer = new StringBuffer();
			String sortbuffer = Utils.sortParams("resType=json&encode=UTF-8&key="
					+ AppInfo.getKey(mContext));
			requestbuffer.append(sortbuffer);

			byte[] requestBytes = requestbuffer.toString().getBytes("UTF-8");

			threadPool = ThreadPool.getInstance(2);
			NaviActionTask netTask = new NaviActionTask(this, mContext,
					actionUrl, 0, dataUsage, 21, 0,
					requestBytes);
			threadPool.addTask(netTask);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Goes straight to the driving engine, whichever engine is active.
	 */
	public int switchNaviRoute(int offlineid, int bOnlinePriorityFlag){
		return tbt.switchNaviRoute(offlineid, bOnlinePriorityFlag);
	}
	
	/**
	 * Returns the stored uid, "" when none is stored, or null if reading preferences fails.
	 */
	String getPrefsLocation(Context cxt) {
		String uid = null;

		try {
			SharedPreferences sp = cxt.getSharedPreferences(
					"navigation_uid", Context.MODE_PRIVATE);
			if (sp == null) {
				return uid;
			}

			uid = sp.getString("uid", "");
		} catch (Throwable e) {
			e.printStackTrace();

			uid = null;
		}

		return uid;
	}

	/**
	 * Stores the generated id under "uid" so later inits reuse the same id.
	 */
	void setPrefsLocation(Context cxt, String wb) {
		try {
			SharedPreferences sp = cxt.getSharedPreferences(
					"navigation_uid", Context.MODE_PRIVATE);
			if (sp == null) {
				return;
			}

			SharedPreferences.Editor e = sp.edit();
			e.putString("uid", wb);

			applySharedPreference(e);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Uses the asynchronous apply, found once by reflection and cached. On API level 9 or higher,
	 * if reflection fails, and on older levels, it falls back to the blocking commit.
	 */
	private void applySharedPreference(SharedPreferences.Editor edit) {
		if (edit == null) {
			return;
		}

		if (Build.VERSION.SDK_INT >= 9)
			try {
				// 通过反射调用 apply
				if (null == sMethodOfApplySharedPreference) {
					Class<?> clazzEditor = Class
							.forName("android.content.SharedPreferences$Editor");
					sMethodOfApplySharedPreference = clazzEditor
							.getDeclaredMethod("apply");
				}

				sMethodOfApplySharedPreference.invoke(edit);
			} catch (Throwable e) {
				e.printStackTrace();

				edit.commit();
			}
		else {
			edit.commit();
		}
	}

	/**
	 * Reads the current guidance info from the driving frame only.
	 */
	NaviInfo getNaviInfo() {
		return mFrameForTBT.getNaviInfo();
	}


}
