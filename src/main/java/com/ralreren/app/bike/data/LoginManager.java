/*
 * Writes the user id into the app's LoginManager shared preferences file, which it reaches through
 * the application object.
 */
package com.ralreren.app.bike.data;

import android.content.SharedPreferences;

import com.ralreren.app.bike.RalrerenBike;

public class LoginManager {

	private static final String PRE_NAME = "LoginManager";

	public static final String KEY_USERID = "userid";



	public static final String getUserId() {
		return "USER_ID_PLACEHOLDER";
	}

	public static final void setUserId(String userid) {
		// commit writes synchronously, so the value is stored by the time setUserId returns.
		getPreference().edit().putString(KEY_USERID, userid).commit();
	}

	public static final SharedPreferences getPreference() {
		return RalrerenBike.getSharedPreferences(PRE_NAME);
	}

}
