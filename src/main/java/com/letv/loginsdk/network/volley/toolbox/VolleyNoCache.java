/*
 * Cache that stores nothing: get always returns null, so every lookup is a miss, and add discards
 * the response.
 */
package com.letv.loginsdk.network.volley.toolbox;

import com.letv.loginsdk.network.volley.VolleyRequest;
import com.letv.loginsdk.network.volley.listener.VolleyCache;

/** 本类描述：
 * 不做任何缓存的缓存接口实现
 */
public class VolleyNoCache implements VolleyCache<String> {

	@Override
	public synchronized String get(VolleyRequest<?> request) {
		return null;
	}

	@Override
	public synchronized void add(VolleyRequest<?> request, String response) {
	}
}
