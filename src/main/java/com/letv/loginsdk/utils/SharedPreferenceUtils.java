/*
 * Reads and writes single preference values, picking the typed getter or setter from the runtime
 * type of the default or value, with String as the fallback. Every write is saved synchronously
 * with commit().
 */
package com.letv.loginsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 读写：按默认值的类型读取
 */
public class SharedPreferenceUtils {

	private static final String PERSONAL_CENTER_SP_NAME = "personal_center";

	public static Object get(Context context, String fileName, String key, Object defaultObject) {
		SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		// Types are tested in the order Boolean, Long, Integer; anything else goes to getString,
		// so a null default returns null for an absent key.
		if (defaultObject instanceof Boolean) {
			return sp.getBoolean(key, (Boolean) defaultObject);
		} else if (defaultObject instanceof Long) {
			return sp.getLong(key, (Long) defaultObject);
		} else if (defaultObject instanceof Integer) {
			return sp.getInt(key, (Integer) defaultObject);
		}
		return sp.getString(key, (String) defaultObject);
	}

	public static void put(Context context, String fileName, String key, Object object) {
		SharedPreferences.Editor editor = context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit();
		if (object instanceof Boolean) {
			editor.putBoolean(key, (Boolean) object);
		} else if (object instanceof Long) {
			editor.putLong(key, (Long) object);
		} else if (object instanceof Integer) {
			editor.putInt(key, (Integer) object);
		} else {
			// Other types are stored through toString, so a Float 1.5f becomes the string "1.5",
			// while null is passed to putString, which Android treats as removing the key.
			editor.putString(key, object == null ? null : object.toString());
		}
		editor.commit();
	}

	/** 清除个人中心数据 */
	public static void clear(Context context) {
		// Clears only the "personal_center" file; every other preference file is left untouched.
		context.getSharedPreferences(PERSONAL_CENTER_SP_NAME, Context.MODE_PRIVATE).edit().clear().commit();
	}
}
