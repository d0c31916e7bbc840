/*
 * Gathers device and environment data (network addresses, device ids, telephony details, stored
 * location and country area) and checks user input against regular expressions. Most readers catch
 * exceptions and fall back to "", null or 0 instead of throwing. Several read the SDK context held
 * in LetvLoginSdkManager.instance, or PreferencesManager, rather than a context passed in.
 */
package com.letv.loginsdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;

import com.letv.loginsdk.LetvLoginSdkManager;
import com.letv.loginsdk.bean.CountryAreaBeanList;
import com.letv.loginsdk.bean.GSMInfo;
import com.letv.loginsdk.db.PreferencesManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * 设备信息与输入格式校验
 */
public class LetvUtils {

	/**
	 * Held only in a static field, so the generated id lasts for the current process and a new
	 * process generates a different one.
	 */
	private static String sDeviceId;

	/** 本机 IPv4 地址，没有时为 "" */
	public static String getLocalIpAddress() {
		try {
			// Returns the first non-loopback IPv4 address in enumeration order and skips IPv6. If
			// no interface list is available, Collections.list throws, the exception is caught,
			// and "" is returned.
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(ni.getInetAddresses())) {
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/** 设备标识：ANDROID_ID，没有时为本次安装生成的随机 id */
	public static String generateDeviceId(Context context) {
		// A null context or an empty ANDROID_ID falls back to the generated id.
		String id = context == null ? null
				: Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return TextUtils.isEmpty(id) ? generate_DeviceId() : id;
	}

	/**
	 * Synchronized so that concurrent first calls share one id; the UUID with its dashes removed
	 * is 32 hex characters.
	 */
	public static synchronized String generate_DeviceId() {
		if (sDeviceId == null) {
			sDeviceId = UUID.randomUUID().toString().replace("-", "");
		}
		return sDeviceId;
	}

	public static String getDeviceName() {
		return Build.MODEL;
	}

	/** 设备 IMEI，无权限或无电话功能时为 "" */
	public static String getIMEI() {
		try {
			TelephonyManager tm = (TelephonyManager) LetvLoginSdkManager.instance.getSystemService(Context.TELEPHONY_SERVICE);
			// A missing service or permission throws and yields ""; a null device id also becomes
			// "".
			return BaseTypeUtils.ensureStringValidate(tm.getDeviceId());
		} catch (Exception e) {
			return "";
		}
	}

	public static String getMacAddress() {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				byte[] mac = ni.getHardwareAddress();
				// Uses the first interface that has a 6-byte hardware address. %02x prints a
				// negative byte in its unsigned form, so -1 becomes "ff", and each byte gets a
				// trailing colon.
				if (mac != null && mac.length == 6) {
					StringBuilder sb = new StringBuilder();
					for (byte b : mac) {
						sb.append(String.format("%02x:", b));
					}
					// Drops the final colon, giving a form like "00:1a:2b:3c:4d:5e".
					return sb.substring(0, sb.length() - 1);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	public static String getUa() {
		return "LetvLoginSdk/" + LetvLoginSdkManager.platName + " (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
	}

	/** 本机号码（去掉 +86），无权限时为 null */
	public static String getNativePhoneNumber(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String number = tm.getLine1Number();
			// Only a leading +86 is removed; any other number, and null, is returned unchanged.
			if (number != null && number.startsWith("+86")) {
				number = number.substring(3);
			}
			return number;
		} catch (Exception e) {
			return null;
		}
	}

	public static boolean checkURL(String url) {
		return !TextUtils.isEmpty(url) && Pattern.matches("^https?://\\S+$", url);
	}

	/** 密码：6-16 位，不含空格 */
	public static boolean passwordFormat(String password) {
		// \S excludes every whitespace character, not only spaces, so "abc12" fails for length and
		// "abc 123" fails for the space.
		return password != null && Pattern.matches("^\\S{6,16}$", password);
	}

	/** 账号是否为手机号（纯数字） */
	public static boolean accountNameFormat(String accountName) {
		// Accepts 1 to 20 ASCII digits only, so "12345" passes while "+12345" and "" fail.
		return accountName != null && Pattern.matches("^\\d{1,20}$", accountName);
	}

	/** 昵称：4-32 个字母、数字、汉字或下划线 */
	public static boolean nickNameFormat(String nickName) {
		// \w covers ASCII letters, digits and underscore, and the range covers common CJK
		// characters. Length counts characters, so "ab_1" passes and "abc" fails.
		return nickName != null && Pattern.matches("^[\\w\\u4e00-\\u9fa5]{4,32}$", nickName);
	}

	public static boolean packageIsExist(Context context, String packageName) {
		try {
			// Flag 0 requests no extra package details; NameNotFoundException is the only case
			// treated as absent.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** 基站与位置，取不到的项为 0 */
	public static GSMInfo getGSMInfo(Context context) {
		GSMInfo info = new GSMInfo();
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// On a device whose cell location is not a GsmCellLocation, the cast throws and is
			// caught, so cid and lac stay 0 while the stored location is still read.
			GsmCellLocation location = (GsmCellLocation) tm.getCellLocation();
			if (location != null) {
				info.cid = location.getCid();
				info.lac = location.getLac();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		String latitude = PreferencesManager.getInstance().getLocationLatitude();
		String longitude = PreferencesManager.getInstance().getLocationLongitude();
		// Empty stored values become 0; any other value must parse as a double.
		info.latitude = TextUtils.isEmpty(latitude) ? 0 : Double.parseDouble(latitude);
		info.longitude = TextUtils.isEmpty(longitude) ? 0 : Double.parseDouble(longitude);
		return info;
	}

	/** 当前国家地区（getCurCountryInfo 保存的），未取到时为中国 0086 */
	public static CountryAreaBeanList.CountryAreaBean getCurrentAreaInfo() {
		PreferencesManager preferences = PreferencesManager.getInstance();
		CountryAreaBeanList.CountryAreaBean areaBean = new CountryAreaBeanList.CountryAreaBean();
		String code = preferences.getCurrentAreaCode();
		// An empty stored code falls back to "0086"; the image URL and short name are copied as
		// stored, even when empty.
		areaBean.setCountryAreaId(TextUtils.isEmpty(code) ? "0086" : code);
		areaBean.setCountryAreaImage(preferences.getCurrentAreaImageUrl());
		areaBean.setCountryShortName(preferences.getCurrentAreaShortName());
		return areaBean;
	}
}
