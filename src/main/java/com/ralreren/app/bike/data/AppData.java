/*
 * Keeps the app's small persistent settings, user profile values and last ride figures in one
 * SharedPreferences file named by PRE_NAME, which getAppData looks up on every call. Each setter
 * opens its own editor and calls apply. The new value is visible to the next getter at once, while
 * the disk write happens in the background, so callers that change several values commit them one
 * at a time. Each getter supplies its own default when the key is missing: mostly "" for strings
 * and 0 or false for numbers and flags, -1 for the two long values, and null for the city pair,
 * the country id and the area. User.get and User.set read and write the profile keys through these
 * methods.
 */
package com.ralreren.app.bike.data;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ralreren.app.bike.RalrerenBike;
import com.ralreren.app.bike.bean.City;

/**
 * 本地应用数据类.
 */
public class AppData {

	/**
	 * Every KEY_ constant below is a key inside this one file; LoginData keeps its keys in a file
	 * of its own.
	 */
	public static final String PRE_NAME = "app_data";

	public static final String KEY_LOCK = "lock";
	public static final String KEY_ALERT = "alert";
	public static final String KEY_NAVI_STATUS = "isnavi";
	public static final String KEY_USE_NICK = "user_nick";
	public static final String KEY_USE_HEAD = "user_head";
	public static final String KEY_USE_MEASURE = "user_measure";
	public static final String KEY_USE_HEIGHT = "user_height";
	public static final String KEY_USE_WEIGHT = "user_weight";
	public static final String KEY_USE_GENDER = "user_gender";
	public static final String KEY_BICYCLEID = "bicycle_id";

	public static final String KEY_POWER = "power";
	public static final String KEY_MILEAGE = "mileage";
	public static final String KEY_DURATION = "duration";
	public static final String KEY_CALORIE = "calorie"; 
	public static final String KEY_AVGSPEED = "avgSpeed";
	public static final String KEY_TOTALMA = "totalMA";
	public static final String KEY_USERID = "user_id";
	public static final String KEY_XGTOKEN = "xgtoken";

	public static final String KEY_ALARM_STATUS = "alarm_status";
	public static final String KEY_APK_DOWNLOAD_ID = "apk_download_id";
	public static final String KEY_APK_DOWNLOAD_ONLINE_ID = "apk_download_online_id";
	public static final String KEY_COUNTRY_ID = "country_id";
	public static final String KEY_USE_BIRTHDAY = "user_birthday";
	public static final String KEY_LIGHT = "light";
	public static final String KEY_BICYCLE_MODEL = "bicycle_model";
	public static final String KEY_BICYCLE_VERSION = "bicycle_version";
	public static final String KEY_AREA = "area_from";

	/**
	 * The preference file is fetched through the application class on each call rather than held
	 * in a field here.
	 */
	public static SharedPreferences getAppData() {
		return RalrerenBike.getSharedPreferences(PRE_NAME);
	}

	/**
	 * BiU 活动当前城市、租车站点当前城市：id 和名称各存一个键，没有选过时为null.
	 */
	public static void setBiuCity(City city) {
		setCity("biu_city", city);
	}

	public static City getBiuCity() {
		return getCity("biu_city");
	}

	public static void setStationCity(City city) {
		setCity("station_city", city);
	}

	public static City getStationCity() {
		return getCity("station_city");
	}

	/**
	 * city must be non-null, since its getters are called directly. Both values go into one editor
	 * and are applied together, under key + "_id" and key + "_name", for example station_city_id
	 * and station_city_name.
	 */
	private static void setCity(String key, City city) {
		getAppData().edit().putString(key + "_id", city.getId()).putString(key + "_name", city.getName()).apply();
	}

	private static City getCity(String key) {
		// Whether a city was saved depends on the id alone. The name is read afterwards and may
		// come back null, which gives a City with an id but no name.
		String id = getAppData().getString(key + "_id", null);
		if (id == null) {
			return null;
		}
		City city = new City();
		city.setId(id);
		city.setName(getAppData().getString(key + "_name", null));
		return city;
	}

	public static void setXgToken(String token) {
		getAppData().edit().putString(KEY_XGTOKEN, token).apply();
	}

	public static String getXgToken() {
		return getAppData().getString(KEY_XGTOKEN, "");
	}

	public static void setUserID(String id) {
		getAppData().edit().putString(KEY_USERID, id).apply();
	}

	public static String getUserID() {
		// Like the other string getters, this one returns "" when nothing is stored, so an empty
		// check tells that no id was saved.
		return getAppData().getString(KEY_USERID, "");
	}

	public static void setBicycleId(String bicycleId) {
		getAppData().edit().putString(KEY_BICYCLEID, bicycleId).apply();
	}

	public static String getBicycleId() {
		 return getAppData().getString(KEY_BICYCLEID, "");
	}

	public static void setUserNick(String nick) {
		getAppData().edit().putString(KEY_USE_NICK, nick).apply();
	}

	public static String getUserNick() {
		return getAppData().getString(KEY_USE_NICK, "");
	}

	public static void setUserHead(String url) {
		getAppData().edit().putString(KEY_USE_HEAD, url).apply();
	}

	public static String getUserHead() {
		return getAppData().getString(KEY_USE_HEAD, "");
	}

	/**
	 * Expected to be User.MEASURE_METRIC or User.MEASURE_ENGLISH. getUserMeasure returns 0, which
	 * is neither, when nothing was saved.
	 */
	public static void setUserMeasure(int measure) {
		getAppData().edit().putInt(KEY_USE_MEASURE, measure).apply();
	}

	public static int getUserMeasure() {
		return getAppData().getInt(KEY_USE_MEASURE, 0);
	}

	public static void setUserHeight(double height) {
		// SharedPreferences has no double type, so the value is narrowed to float. getUserHeight
		// therefore returns the nearest float widened back, not always the exact double passed in.
		// Weight is stored the same way.
		getAppData().edit().putFloat(KEY_USE_HEIGHT, (float) height).apply();
	}

	public static double getUserHeight() {
		return getAppData().getFloat(KEY_USE_HEIGHT, 0);
	}

	public static void setUserWeight(double weight) {
		getAppData().edit().putFloat(KEY_USE_WEIGHT, (float) weight).apply();
	}

	public static double getUserWeight() {
		return getAppData().getFloat(KEY_USE_WEIGHT, 0);
	}

	public static void setUserGender(int gender) {
		getAppData().edit().putInt(KEY_USE_GENDER, gender).apply();
	}

	/**
	 * The default 0 equals User.MALE, so an unset gender reads as male.
	 */
	public static int getUserGender() {
		return getAppData().getInt(KEY_USE_GENDER, 0);
	}

	public static void setLock(boolean flag) {
		getAppData().edit().putBoolean(KEY_LOCK, flag).apply();
	}

	public static boolean getLock() {
		return getAppData().getBoolean(KEY_LOCK, false);
	}

	public static void setAlert(boolean flag) {
		getAppData().edit().putBoolean(KEY_ALERT, flag).apply();
	}

	public static boolean getAlert() {
		return getAppData().getBoolean(KEY_ALERT, false);
	}

	public static void setPower(int power) {
		getAppData().edit().putInt(KEY_POWER, power).apply();
	}

	public static int getPower() {
		return getAppData().getInt(KEY_POWER, 0);
	}

	public static void setMileage(float mileage) {
		getAppData().edit().putFloat(KEY_MILEAGE, mileage).apply();
	}

	public static float getMileage() {
		return getAppData().getFloat(KEY_MILEAGE, 0);
	}
	
	public static void setDuration(float duration) {
		getAppData().edit().putFloat(KEY_DURATION, duration).apply();
	}

	public static float getDuration() {
		return getAppData().getFloat(KEY_DURATION, 0);
	}
	
	public static void setCalorie(int calorie) {
		getAppData().edit().putInt(KEY_CALORIE, calorie).apply();
	}

	public static int getCalorie() {
		return getAppData().getInt(KEY_CALORIE, 0);
	}
	
	public static void setAvgSpeed(float avgSpeed) {
		getAppData().edit().putFloat(KEY_AVGSPEED, avgSpeed).apply();
	}

	public static float getAvgSpeed() {
		return getAppData().getFloat(KEY_AVGSPEED, 0);
	}
	
	public static void setTotalma(float totalMA) {
		getAppData().edit().putFloat(KEY_TOTALMA, totalMA).apply();
	}

	public static float getTotalma() {
		return getAppData().getFloat(KEY_TOTALMA, 0);
	}

	public static void setAlarm(boolean isAlarm) {
		getAppData().edit().putBoolean(KEY_ALARM_STATUS, isAlarm).apply();
	}

	public static boolean getAlarm() {
		return getAppData().getBoolean(KEY_ALARM_STATUS, false);
	}
	
	/**
	 * Writes under "isnavi", a key separate from the one setAlarm uses.
	 */
	public static void setNavi(boolean isAlarm) {
		getAppData().edit().putBoolean(KEY_NAVI_STATUS, isAlarm).apply();
	}

	public static boolean getNavi() {
		return getAppData().getBoolean(KEY_NAVI_STATUS, false);
	}

    public static void setApkDLid(long dlId) {
        getAppData().edit().putLong(KEY_APK_DOWNLOAD_ID, dlId).apply();
    }

    public static long getApkDLid() {
        // -1 means no download id has been stored.
        return getAppData().getLong(KEY_APK_DOWNLOAD_ID, -1);
    }

	public static void setApkOnlineId(String id){
		getAppData().edit().putString(KEY_APK_DOWNLOAD_ONLINE_ID, id).apply();
	}
	public static String getApkOnlineId(){
		return getAppData().getString(KEY_APK_DOWNLOAD_ONLINE_ID, "");
	}
	
	public static void setCountryId(String area) {
		
		getAppData().edit().putString(KEY_COUNTRY_ID, area).apply();
	}
	/**
	 * 没有区域信息时返回null，便于判断，避免空传.
	 */
	public static String getCountryId() {
		String value = getAppData().getString(KEY_COUNTRY_ID, "");
		// An empty stored value and a missing key both come back as null, so after
		// setCountryId("") this returns null.
		if(TextUtils.isEmpty(value)){
			value = null;
		}
		return value;
	}
	
	public static long getUserBirthday() {
		// The -1 default matches User.NOT_USED_VALUE_LONG, which User.getAge treats as no
		// birthday.
		return getAppData().getLong(KEY_USE_BIRTHDAY, -1);
	}
	
	public static void setUserBirthday(long birthDay) {
		getAppData().edit().putLong(KEY_USE_BIRTHDAY, birthDay).apply();
	}

	/**
	 * 年龄由生日算出，没有生日时为0.
	 */
	public static int getUserAge() {
		// Builds a whole User from the stored profile only to read its age, so every call reads
		// several preferences.
		return User.get().getAge();
	}

	/**
	 * 车灯开关，index 0~4 各存一个键 "light"+index.
	 */
	public static void setLight(int index, boolean on) {
		// The key is the index appended to "light", so index 3 uses "light3". No range check is
		// made on index here.
		getAppData().edit().putBoolean(KEY_LIGHT + index, on).apply();
	}

	public static boolean getLight(int index) {
		return getAppData().getBoolean(KEY_LIGHT + index, false);
	}

	public static String getBicycleModel() {
		return getAppData().getString(KEY_BICYCLE_MODEL, "");
	}

	public static String getBicycleVersion() {
		return getAppData().getString(KEY_BICYCLE_VERSION, "");
	}

	/**
	 * "china"、"america" 或 "other"，没有选过时为null.
	 */
	public static void setArea(String area) {
		getAppData().edit().putString(KEY_AREA, area).apply();
	}

	public static String getArea() {
		// The default here is null rather than "", so an unset area can be told apart from one
		// stored as "".
		return getAppData().getString(KEY_AREA, null);
	}
}
