/*
 * Static-only logging helper; the private constructor blocks instances, and the error text is
 * appended to a fixed prefix under one tag.
 */
package com.letv.tracker.error;

import com.letv.tracker.util.TrackerLog;

/**
 * 统计SDK初始化错误的处理：记录日志
 */
public final class ExceptionHandler {

	private static final String TAG = "AgnesTracker_ExceptionHandler";

	private ExceptionHandler() {
	}

	public static void initEnvFailed(String errMsg) {
		TrackerLog.error(TAG, "", "Failed to initialize environment:" + errMsg);
	}
}
