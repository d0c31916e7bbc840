/*
 * Stores the signed-in user's nick name, user name, uid and SSO token as strings in the
 * "login_data" preferences obtained from RalrerenBike. Each setter writes its own edit with apply.
 * Each getter returns an empty string when the key is absent, so a missing value reads the same as
 * a cleared one.
 */
package com.ralreren.app.bike.login;

import android.content.SharedPreferences;

import com.ralreren.app.bike.RalrerenBike;

public class LoginData {

    public static final String PRE_NAME = "login_data";
    public static final String KEY_NICK_NAME = "nick_name";
    public static final String KEY_USER_NAME = "user_name";
    public static final String KEY_UID = "uid";
    public static final String KEY_SSO_TOKEN = "sso_token";

    public static SharedPreferences getAppData() {
        return RalrerenBike.getSharedPreferences(PRE_NAME);
    }

    public static void setNickName(String nickName) {
        getAppData().edit().putString(KEY_NICK_NAME, nickName).apply();
    }

    public static String getNickName() {
        return getAppData().getString(KEY_NICK_NAME, "");
    }

    public static void setUserName(String userName) {
        getAppData().edit().putString(KEY_USER_NAME, userName).apply();
    }

    public static String getUserName() {
        return getAppData().getString(KEY_USER_NAME, "");
    }

    public static void setUid(String uid) {
        getAppData().edit().putString(KEY_UID, uid).apply();
    }

    public static String getUid() {
        return getAppData().getString(KEY_UID, "");
    }

    public static void setSsoToken(String ssoToken) {
        getAppData().edit().putString(KEY_SSO_TOKEN, ssoToken).apply();
    }

    public static String getSsoToken() {
        return getAppData().getString(KEY_SSO_TOKEN, "");
    }

    /**
     * Clears by writing empty strings rather than removing the keys. Because the getters default
     * to an empty string, the result cannot be told apart from never having logged in.
     */
    public static void logout() {
        LoginData.setNickName("");
        LoginData.setUserName("");
        LoginData.setUid("");
        LoginData.setSsoToken("");
    }
}
