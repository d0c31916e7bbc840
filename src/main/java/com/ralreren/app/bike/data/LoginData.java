/*
 * Keeps login details in a preference file of its own, login_data, apart from the file AppData
 * uses. Each setter writes one key with its own apply call, and each getter returns "" when its
 * key is missing. logout writes "" into all four keys, so afterwards the getters return what they
 * would if nothing had been saved.
 */
package com.ralreren.app.bike.data;

import android.content.SharedPreferences;

import com.ralreren.app.bike.RalrerenBike;

/**
 * 登录信息，采用SharedPreferences存储到本地.
 *
 */
public class LoginData {

	public static final String PRE_NAME = "login_data";

	public static final String KEY_NICK_NAME = "nick_name";
	public static final String KEY_USER_NAME = "user_name";
	public static final String KEY_UID = "uid";
	public static final String KEY_SSO_TOKEN = "sso_token";

	public static SharedPreferences getAppData() {
		return RalrerenBike.getSharedPreferences(PRE_NAME);
	}

	public static void setNickName(String token) {
		getAppData().edit().putString(KEY_NICK_NAME, token).apply();
	}

	public static String getNickName() {
		return getAppData().getString(KEY_NICK_NAME, "");
	}
	
	public static void setUserName(String token) {
		getAppData().edit().putString(KEY_USER_NAME, token).apply();
	}

	public static String getUserName() {
		return getAppData().getString(KEY_USER_NAME, "");
	}

	public static void setUid(String token) {
		getAppData().edit().putString(KEY_UID, token).apply();
	}

	public static String getUid() {
		return getAppData().getString(KEY_UID, "");
	}

	public static void setSsoToken(String token) {
		getAppData().edit().putString(KEY_SSO_TOKEN, token).apply();
	}

	public static String getSsoToken() {
		return getAppData().getString(KEY_SSO_TOKEN, "");
	}
	
	/**
	 * Each key is cleared by its own edit rather than in one commit, and the keys stay present
	 * with empty values instead of being removed.
	 */
	public static void logout() {
		setNickName("");
		setUserName("");
		setUid("");
		setSsoToken("");
	}
}
