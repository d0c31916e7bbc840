/*
 * Keeps login-related values in SharedPreferences. The sso token, the two timestamps, the SMS id
 * and the chosen area go to "personal_center". The user agent goes to "settings", and the location
 * fields go to "bd_location". Most accessors go through SharedPreferenceUtils with a typed
 * default, and each getter casts the result back to the type its setter stored. The singleton
 * takes its Context from LetvLoginSdkManager.getInstance() and keeps it in a static field that
 * every accessor reads.
 */
package com.letv.loginsdk.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.letv.loginsdk.LetvLoginSdkManager;
import com.letv.loginsdk.utils.LogInfo;
import com.letv.loginsdk.utils.SharedPreferenceUtils;

public class PreferencesManager {
	private static PreferencesManager instance;
	/**
	 * Static, so every instance reads and writes through the same Context.
	 */
	private static Context context;
	private static final String PERSONAL_CENTER_SP_NAME = "personal_center";
	private static final String SETTINGS = "settings";
    private static final String  BD_LOCATION = "bd_location";

    private PreferencesManager(Context context) {
    	PreferencesManager.context = context;
    }
    
    /**
     * A new instance is built only while the static context is null. Once a Context is set, every
     * call returns the same instance.
     */
    public static PreferencesManager getInstance(){
    	if(context==null){
    		instance = new PreferencesManager(LetvLoginSdkManager.getInstance());
    	}
        return instance;
    }

    /**
     * Returns "" when no token has been stored.
     */
    public String getSso_tk() {
        return (String) SharedPreferenceUtils.get(context,PERSONAL_CENTER_SP_NAME,"sso_tk", "");
    }

    public void setSso_tk(String sso_tk) {
		// Only a fixed marker is logged, so the token value stays out of the log.
		LogInfo.log("token == ***");
        SharedPreferenceUtils.put(context,PERSONAL_CENTER_SP_NAME,"sso_tk", sso_tk);
    }

    public void deleteSso_tk() {
        // No file name or key is passed, so what gets removed is decided inside
        // SharedPreferenceUtils.clear.
        SharedPreferenceUtils.clear(context);
    }

    public String getUA() {
		// The user agent bypasses SharedPreferenceUtils and uses MODE_MULTI_PROCESS. With that
		// mode the platform reloads the file when another process has changed it. Returns "" if no
		// value is set.
		SharedPreferences sp = context.getSharedPreferences(SETTINGS, Context.MODE_MULTI_PROCESS);
		String ua = sp.getString("User-agent", "");
		return ua;
	}

	public void setUA(String ua) {
		SharedPreferences sp = context.getSharedPreferences(SETTINGS, Context.MODE_MULTI_PROCESS);
		// commit() writes synchronously, so the caller waits until the value is saved.
		sp.edit().putString("User-agent", ua).commit();
	}

    public String getLocationCity() {
        return (String) SharedPreferenceUtils.get(context,BD_LOCATION,"locationCity", "");
    }

    public void setLocationCity(String locationCity) {
        SharedPreferenceUtils.put(context, BD_LOCATION, "locationCity", locationCity);
    }

    /**
     * Longitude and latitude are kept as strings, so callers must parse them. An unset value reads
     * as "", not a number.
     */
    public String getLocationLongitude() {
        return (String) SharedPreferenceUtils.get(context,BD_LOCATION,"mlocationLongitude", "");
    }

    public void setLocationLongitude(String mlocationLongitude) {
        SharedPreferenceUtils.put(context, BD_LOCATION, "mlocationLongitude", mlocationLongitude);
    }

    public String getLocationLatitude() {
        return (String) SharedPreferenceUtils.get(context,BD_LOCATION,"mlocationLatitude", "");
    }

    public void setLocationLatitude(String mlocationLatitude) {
        SharedPreferenceUtils.put(context, BD_LOCATION, "mlocationLatitude", mlocationLatitude);
    }

    public void setGeoCode(String mGeoCode){
        SharedPreferenceUtils.put(context, BD_LOCATION, "geoCode", mGeoCode);
    }

    public String getGeoCode(){
        return (String) SharedPreferenceUtils.get(context,BD_LOCATION,"geoCode", "");
    }

    /**
     * The boxed default false makes the (Boolean) cast line up with the type setLocationState
     * stores.
     */
    public boolean getLocationState() {
        return (Boolean) SharedPreferenceUtils.get(context,BD_LOCATION,"locationState", false);
    }

    public void setLocationState(boolean locationState) {
        SharedPreferenceUtils.put(context, BD_LOCATION, "locationState", locationState);
    }
	
    public long getSCTime() {
    	// 0L keeps the default a Long, matching the (Long) cast. A plain 0 would box to Integer
    	// instead.
    	return (Long)SharedPreferenceUtils.get(context, PERSONAL_CENTER_SP_NAME, "SCTime",0L);
    }

    public void setSCTime(long SCTime) {
		LogInfo.log("setSCTime == " + SCTime);
		SharedPreferenceUtils.put(context, PERSONAL_CENTER_SP_NAME, "SCTime", SCTime);
    }

    public long getClientTime() { 
    	return (Long)SharedPreferenceUtils.get(context, PERSONAL_CENTER_SP_NAME, "ClientTime",0L);
    }

    public void setClientTime(long ClientTime) {
		LogInfo.log("ServerTime == " + ClientTime);
		SharedPreferenceUtils.put(context, PERSONAL_CENTER_SP_NAME, "ClientTime", ClientTime);
    }

    /**
     * The chosen area's short name, code and image URL are separate keys. Each setter updates only
     * its own entry, so the three change together only if a caller sets all of them.
     */
    public String getCurrentAreaShortName(){
        return (String) SharedPreferenceUtils.get(context, PERSONAL_CENTER_SP_NAME, "currentareaShortName", "");
    }

    public void setCurrentAreaShortName(String currentareaShortName){
       SharedPreferenceUtils.put(context, PERSONAL_CENTER_SP_NAME, "currentareaShortName", currentareaShortName);
    }

    public String getCurrentAreaCode(){
        return (String) SharedPreferenceUtils.get(context, PERSONAL_CENTER_SP_NAME, "currentareaCode", "");
    }

    public void setCurrentAreaCode(String currentareaCode){
        SharedPreferenceUtils.put(context, PERSONAL_CENTER_SP_NAME, "currentareaCode", currentareaCode);
    }

    public String getCurrentAreaImageUrl(){
        return (String) SharedPreferenceUtils.get(context, PERSONAL_CENTER_SP_NAME, "currentareaImageUrl", "");
    }

    public void setCurrentAreaImageUrl(String currentareaImageUrl){
        SharedPreferenceUtils.put(context, PERSONAL_CENTER_SP_NAME, "currentareaImageUrl", currentareaImageUrl);
    }
    /**
     * Returns "" when no SMS id has been stored.
     */
    public String getSmsId() {
        return (String) SharedPreferenceUtils.get(context,PERSONAL_CENTER_SP_NAME,"SMSId", "");
    }

    public void setSmsId(String smsId) {
        LogInfo.log("smsId == " + smsId);
        SharedPreferenceUtils.put(context,PERSONAL_CENTER_SP_NAME, "SMSId",smsId);
    }
}
