/*
 * Reports whether an active network is connected, using the SDK's application context; it returns
 * false instead of throwing when that context or the connectivity service is missing.
 */
package com.letv.loginsdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.letv.loginsdk.LetvLoginSdkManager;

/**
 * 网络状态
 */
public class NetworkUtils {

	public static boolean isNetworkAvailable() {
		Context context = LetvLoginSdkManager.instance;
		if (context == null) {
			return false;
		}
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
