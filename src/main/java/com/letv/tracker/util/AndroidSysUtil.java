/*
 * Reads system properties by running the getprop command and parsing its output. Checks for root
 * by looking for an su binary in three fixed places.
 */
package com.letv.tracker.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 系统属性与root检测
 */
public final class AndroidSysUtil {

	private static final String TAG = "AgnesTracker_AndroidSysUtil";
	/**
	 * Matches lines shaped like "[key]: [value]"; the value may be empty, but the key may not.
	 */
	private static final Pattern PROP_LINE = Pattern.compile("^\\[(.+)\\]: \\[(.*)\\]$");
	private static final String[] SU_PATHS = { "/system/bin/su", "/system/xbin/su", "/sbin/su" };

	private AndroidSysUtil() {
	}

	/**
	 * 读 getprop 的输出，失败返回null
	 */
	public static Map<String, String> getProps() {
		BufferedReader reader = null;
		Process p = null;
		try {
			p = Runtime.getRuntime().exec("getprop");
			reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
			Map<String, String> props = new TreeMap<String, String>();
			String line;
			// Lines that do not fit the pattern are skipped; the TreeMap keeps keys sorted, and a
			// repeated key keeps its last value.
			while ((line = reader.readLine()) != null) {
				Matcher m = PROP_LINE.matcher(line);
				if (m.matches()) {
					props.put(m.group(1), m.group(2));
				}
			}
			return props;
		} catch (Exception e) {
			TrackerLog.error(TAG, "", "Failed to read system properties", e);
			// Any failure, including a missing getprop command, yields null rather than a partial
			// map, so callers must check for null.
			return null;
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception e) {
					TrackerLog.error(TAG, "", "close reader error", e);
				}
			}
			// The error stream is closed and the process destroyed on every path, so no child
			// process or pipe is left open.
			if (p != null) {
				try {
					p.getErrorStream().close();
				} catch (Exception e) {
					TrackerLog.error(TAG, "", "close error stream error", e);
				}
				p.destroy();
			}
		}
	}

	public static boolean isRoot() {
		for (String path : SU_PATHS) {
			if (new File(path).exists()) {
				return true;
			}
		}
		return false;
	}
}
