/*
 * Gathers a device profile (hardware, CPU, memory, storage, screen, OS and baseband versions, SIM
 * data, accounts, network and battery) and turns it into an environment request that is sent
 * through EnvSender or written to the unsent directory. init fills the profile in a fixed order,
 * registers receivers and a settings observer that keep battery, network, account and permission
 * fields current, and then calls Agnes.reportEnv. buildMessage builds the full profile once; after
 * that only keys queued in updateInfo produce update requests. Preferences named agnes cache the
 * boot id, IMEI and baseband version across runs, and a retry thread fills in a real IMEI when
 * init found none.
 */
package com.letv.tracker2.agnes;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Handler;
import android.os.StatFs;
import android.os.SystemClock;
import android.os.storage.StorageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.WindowManager;

import com.letv.tracker.env.Battery;
import com.letv.tracker.env.Bootup;
import com.letv.tracker.env.CameraBean;
import com.letv.tracker.env.ExternalStorage;
import com.letv.tracker.env.Hardware;
import com.letv.tracker.env.Network;
import com.letv.tracker.env.OS;
import com.letv.tracker.env.Phone;
import com.letv.tracker.env.Screen;
import com.letv.tracker.env.SimCard;
import com.letv.tracker.error.ExceptionHandler;
import com.letv.tracker.msg.RequestBuilder;
import com.letv.tracker.msg.proto.EnvironmentRequestProto;
import com.letv.tracker.msg.recorder.MessageUtil;
import com.letv.tracker.msg.sbean.Message;
import com.letv.tracker.msg.sender.EnvSender;
import com.letv.tracker.util.Algorithm;
import com.letv.tracker.util.AndroidSysUtil;
import com.letv.tracker.util.TrackerLog;
import com.letv.tracker2.enums.MsgType;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Implements Message's buildMessage, sendToServer and saveToLocal, which all share the single
 * pending request held in toSend.
 */
public final class Environment extends Message {

	private static final String TAG = "AgnesTracker_Environment";

	/**
	 * Kernel files read for CPU architecture (first line of cpuinfo), total memory (first line of
	 * meminfo) and core count (cpuN entries under the cpu directory).
	 */
	private static final String CPU_INFO = "/proc/cpuinfo";
	private static final String MEM_INFO = "/proc/meminfo";
	private static final String CPU_PATH = "/sys/devices/system/cpu/";

	/**
	 * Keys into the property map returned by AndroidSysUtil.getProps; a missing key yields null
	 * from the map, and that null reaches the setters as is.
	 */
	private static final String PROPERTY_LETV_BRANCH = "ro.letv.release.branch";
	private static final String PROPERTY_LETV_RELEASE = "ro.letv.release.tag";
	private static final String PROPERTY_BUILD_MODEM_VERSION = "gsm.version.baseband";
	private static final String PROPERTY_BUILD_ID = "ro.build.id";
	private static final String PROPERTY_ANDROID_VERSION = "ro.build.version.release";
	
	private static final String PROPERTY_BUILD_TAG = "ro.build.tags";
	private static final String PROPERTY_BUILD_INCREMENTAL = "ro.build.version.incremental";

	/**
	 * Telephony service, looked up in init by polling until non-null and lazily again in update;
	 * used for operator, network type, number, IMSI and IMEI.
	 */
	private TelephonyManager tm;
	/**
	 * The agnes preferences cache startTime and startId, imei and cp_version; the editor is
	 * committed right after each write so values survive a process restart.
	 */
	private SharedPreferences prefs;
	private SharedPreferences.Editor prefEditor;

	/**
	 * Pending request: null means nothing is built yet; buildMessage fills it and sendToServer or
	 * saveToLocal consumes it and sets it back to null.
	 */
	private EnvironmentRequestProto.EnvironmentRequest toSend;

	/**
	 * Profile parts filled by init, update and the broadcast receivers.
	 */
	private Hardware hardware;
	private OS os;
	private Network network;
	/**
	 * Changed fields waiting to go out as an update request after the full report; TreeMap keeps
	 * the keys sorted. The retry thread writes under the Environment lock, the same lock
	 * buildMessage holds while it reads and resets the map.
	 */
	private Map<String, String> updateInfo = new TreeMap<String, String>();

	private Bootup bootup;
	private Phone phone;

	/**
	 * Value of the LEUI_EXP_PROGRAM_ENABLED system setting; volatile because the ContentObserver
	 * writes it on its Handler's thread while isUserAllowed may read it on another.
	 */
	private volatile int dataTransfer;

	private Context context;

	/**
	 * Both start true and turn false only when initBootInfo finds the same boot as the stored one;
	 * isFirstUpdate gates the retry thread's update report.
	 */
	private boolean isFirstLaunch = true;
	private boolean isFirstUpdate = true;

	/**
	 * Collector constructor: only hardware, os and network are created here; bootup and phone are
	 * set later by init.
	 */
	Environment() {

		hardware = new Hardware();
		os = new OS();
		network = new Network();
	}

	/**
	 * Wraps an already built request; hardware, os and network stay null, so this instance only
	 * carries req through buildMessage and the send or save path.
	 */
	Environment(EnvironmentRequestProto.EnvironmentRequest req) {

		toSend = req;
	}

	/**
	 * Chooses what to send. With no pending request, the first call builds the full profile; later
	 * calls build an update only if updateInfo has keys, otherwise toSend stays null. A pending
	 * request without a network type gets it from RequestBuilder.updateNetWorkType. Any exception
	 * is logged, not thrown.
	 */
	@Override
	public synchronized void buildMessage() {
		try {
			if (toSend == null) {
				if (!isReported()) {
					// Marked before building, so a build that throws still leaves reported true
					// and later calls go to the update branch.
					setReported(true);
					toSend = RequestBuilder.build(this);
				} else if (!updateInfo.isEmpty()) {
					toSend = RequestBuilder.buildUpdate(this);
					// Resetting right after the build means queued keys are sent once; keys added
					// later land in a fresh map.
					clearUpdateInfo();
				}
			} else if (!toSend.hasNetworkType()) {
				toSend = RequestBuilder.updateNetWorkType(toSend);
			}
		} catch (Exception ex) {

			TrackerLog.error(TAG, "", "buildMessage error", ex);
		}
	}

	/**
	 * Returns true only when a request was built and handed to EnvSender; toSend is nulled
	 * afterwards so the same request is not sent twice. Returns false when buildMessage had
	 * nothing to build, such as after the full report with an empty updateInfo.
	 */
	@Override
	public boolean sendToServer(int queueId) {
		boolean blnres = false;
		buildMessage();
		if (toSend != null) {
			EnvSender.getInstance().send(toSend);
			toSend = null;
			TrackerLog.log(TAG, "",
					"env:@" + Integer.toHexString(hashCode()) + ",Send success.");
			blnres = true;
		}
		return blnres;
	}

	/**
	 * Builds the pending request as sendToServer does, but writes its protobuf bytes into the
	 * unsent directory. The name joins MsgType.Environment, the priority, a literal 2 and the
	 * request's current time with underscores, so priority 3 gives
	 * <unsent>/<type>_3_2_<currentTime>, which MessageUtil.getSaveFileName then adjusts.
	 */
	@Override
	public synchronized void saveToLocal(int pri) {
		TrackerLog.log(TAG, "", "saveToLocal:env");
		buildMessage();
		if (toSend != null) {
			String spath = MessageUtil.getUnsentPath();
			String sfile = spath + "/" + MsgType.Environment + "_" + pri + "_" + 2 + "_"
					+ toSend.getCurrentTime();
			sfile = MessageUtil.getSaveFileName(sfile);
			TrackerLog.log(TAG, "", "saveToLocal:" + sfile);
			FileOutputStream fo = null;
			try {
				fo = new FileOutputStream(sfile);
				toSend.writeTo(fo);

			} catch (Exception ex) {

				TrackerLog.error(TAG, "", "saveToLocal:" + sfile + " failed", ex);
			} finally {
				if (fo != null) {
					try {

						fo.close();
					} catch (Exception exx) {

						TrackerLog.error(TAG, "", "close file outputstream error", exx);
					}
				}
			}
			// Cleared even when the write failed, so this instance writes a given request at most
			// once.
			toSend = null;
		}
	}

	public Hardware getHardware() {

		return hardware;
	}

	public OS getOS() {

		return os;
	}

	public Network getNetwork() {

		return network;
	}

	public Bootup getBootup() {

		return bootup;
	}

	public void setPhone(Phone phone) {

		this.phone = phone;
	}

	public Phone getPhone() {

		return phone;
	}

	/**
	 * Always true for hardware types 16 to 31. Otherwise true when the battery level is unknown
	 * (-1), above 15 percent, or charging. Example: status 10 and not charging gives false; status
	 * 16 gives true.
	 */
	public boolean getBatteryAvailable() {
		boolean blnResult = false;
		byte hwtype = Agnes.getInstance().getHwType();

		if (hwtype >= 16 && hwtype <= 31) {
			blnResult = true;
		} else if (hardware.getBattery().getStatus() == -1
				|| hardware.getBattery().getStatus() > 15 || hardware.getBattery().isCharging()) {
			blnResult = true;
		} else {
			blnResult = false;
		}

		return blnResult;
	}

	/**
	 * True only when the setting equals 1; a missing setting reads as 0 in readUserPermission, so
	 * the default is false.
	 */
	public boolean isUserAllowed() {

		return dataTransfer == 1;
	}

	/**
	 * Returns the live map, not a copy; clearUpdateInfo swaps in a new map, so a reference taken
	 * earlier keeps the old entries.
	 */
	public Map<String, String> getUpdateInfo() {

		return updateInfo;
	}

	public void clearUpdateInfo() {

		updateInfo = new TreeMap<String, String>();
	}

	/**
	 * Set once the full profile has been built; guarded by this object's lock so the retry thread
	 * sees buildMessage's write.
	 */
	private boolean reported;

	public synchronized void setReported(boolean reported) {

		this.reported = reported;
	}

	public synchronized boolean isReported() {

		return this.reported;
	}

	/**
	 * Undoes what init registered and needs the context init stored. The observer is skipped if
	 * readUserPermission never created it; each receiver goes through unregister, which logs
	 * instead of throwing when it was never registered. One unregister call removes all four
	 * account filters added for accountChangeReceiver.
	 */
	public void cleanup() {

		if (dataTransferObserver != null) {
			context.getContentResolver().unregisterContentObserver(dataTransferObserver);
		}
		unregister(mBatInfoReveiver);
		unregister(mWifiInfoReveiver);
		unregister(accountChangeReceiver);
	}

	private void unregister(BroadcastReceiver receiver) {
		try {
			context.unregisterReceiver(receiver);
		} catch (Exception ex) {
			Log.e(TAG, "Failed to unregister receiver", ex);
		}
	}

	/**
	 * Refreshes the fields that can change at runtime: root flag and the first SIM's operator,
	 * network type, number and IMSI. Returns early only when tm is still null and init never set a
	 * context. With an existing phone, card 0 is edited and put back so its IMEI and zone stay;
	 * without one, a new phone with a single card lacking IMEI and zone is created. Telephony
	 * failures, a null tm included, are logged, not thrown.
	 */
	public void update() {
		if (tm == null) {
			if(context == null){
				return;
			}
			try {
				tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			} catch (Exception ex) {
				TrackerLog.error(TAG, "", "Failed to update environment info", ex);
			}
		}
		os.setIsRoot(AndroidSysUtil.isRoot());
		try {
			if (phone != null) {
				SimCard card1 = (SimCard) phone.getCards().get(0);
				card1.setOperator(tm.getNetworkOperatorName());
				card1.setNetworkType(getNetworkName(tm.getNetworkType()));
				card1.setNumber(tm.getLine1Number());
				card1.setIMSI(tm.getSubscriberId());
				phone.replaceCard(0, card1);
			} else {
				phone = new Phone();
				SimCard card1 = new SimCard();
				card1.setOperator(tm.getNetworkOperatorName());
				card1.setNetworkType(getNetworkName(tm.getNetworkType()));
				card1.setNumber(tm.getLine1Number());
				card1.setIMSI(tm.getSubscriberId());
				phone.add(card1);
			}
		} catch (Exception e) {
			TrackerLog.error(TAG, "", "Update failed! Failed to get Simcards");
		}

	}

	/**
	 * Derives a boot timestamp as wall-clock time minus time since boot, which stays about
	 * constant within one boot. If the stored startTime is within 3000 ms either way, the stored
	 * startId is reused and both first flags go false; otherwise a new 32-hex-character id is made
	 * and stored. Example: stored 1,000,000 and computed 1,001,500 differ by 1500, so the id is
	 * kept; 1,004,000 would make a new one.
	 */
	private void initBootInfo() {
		long time = System.currentTimeMillis() - SystemClock.elapsedRealtime();
		long startTime = prefs.getLong("startTime", 0);
		String startId = prefs.getString("startId", "");
		if (startId.isEmpty() || time - startTime >= 3000 || time - startTime <= -3000) {
			startId = UUID.randomUUID().toString().replace("-", "");
			bootup = new Bootup(startId, time);

			prefEditor.putLong("startTime", time);
			prefEditor.putString("startId", startId);
			prefEditor.commit();
		} else {
			bootup = new Bootup(startId, startTime);
			isFirstLaunch = false;
			isFirstUpdate = false;
		}
		// Handed to RequestBuilder whether the id is new or reused.
		RequestBuilder.setStartId(startId);
		Log.i(TAG, "Start id " + startId);
	}

	private void registerBroadcasts() {

		// One receiver each for battery and connectivity, and accountChangeReceiver shared by the
		// four account actions.
		context.registerReceiver(mBatInfoReveiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		context.registerReceiver(mWifiInfoReveiver, new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION));
		context.registerReceiver(accountChangeReceiver, new IntentFilter(LETV_ACCOUNT_LOGIN));
		context.registerReceiver(accountChangeReceiver, new IntentFilter(LETV_ACCOUNT_LOGOUT));
		context.registerReceiver(accountChangeReceiver, new IntentFilter(LETV_ACCOUNT_LOGOUT_SAVE));
		context.registerReceiver(accountChangeReceiver, new IntentFilter(
				LETV_ACCOUNT_TOKEN_UPDATE));
	}

	/**
	 * Uses ro.build.id from the property map when one was read, otherwise Build.DISPLAY; a map
	 * lacking that key sets a null version. Brand, model and the fixed type Phone come from Build.
	 */
	private void getHardwareInfo(Map<String, String> props) {

		if (props != null) {
			String build_v = props.get(PROPERTY_BUILD_ID);
			hardware.getVendor().getVersion().setVersion(build_v);
		} else {
			hardware.getVendor().getVersion().setVersion(Build.DISPLAY);
		}
		hardware.getVendor().setName(Build.BRAND);
		hardware.setModel(Build.MODEL);
		hardware.setType(Hardware.Type.Phone);
	}

	/**
	 * Android version and release branch come only from the property map. The baseband version
	 * prefers the prefs cache; on a miss it is read from the map and cached only when present, so
	 * a missing value is tried again on the next init and may be filled by the IMEI retry thread.
	 */
	private void getOSInfo(Map<String, String> props) {
		os.setType(OS.Type.Android);
		if (props != null) {
			os.getVersion().setVersion(props.get(PROPERTY_ANDROID_VERSION));
			os.setReleaseBranch(props.get(PROPERTY_LETV_BRANCH));
		} else {
			Log.e(TAG, "Failed to get os version and letv release branch");
		}

		String cp_v = prefs.getString("cp_version", "");
		if (!cp_v.isEmpty()) {
			os.setBaseBandVersion(cp_v);
			Log.i(TAG, "Get cp version from cache");
		} else {
			if (props != null) {
				cp_v = props.get(PROPERTY_BUILD_MODEM_VERSION);
				if (cp_v != null) {
					os.setBaseBandVersion(props.get(PROPERTY_BUILD_MODEM_VERSION));
					prefEditor.putString("cp_version", cp_v);
					prefEditor.commit();
				}
			} else {
				Log.e(TAG, "Failed to get baseband version now");
			}
		}
		os.setIsRoot(AndroidSysUtil.isRoot());
	}

	/**
	 * Builds a new single-card phone. phone is assigned before getIMEI, which may start the retry
	 * thread that later edits card 0; the zone comes from the Agnes configuration.
	 */
	private void getPhoneInfo() {
		phone = new Phone();
		SimCard card1 = new SimCard();
		getIMEI(card1);
		card1.setOperator(tm.getNetworkOperatorName());
		card1.setNetworkType(getNetworkName(tm.getNetworkType()));
		card1.setNumber(tm.getLine1Number());
		card1.setIMSI(tm.getSubscriberId());
		phone.add(card1);
		Configuration conf = Agnes.getInstance().getConfig();
		phone.setZone(String.valueOf(conf.getZone()));
	}

	/**
	 * Depends on getPhoneInfo having run, since getLogUserInfo does nothing when phone is null.
	 */
	private void initUserInfo() {

		AccountManager am = AccountManager.get(context);
		if (am != null) {
			getLogUserInfo(am);
		}
	}

	/**
	 * Null system services are polled every 200 ms with no limit, so init blocks here until both
	 * exist. The active type is recorded only if background data is on and the connection is up.
	 * The MAC is taken whenever connection info exists, but IP and SSID only when the active
	 * network is Wi-Fi.
	 */
	private void getNetworkInfo() {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		while (cm == null) {
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				Log.e(TAG, "Error : ", e);
			}
			cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		}
		NetworkInfo activeConn = cm.getActiveNetworkInfo();
		if (activeConn != null && cm.getBackgroundDataSetting() && activeConn.isConnected()) {
			network.setActiveNetworkType(activeConn.getType());
		}

		WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		while (wm == null) {
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				Log.e(TAG, "Error : ", e);
			}
			wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		}

		WifiInfo wifiInfo = wm.getConnectionInfo();
		if (wifiInfo != null) {

			network.setMacAddress(wifiInfo.getMacAddress());

			if (activeConn != null && activeConn.getType() == ConnectivityManager.TYPE_WIFI) {
				// The int holds the address low byte first, so that byte is printed first:
				// 0x0101A8C0 becomes 192.168.1.1.
				int ipAddress = wifiInfo.getIpAddress();
				String ip = String.format("%d.%d.%d.%d", (ipAddress & 0xff), (ipAddress >> 8 & 0xff),
						(ipAddress >> 16 & 0xff), (ipAddress >> 24 & 0xff));
				network.setIpAddress(ip);
				network.setWifiName(wifiInfo.getSSID());
			}
		}
	}

	private void getAdditionalHardwareInfo() {

		// CPU values come from kernel files and a cat process; screen and storage entries go into
		// hardware.
		hardware.getCpu().setArchit(getCpuArchit());
		hardware.getCpu().setCoreNum(getCpuNumCores());
		hardware.getCpu().setMaxfreq(getMaxCpuFreq());

		getScreenInfo(context);
		getStorageInfo();
		getExternalStorageInfo(context);
	}

	/**
	 * Runs every collection step in order, each in its own try so one failure does not stop the
	 * rest; a failing step appends its tag and message to err, which is reported once through
	 * ExceptionHandler.initEnvFailed. prefs must exist before initBootInfo, getOSInfo and getIMEI
	 * use it, and tm before getPhoneInfo. Agnes.reportEnv is called at the end even when init
	 * failed.
	 */
	public void init(Context context) {

		Log.i(TAG, "Start to initialize env");
		// Read first and shared by getHardwareInfo and getOSInfo; both handle a null map.
		Map<String, String> props = AndroidSysUtil.getProps();
		this.context = context;
		StringBuffer err = new StringBuffer();
		try {
			// Created only once, so a repeated init reuses the same prefs and editor.
			if (prefs == null) {
				prefs = context.getSharedPreferences("agnes", Context.MODE_PRIVATE);
				prefEditor = prefs.edit();
			}
			tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// Polls every 200 ms with no limit until the telephony service is available.
			while (tm == null) {
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
					Log.e(TAG, "Error : ", e);
				}
				tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			}
			try {
				initBootInfo();
			} catch (Exception ex) {
				Log.e(TAG, "Env boot info init failed!", ex);
				err.append("  [initBootInfo ERR]");
				err.append(ex.getMessage());
			}
			try {
				// Creates a Handler, which needs a Looper on the calling thread; without one the
				// failure is recorded here.
				readUserPermission();
			} catch (Exception ex) {
				Log.e(TAG, "Env user permission failed!", ex);
				err.append("  [readUserPermission ERR]");
				err.append(ex.getMessage());
			}
			try {
				getHardwareInfo(props);
			} catch (Exception ex) {
				Log.e(TAG, "Env get hardware basic failed!", ex);
				err.append("  [getHardwareInfo ERR]");
				err.append(ex.getMessage());
			}
			try {
				getOSInfo(props);
			} catch (Exception ex) {
				Log.e(TAG, "Env get OS basic failed!", ex);
				err.append("  [getOSInfo ERR]");
				err.append(ex.getMessage());
			}
			try {
				getPhoneInfo();
			} catch (Exception ex) {
				Log.e(TAG, "Env get simcard failed!", ex);
				err.append("  [getPhoneInfo ERR]");
				err.append(ex.getMessage());
			}
			try {
				initUserInfo();
			} catch (Exception ex) {
				Log.e(TAG, "Env get user id failed!", ex);
				err.append("  [initUserInfo ERR]");
				err.append(ex.getMessage());
			}
			try {
				getNetworkInfo();
			} catch (Exception ex) {
				Log.e(TAG, "Env get network failed!", ex);
				err.append("  [getNetworkInfo ERR]");
				err.append(ex.getMessage());
			}
			try {
				getAdditionalHardwareInfo();
			} catch (Exception ex) {
				Log.e(TAG, "Env get additional hardware info failed!", ex);
				err.append("  [getAdditionalHardwareInfo ERR]");
				err.append(ex.getMessage());
			}
			try {
				registerBroadcasts();
			} catch (Exception ex) {
				Log.e(TAG, "Env register broadcast failed!", ex);
				err.append("  [registerBroadcasts ERR]");
				err.append(ex.getMessage());
			}
			String errMsg = err.toString();
			if (!errMsg.isEmpty()) {
				ExceptionHandler.initEnvFailed(errMsg);
			}
			Log.i(TAG, "Finished initialize env");
		} catch (Exception ex) {
			Log.e(TAG, "Env init failed!", ex);
			ExceptionHandler.initEnvFailed(ex.getMessage());
		}
		Log.i(TAG, "Send full env info");
		Agnes.getInstance().reportEnv();
	}

	/**
	 * Reads the setting once with default 0, then registers an observer on its URI that rereads it
	 * on each change. The reread has no default, so if the setting is absent it throws, is logged,
	 * and dataTransfer keeps its last value. The observer is kept in a field so cleanup can
	 * unregister it.
	 */
	private void readUserPermission() {
		try {
			dataTransfer = Settings.System.getInt(context.getContentResolver(),
					LEUI_EXP_PROGRAM_ENABLED, 0);
			Log.i(TAG, "Get user permission " + dataTransfer);
		} catch (Exception ex) {
			Log.e(TAG, "Failed to get system value " + LEUI_EXP_PROGRAM_ENABLED, ex);
		}
		dataTransferObserver = new ContentObserver(new Handler()) {
			@Override
			public void onChange(boolean selfChange) {
				try {
					dataTransfer = Settings.System.getInt(context.getContentResolver(),
							LEUI_EXP_PROGRAM_ENABLED);
					Log.i(TAG, "Get user permission " + dataTransfer);
				} catch (Exception ex) {
					Log.e(TAG, "Failed to create content observer!", ex);
				}
			}
		};
		context.getContentResolver().registerContentObserver(
				Settings.System.getUriFor(LEUI_EXP_PROGRAM_ENABLED), true, dataTransferObserver);
	}

	/**
	 * Returns the telephony device id when non-empty. Otherwise it reads the eth0 address file and
	 * strips the colons, so aa:bb:cc:dd:ee:ff becomes aabbccddeeff before
	 * Algorithm.stringChangeCapital. Returns null when the file is missing or empty.
	 */
	private String getTVImei(){
		String simei = tm.getDeviceId();
		if (simei != null && !simei.isEmpty()) {
			Log.i(TAG, "getTVImei imei:"+simei);
			return simei; 
		}
		String result = "";
		String Mac = "";
		String macPath = "/sys/class/net/eth0/address";
		FileReader fr = null;
		BufferedReader localBufferedReader = null;
		try{
            fr = new FileReader(macPath);
            if (fr != null) {
                localBufferedReader = new BufferedReader(fr,8 * 1024);
                String line = "";
                // Only the last line read is kept.
                while ((line = localBufferedReader.readLine())!= null) {
                    Mac = line;
                }
            }
  
        } catch (IOException e) {
            Log.e(TAG, e.toString());
        }finally{
            try {  
                // 关闭流  
                if (localBufferedReader != null ) {
                	localBufferedReader.close();  
                }
                if (fr != null) {
                	fr.close();  
                }
            }catch (IOException e) {  
                e.printStackTrace();  
            }  
        }
		if (Mac == null || Mac.isEmpty()) {
			Log.i(TAG, "getTVImei mac null");
            return null;
        }else if (Mac.length() > 1) {
            String[] tmp = Mac.split(":");
            for (int i = 0; i < tmp.length; i++) {
                result += tmp[i];
            }
        }   
		simei = Algorithm.stringChangeCapital(result);
		Log.i(TAG, "getTVImei imei:"+simei);
        return simei;  
	}
	
	/**
	 * Resolves the IMEI for card 0: the prefs cache first, then a lookup by hardware type. Types
	 * 16 to 31 use getTVImei; others try getImei and fall back to getDeviceId when that method
	 * does not exist. A value found is set and cached; otherwise the card gets a fake IMEI and a
	 * background thread keeps trying.
	 */
	public void getIMEI(SimCard scard) {

		String imei = prefs.getString("imei", "");

		if (!imei.isEmpty()) {
			scard.setIMEI(imei);
			TrackerLog.log(TAG, "", "Get imei from cache:" + imei);
		} else {
			 
			int hwtype = Agnes.getInstance().getHwType();
			Log.i(TAG, "getIMEI hwtype:"+hwtype);
			if(hwtype > 15 && hwtype <= 31){ 
				imei = getTVImei();
				Log.i(TAG, "getIMEI call getTVImei frist time:"+imei);
			}else{ 
				try {
					// NoSuchMethodError, an Error rather than an Exception, signals that the
					// platform lacks getImei.
					imei = tm.getImei();
					Log.i(TAG, "getIMEI:"+imei);
				} catch (NoSuchMethodError e) {
					TrackerLog
							.error(TAG, "",
									"Failed to use method getImei(), seems not running in Android 5+ system");
					imei = tm.getDeviceId();
				}
			}

			if (imei != null && !imei.isEmpty()) {
				scard.setIMEI(imei);
				prefEditor.putString("imei", imei);
				prefEditor.commit();
			} else {
				// Fallback order: the ANDROID_ID setting, then imei_ followed by 32 hex characters
				// of a random UUID. It goes into FIMEI, leaving IMEI unset, which the retry thread
				// checks.
				String fimei = null;
				if (context != null) {
					fimei = Settings.System.getString(context.getContentResolver(),
							Settings.Secure.ANDROID_ID);
				}
				if (fimei == null || fimei.isEmpty()) {
					fimei = "imei_" + UUID.randomUUID().toString().replace("-", "");
				}
				scard.setFIMEI(fimei);
				TrackerLog.log(TAG, "", "Failed to get IMEI, using " + fimei + " instead");
				// Retry in the background until a real IMEI (and baseband version) is available
				new Thread(new Runnable() {
					@Override
					public void run() {
						String imei;
						int attempts = 0;
						while (attempts < 20) {
							try {
								Thread.sleep(5000);
							} catch (InterruptedException e1) {
								TrackerLog.error(TAG, "", "", e1);
							}
							boolean cpm = false;
							Map<String, String> props = null;
							int hwtype = Agnes.getInstance().getHwType();
							if(hwtype > 15 && hwtype <= 31){ 
								imei = getTVImei();
							}else{
								try {
									imei = tm.getImei();
								} catch (NoSuchMethodError e) {
									TrackerLog
											.error(TAG, "",
													"Failed to use method getImei, seems not running in Android 5+ system");
									imei = tm.getDeviceId();
								}
								if (os.getBaseBandVersion() == null) {
									cpm = true;
									props = AndroidSysUtil.getProps();
								}
							}
							if (imei == null
									|| imei.isEmpty()
									|| (cpm && (props == null || props
											.get(PROPERTY_BUILD_MODEM_VERSION) == null))) {
								attempts++;
								continue;
							}
							try {
								SimCard card1 = (SimCard) phone.getCards().get(0);
								String fimei = card1.getFIMEI();
								String oi = card1.getIMEI();
								// The real IMEI replaces the fake one only when the card still has
								// a FIMEI and no IMEI, so an IMEI set meanwhile is not
								// overwritten.
								if (fimei != null && oi == null) {
									card1.setFIMEI(null);
									card1.setIMEI(imei);
									phone.replaceCard(0, card1);
								}

								prefEditor.putString("imei", imei);
								prefEditor.commit();
								TrackerLog.log(TAG, "", "Get real imei:" + imei
										+ ", replace fake one!");
								Configuration conf = Agnes.getInstance().getConfig();
								conf.getConfigInfo();
								if (cpm) {
									os.setBaseBandVersion(props.get(PROPERTY_BUILD_MODEM_VERSION));
									prefEditor
											.putString("cp_version",
													props.get(PROPERTY_BUILD_MODEM_VERSION));
									prefEditor.commit();
									TrackerLog.log(TAG, "", "Get cp version now");
								}

								// Queues nothing if the full report has not been built yet.
								// Otherwise fimei, imei and, when fetched, cp_version are added
								// under the Environment lock so buildMessage cannot reset the map
								// mid-write, and reportEnv triggers the update.
								if (isFirstUpdate && isReported()) {
									synchronized (Environment.this) {
										// An absent fake IMEI is sent as an empty string.
										updateInfo.put("fimei", fimei == null ? "" : fimei);
										updateInfo.put("imei", imei);
										if (cpm) {
											updateInfo.put("cp_version", os.getBaseBandVersion());
										}
									}
									Agnes.getInstance().reportEnv();

								}

							} catch (Exception e) {
								TrackerLog.error(TAG, "",
										"Failed to update imei and cp version!", e);
							}

							break;
						}
					}
				}).start();
			}
		}
	}

	/**
	 * get the logined user info.
	 */
	public void getLogUserInfo(AccountManager accm) {
		// Collects the uid field from the UserInfo JSON of each ACCOUNT_TYPE account, joined with
		// commas: accounts with uids a1 and b2 give a1,b2. Accounts without UserInfo or with bad
		// JSON are skipped after logging; if none yields a uid the value is null. Nothing changes
		// when phone is null.
		Account[] accountList = accm.getAccountsByType(ACCOUNT_TYPE);
		if (phone != null) {
			if (accountList != null && accountList.length > 0) {
				String userInfo = null;
				for (Account acc : accountList) {
					String info;
					try {
						if (accm.getUserData(acc, "UserInfo") != null
								&& accm.getUserData(acc, "UserInfo").length() > 0) {
							info = accm.getUserData(acc, "UserInfo");
							JSONObject jsonObject = new JSONObject(info);
							String uid = jsonObject.getString("uid");
							if (userInfo == null) {
								userInfo = uid;
							} else {
								userInfo = userInfo + "," + uid;
							}
						}
					} catch (Exception e) {
						TrackerLog.error(TAG, "", "Error occurs when getting User bean!", e);
					}
				}
				phone.setUserAccount(userInfo);
			} else {
				phone.setUserAccount(null);
				Log.i(TAG, "Get No User Account");
			}
		} else {
			Log.i(TAG, "Phone is null. Get No UserInfo");
		}
	}

	/**
	 * Maps TelephonyManager network type codes to labels; the raw value 11 is labelled iDEN, and
	 * any unlisted code, 0 included, gives UNKNOWN.
	 */
	public static String getNetworkName(int type) {

		String s;

		switch (type) {
		case TelephonyManager.NETWORK_TYPE_1xRTT:
			s = "CDMA - 1xRTT";
			break;
		case TelephonyManager.NETWORK_TYPE_CDMA:
			s = "CDMA";
			break;
		case TelephonyManager.NETWORK_TYPE_EDGE:
			s = "EDGE";
			break;
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
			s = "CDMA - EvDo rev. 0";
			break;
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
			s = "CDMA - EvDo rev. A";
			break;
		case TelephonyManager.NETWORK_TYPE_EVDO_B:
			s = "CDMA - EvDo rev. B";
			break;
		case TelephonyManager.NETWORK_TYPE_GPRS:
			s = "GPRS";
			break;
		case TelephonyManager.NETWORK_TYPE_HSDPA:
			s = "HSDPA";
			break;
		case TelephonyManager.NETWORK_TYPE_HSPA:
			s = "HSPA";
			break;
		case TelephonyManager.NETWORK_TYPE_HSPAP:
			s = "HSPA+";
			break;
		case TelephonyManager.NETWORK_TYPE_HSUPA:
			s = "HSUPA";
			break;
		case TelephonyManager.NETWORK_TYPE_UMTS:
			s = "UMTS";
			break;
		case TelephonyManager.NETWORK_TYPE_LTE:
			s = "LTE";
			break;
		case TelephonyManager.NETWORK_TYPE_EHRPD:
			s = "CDMA - eHRPD";
			break;
		case 11:
			s = "iDEN";
			break;
		default:
			s = "UNKNOWN";
			break;
		}

		return s;
	}

	/**
	 * Counts entries named cpu plus exactly one digit, so cpufreq or cpu10 are not counted and the
	 * count tops out at ten. Returns 0 when listing fails, for example when listFiles returns null
	 * and reading its length throws inside the try.
	 */
	public int getCpuNumCores() {
		int cpunum = 0;
		try {
			// Get directory containing CPU info
			File dir = new File(CPU_PATH);
			// Filter to only list the devices we care about
			class CpuFilter implements FileFilter {
				@Override
				public boolean accept(File pathname) {
					// Check if filename is "cpu", followed by a single digit
					// number
					return Pattern.matches("cpu[0-9]", pathname.getName());
				}
			}
			File[] files = dir.listFiles(new CpuFilter());
			cpunum = files.length;
		} catch (Exception e) {
			TrackerLog.error(TAG, "", "Failed to get cpu core num!", e);
		}
		return cpunum;
	}

	/**
	 * Takes the first cpuinfo line, splits it on whitespace and joins tokens from the third onward
	 * without separators: Processor : ARMv7 rev 4 gives ARMv7rev4. Returns an empty string on any
	 * read failure.
	 */
	private String getCpuArchit() {
		String s;
		try {
			FileReader fr = new FileReader(CPU_INFO);
			BufferedReader localBufferedReader = new BufferedReader(fr, 8 * 1024);
			StringBuffer buf = new StringBuffer();
			String str = localBufferedReader.readLine();
			if (str != null) {
				String[] arrayOfString = str.split("\\s+");
				for (int i = 2; i < arrayOfString.length; i++) {
					buf.append(arrayOfString[i]);
				}
			}
			localBufferedReader.close();
			s = buf.toString();
		} catch (Exception e) {
			TrackerLog.error(TAG, "", "Failed to get cpu archit!", e);
			s = "";
		}
		return s;
	}

	/**
	 * Runs cat on cpu0's cpuinfo_max_freq and returns its output trimmed, in whatever unit the
	 * file uses; an empty string on failure.
	 */
	private String getMaxCpuFreq() {
		StringBuffer buf = new StringBuffer();
		String s;
		try {
			String[] args = { "/system/bin/cat",
					"/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq" };
			ProcessBuilder cmd = new ProcessBuilder(args);
			Process process = cmd.start();
			InputStream in = process.getInputStream();
			byte[] re = new byte[24];
			while (in.read(re) != -1) {
				buf.append(new String(re));
			}
			in.close();
			s = buf.toString().trim();
		} catch (Exception e) {
			TrackerLog.error(TAG, "", "Failed to get max cpu freq!", e);
			s = "";
		}
		return s;
	}

	/**
	 * Adds one Screen with the default display's width and height in pixels.
	 */
	public void getScreenInfo(Context ct) {
		Screen screen = new Screen();
		WindowManager mWindowManager = (WindowManager) ct.getSystemService(Context.WINDOW_SERVICE);

		String widthPixel = Integer.toString(mWindowManager.getDefaultDisplay().getWidth());
		String heightPixel = Integer.toString(mWindowManager.getDefaultDisplay().getHeight());
		screen.setWidthPixel(widthPixel);
		screen.setHeightPixel(heightPixel);
		hardware.addScreenList(screen);
	}

	/**
	 * Lists volume paths by reflection on StorageManager.getVolumePaths and records every path
	 * except the last, with sizes in KiB: 2,000,000 blocks of 4096 bytes give a capacity of
	 * 8,000,000. Used is capacity minus available. A failure at any path stops the loop, keeping
	 * entries already added.
	 */
	public void getExternalStorageInfo(Context cc) {
		try {
			StorageManager sm = (StorageManager) cc.getSystemService(Context.STORAGE_SERVICE);
			// 获取sdcard的路径：外置和内置
			String[] paths = (String[]) sm.getClass().getMethod("getVolumePaths")
					.invoke(sm);
			int pathsLength = paths.length;
			for (int i = 0; i < pathsLength - 1; i++) {
				ExternalStorage es = new ExternalStorage();
				File pathExternalStorage = new File(paths[i]);
				StatFs sfExtraStorage = new StatFs(pathExternalStorage.getPath());
				long blockSizeExtra = sfExtraStorage.getBlockSize();
				long allBlocksExtra = sfExtraStorage.getBlockCount();
				long avaExterBlock = sfExtraStorage.getAvailableBlocks();
				long extraStore = allBlocksExtra * blockSizeExtra / 1024;
				long avaExtraStore = avaExterBlock * blockSizeExtra / 1024;

				es.setPath(paths[i]);
				es.setCapacity(String.valueOf(extraStore));
				es.setTotalUsed(String.valueOf(extraStore - avaExtraStore));
				hardware.getStorage().addExternalStorage(es);
			}
		} catch (Exception e) {
			TrackerLog.error(TAG, "", "Failed to get external storage info", e);
		}
	}

	/**
	 * Total memory is the second whitespace token of the first meminfo line, so MemTotal: 3809748
	 * kB gives 3809748. Internal storage is the data directory, sized in KiB with used equal to
	 * capacity minus available; unlike the memory read, a StatFs failure here propagates to init.
	 */
	private void getStorageInfo() {
		try {
			FileReader localFileReader = new FileReader(MEM_INFO);
			BufferedReader localBufferedReader = new BufferedReader(localFileReader, 8 * 1024);
			String str = localBufferedReader.readLine();
			if (str != null) {
				String[] arrayOfString = str.split("\\s+");
				hardware.getStorage().getMemory().setCapacity(arrayOfString[1]);
			}
			localBufferedReader.close();
		} catch (Exception e) {
			TrackerLog.error(TAG, "", "Failed to get memory info", e);
		}

		File pathInnerStorage = android.os.Environment.getDataDirectory();
		StatFs sfInnerStorage = new StatFs(pathInnerStorage.getPath());
		long blockSizeBuildIn = sfInnerStorage.getBlockSize();
		long totalBlocksBuildIn = sfInnerStorage.getBlockCount();
		long avaInnerBlock = sfInnerStorage.getAvailableBlocks();
		long innerStore = totalBlocksBuildIn * blockSizeBuildIn / 1024;
		long avaInnerStore = avaInnerBlock * blockSizeBuildIn / 1024;
		hardware.getStorage().getInnerStorage().setPath(pathInnerStorage.getPath());
		hardware.getStorage().getInnerStorage().setCapacity(String.valueOf(innerStore));
		hardware.getStorage().getInnerStorage().setTotalUsed(String.valueOf(innerStore - avaInnerStore));
	}

	/**
	 * Opens the default camera to read its picture and preview sizes; values are in units of
	 * 10,000 pixels, so 4000 x 3000 gives 1200. Whichever end of the picture-size list has the
	 * larger height is used, and the same end of the preview list gives the front value. Two
	 * cameras record Back and Front; more than two record one Other entry without pixels.
	 */
	public void getCameraInformation() {
		CameraBean cm = new CameraBean();
		CameraBean am = new CameraBean();
		Camera camera = Camera.open();
		if (camera != null) {
			Camera.CameraInfo info = new Camera.CameraInfo();
			int rearCamera = 0;
			int subCamera = 0;
			int numberOfCameras = Camera.getNumberOfCameras();
			Camera.Parameters parameters = camera.getParameters();
			List<Camera.Size> PictureSizes = parameters.getSupportedPictureSizes();
			List<Camera.Size> PreviewSizes = parameters.getSupportedPreviewSizes();
			int rear_size = PictureSizes.size() - 1;
			int sub_size = PreviewSizes.size() - 1;
			TrackerLog.log(TAG, "", "getCameraInformation:" + rear_size + ",sub_size:" + sub_size);
			if (PictureSizes.get(0).height > PictureSizes.get(rear_size).height) {
				rearCamera = (PictureSizes.get(0).height * PictureSizes.get(0).width) / 10000;
				subCamera = (PreviewSizes.get(0).height * PreviewSizes.get(0).width) / 10000;
			} else {
				rearCamera = (PictureSizes.get(rear_size).height * PictureSizes.get(rear_size).width) / 10000;
				subCamera = (PreviewSizes.get(sub_size).height * PreviewSizes.get(sub_size).width) / 10000;
			}
			TrackerLog.log(TAG, "", "rearCamera:" + rearCamera + ",subCamera:" + subCamera);
			if (numberOfCameras == 1) {
				if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
					cm.setCameraLoc("Back");
					cm.setPixel(String.valueOf(rearCamera));
					hardware.addCamera(cm);
				} else {
					cm.setCameraLoc("Front");
					cm.setPixel(String.valueOf(subCamera));
					hardware.addCamera(cm);
				}
			} else if (numberOfCameras > 1) {
				if (numberOfCameras == 2) {
					cm.setCameraLoc("Back");
					cm.setPixel(String.valueOf(rearCamera));
					hardware.addCamera(cm);
					am.setCameraLoc("Front");
					am.setPixel(String.valueOf(subCamera));
					hardware.addCamera(am);
				} else {
					cm.setCameraLoc("Other");
					hardware.addCamera(cm);
				}

			}
			camera.release();
		}
	}

	/**
	 * Returns package name, app label, version name and version code joined by underscores, such
	 * as com.example.app_Demo_1.2_12, or an empty string when a lookup fails.
	 */
	public String getAppInfo() {
		String packageInfo = "";
		try {
			String pkName = "";
			String verName = "";
			int verCode = 0;
			PackageManager pm = null;
			ApplicationInfo ai = null;
			try {
				pkName = context.getPackageName();
				pm = context.getPackageManager();
				verName = pm.getPackageInfo(pkName, 0).versionName;
				verCode = pm.getPackageInfo(pkName, 0).versionCode;
				ai = pm.getApplicationInfo(pkName, 0);
			} catch (PackageManager.NameNotFoundException e) {
			}
			String an = (String) pm.getApplicationLabel(ai);

			packageInfo = pkName + "_" + an + "_" + verName + "_" + verCode;
			TrackerLog.log(TAG, "", packageInfo);
		} catch (Exception e) {
			TrackerLog.log(TAG, "", "get packagename error");
		}
		return packageInfo;
	}

	/**
	 * Actions that make accountChangeReceiver reread accounts; ACCOUNT_TYPE selects the accounts
	 * getLogUserInfo reads, and LEUI_EXP_PROGRAM_ENABLED is the system setting behind
	 * dataTransfer.
	 */
	private static final String LETV_ACCOUNT_LOGIN = "com.letv.android.account.ACTION_LOGIN";
	private static final String LETV_ACCOUNT_LOGOUT = "com.letv.android.account.ACTION_LOGOUT";
	private static final String LETV_ACCOUNT_LOGOUT_SAVE = "com.letv.android.account.ACTION_LOGOUT_SAVE";
	private static final String LETV_ACCOUNT_TOKEN_UPDATE = "com.letv.android.account.ACTION_TOKEN_UPDATE";
	private static final String ACCOUNT_TYPE = "com.letv";
	private static final String LEUI_EXP_PROGRAM_ENABLED = "leui_exp_program_enabled";
	private ContentObserver dataTransferObserver;
	/**
	 * Copies battery level, charging state and temperature into hardware's Battery, which
	 * getBatteryAvailable reads.
	 */
	private BroadcastReceiver mBatInfoReveiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();

			if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
				// 获得当前电量
				int level = intent.getIntExtra("level", -1);
				int totallevel = intent.getIntExtra("scale", -1);
				// Percent from level and scale: level 45 of scale 50 gives 90. When both extras
				// are missing, -1 and -1 give 100.
				int status = level * 100 / totallevel;
				boolean isCharging = intent.getIntExtra("status", -1) == BatteryManager.BATTERY_STATUS_CHARGING;
				int temper = intent.getIntExtra("temperature", 0);
				// The extra is in tenths of a degree, so 315 becomes 31.5.
				double temperature = Double.valueOf(temper) / 10;

				Battery bat = hardware.getBattery();
				if (bat != null) {
					bat.setStatus(status);
					bat.setCharging(isCharging);
					bat.setTemperature(String.valueOf(temperature));
				}
			}
		}

	};

	/**
	 * With no active network or background data off, it clears type, IP and SSID. Otherwise it
	 * acts only when the type differs from the last recorded one: it stores the new type,
	 * refreshes IP and SSID for a connected Wi-Fi link, and starts a thread that loads the
	 * configuration if it is not ready and then calls Agnes.sendMessage.
	 */
	private BroadcastReceiver mWifiInfoReveiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			ConnectivityManager connManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = connManager.getActiveNetworkInfo();

			if (info == null || !connManager.getBackgroundDataSetting()) {
				TrackerLog.log(TAG, "", "Network not available!");
				network.setActiveNetworkType(-1);
				network.setIpAddress(null);
				network.setWifiName(null);
			} else {
				int netType = info.getType();
				// A change within the same type, such as moving between Wi-Fi networks, is
				// ignored.
				if (netType != network.getLastActiveNetworkType()) {
					if (info.isConnected()) {
						TrackerLog.log(TAG, "", "New connection was created, type : "
								+ info.getTypeName() + " status : " + info.getDetailedState());
						if (netType == ConnectivityManager.TYPE_WIFI) {

							WifiManager wifiManager = (WifiManager) context
									.getSystemService(Context.WIFI_SERVICE);
							WifiInfo wifiInfo = wifiManager.getConnectionInfo();
							int ipAddress = wifiInfo.getIpAddress();
							String ip = String.format("%d.%d.%d.%d", (ipAddress & 0xff),
									(ipAddress >> 8 & 0xff), (ipAddress >> 16 & 0xff),
									(ipAddress >> 24 & 0xff));
							network.setIpAddress(ip);
							network.setWifiName(wifiInfo.getSSID());
						} else {
							network.setIpAddress(null);
							network.setWifiName(null);
						}
					} else {
						TrackerLog.log(TAG, "", "Old connection was broken, type : "
								+ info.getTypeName() + " status : " + info.getDetailedState());
					}
					network.setActiveNetworkType(netType);
					new Thread(new Runnable() {
						@Override
						public void run() {
							Configuration conf = Agnes.getInstance().getConfig();
							if(!conf.isCfgReady())
							{
								conf.getConfigInfo();
							}
							Agnes.getInstance().sendMessage();
						}
					}).start();

				}
			}
		}
	};

	/**
	 * All four actions are handled alike: the account list is reread and the joined uids replace
	 * phone's user account.
	 */
	private BroadcastReceiver accountChangeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			AccountManager am = (AccountManager) AccountManager.get(context);
			// get the logined user info
			String action = intent.getAction();
			if (LETV_ACCOUNT_LOGIN.equals(action)) {
				TrackerLog.log(TAG, "", "Action Receiver : LETV_ACCOUNT_LOGIN");
				getLogUserInfo(am);
			}
			if (LETV_ACCOUNT_LOGOUT.equals(action)) {
				TrackerLog.log(TAG, "", "Action Receiver : LETV_ACCOUNT_LOGOUT");
				getLogUserInfo(am);
			}
			if (LETV_ACCOUNT_LOGOUT_SAVE.equals(action)) {
				TrackerLog.log(TAG, "", "Action Receiver : LETV_ACCOUNT_LOGOUT_SAVE");
				getLogUserInfo(am);
			}
			if (LETV_ACCOUNT_TOKEN_UPDATE.equals(action)) {
				TrackerLog.log(TAG, "", "Action Receiver : LETV_ACCOUNT_TOKEN_UPDATE");
				getLogUserInfo(am);
			}
		}
	};
	
	
}
