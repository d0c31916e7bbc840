/*
 * Stores and reads three WeChat login values in the "weixin_info_keeper" preferences file, one
 * string key each: the access token, expires_in and the refresh token. Each write opens the file,
 * puts one string and commits synchronously. Reads return "" for a missing key, and clear wipes
 * the file. Only readAccessToken and clear check for a null Context; the other methods need a
 * non-null one.
 */
package com.letv.loginsdk.db;

import android.content.Context;
import android.content.SharedPreferences;

/**
 *创建Preference和读取Preference类, Preference存储微信登录时返回的access_token等信息
 */
public class WXShareprefrenceKeeper {

	private static final String PREFERENCES_NAME = "weixin_info_keeper";
	private static final String KEY_ACCESS_TOKEN = "access_token_wx";
	private static final String KEY_EXPIRES_IN = "expires_in_wx";
	private static final String KEY_REFRESH_TOKEN = "refresh_token_wx";

	public static void writeAccessToken(Context context, String access_token) {
		SharedPreferences pref = context.getSharedPreferences(
				PREFERENCES_NAME, Context.MODE_APPEND);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(KEY_ACCESS_TOKEN, access_token);
		// Each value is committed on its own. If only some writes run, the file can pair a new
		// token with an old expiry or refresh token.
		editor.commit();
	}

	/**
	 * 创建Preference存储微信登录授权时返回的expires_in
	 * 
	 * @param context
	 *            上下文
	 * @param expires_in 对应JSON中的expires_in
	 */
	public static void writeExpiresin(Context context, String expires_in) {
		SharedPreferences pref = context.getSharedPreferences(
				PREFERENCES_NAME, Context.MODE_APPEND);
		SharedPreferences.Editor editor = pref.edit();
		// Stored as text with no parsing, so any numeric check is left to whoever reads it.
		editor.putString(KEY_EXPIRES_IN, expires_in);
		editor.commit();
	}

	public static void writeRefreshToken(Context context, String refresh_token) {
		SharedPreferences pref = context.getSharedPreferences(
				PREFERENCES_NAME, Context.MODE_APPEND);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(KEY_REFRESH_TOKEN, refresh_token);
		editor.commit();
	}

	public static String readAccessToken(Context context) {
		// A null Context gives null, while a missing token gives "". Callers must treat both as
		// "no token".
		if (context==null) {
			return null;
		}
		SharedPreferences pref = context.getSharedPreferences(
				PREFERENCES_NAME, Context.MODE_APPEND);
		return pref.getString(KEY_ACCESS_TOKEN, "");
	}

	public static String readExpiresin(Context context) {
		SharedPreferences pref = context.getSharedPreferences(
				PREFERENCES_NAME, Context.MODE_APPEND);
		// There is no null check here, so a null Context throws NullPointerException.
		return pref.getString(KEY_EXPIRES_IN, "");
	}

	public static String readRefreshToken(Context context) {
		SharedPreferences pref = context.getSharedPreferences(
				PREFERENCES_NAME, Context.MODE_APPEND);
		// Same as readExpiresin: the Context must be non-null.
		return pref.getString(KEY_REFRESH_TOKEN, "");
	}

	public static void clear(Context context) {
		if(context!=null){
			SharedPreferences pref = context.getSharedPreferences(
					PREFERENCES_NAME, Context.MODE_APPEND);
			SharedPreferences.Editor editor = pref.edit();
			// Removes every entry in this file at once. The entries the methods here write are the
			// access token, expires_in and refresh token.
			editor.clear();
			editor.commit();
		}
	}
}
