/*
 * Keeps parsed entries in a static in-memory map keyed by request URL, so every instance shares
 * one store and entries last only as long as the process. A later add for the same URL replaces
 * the earlier entry.
 */
package com.letv.loginsdk.network.volley.toolbox;

import com.letv.loginsdk.bean.LetvBaseBean;
import com.letv.loginsdk.network.volley.VolleyRequest;
import com.letv.loginsdk.network.volley.listener.VolleyCache;

import java.util.HashMap;
import java.util.Map;

/**
 * 实体缓存：按请求地址保存最近一次网络解析出的实体
 */
public class VolleyDbCache implements VolleyCache<LetvBaseBean> {

    /**
     * A plain HashMap shared across threads, so each access synchronizes on the map itself.
     */
    private static final Map<String, LetvBaseBean> ENTRIES = new HashMap<String, LetvBaseBean>();

    @Override
    public LetvBaseBean get(VolleyRequest<?> request) {
        synchronized (ENTRIES) {
            return ENTRIES.get(request.getUrl());
        }
    }

    @Override
    public void add(VolleyRequest<?> request, LetvBaseBean response) {
        synchronized (ENTRIES) {
            ENTRIES.put(request.getUrl(), response);
        }
    }
}
