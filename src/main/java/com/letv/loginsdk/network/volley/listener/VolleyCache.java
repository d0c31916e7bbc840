/*
 * Store keyed by request that saves and returns values of type T, such as raw bytes or parsed
 * entries.
 */
package com.letv.loginsdk.network.volley.listener;

import com.letv.loginsdk.network.volley.VolleyRequest;

/**
 * 缓存接口
 */
public interface VolleyCache<T> {

    T get(VolleyRequest<?> request);

    void add(VolleyRequest<?> request, T response);
}
