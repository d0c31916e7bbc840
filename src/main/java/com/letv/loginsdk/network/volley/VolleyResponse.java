/*
 * Carries one response for a request: either raw bytes or an already parsed entry, tagged with
 * whether it came from the network or the cache. success is derived from whichever payload
 * constructor was used, so a null payload yields success false.
 */
package com.letv.loginsdk.network.volley;

import com.letv.loginsdk.bean.LetvBaseBean;

/**
 * Info: 请求响应数据：网络或缓存
 */
public class VolleyResponse {

    /**
     * 响应来源
     */
    public enum ResponseSupplier {
        NETWORK, CACHE
    }

    /**
     * 网络响应状态
     */
    public enum NetworkResponseState {
        SUCCESS, PRE_FAIL, NETWORK_NOT_AVAILABLE, NETWORK_ERROR, RESULT_ERROR, RESULT_NOT_UPDATE, IGNORE
    }

    /**
     * 缓存响应状态
     */
    public enum CacheResponseState {
        SUCCESS, ERROR, IGNORE
    }

    public final ResponseSupplier supplier;

    /** 是否有数据 */
    public boolean success;

    /** 原始数据 */
    public byte[] data;

    /** 已解析的实体（数据库缓存） */
    public LetvBaseBean entry;

    /**
     * Leaves success false and both payloads null.
     */
    public VolleyResponse(ResponseSupplier supplier) {
        this.supplier = supplier;
    }

    public VolleyResponse(byte[] data, ResponseSupplier supplier) {
        this(supplier);
        this.data = data;
        this.success = data != null;
    }

    public VolleyResponse(LetvBaseBean entry, ResponseSupplier supplier) {
        this(supplier);
        this.entry = entry;
        this.success = entry != null;
    }
}
