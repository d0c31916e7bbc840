/*
 * Null-tolerant helpers: null counts as an empty map or list, and a null string becomes "".
 */
package com.letv.loginsdk.utils;

import java.util.List;
import java.util.Map;

/**
 * 基本类型判断
 */
public class BaseTypeUtils {

	public static boolean isMapEmpty(Map<?, ?> map) {
		return map == null || map.isEmpty();
	}

	public static boolean isListEmpty(List<?> list) {
		return list == null || list.isEmpty();
	}

	public static String ensureStringValidate(String str) {
		return str == null ? "" : str;
	}
}
