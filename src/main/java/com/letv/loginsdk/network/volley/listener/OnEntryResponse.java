/*
 * Callback for a request's network result, its cache result or an error report. VolleyRequest
 * calls it only while the callback is still set, so finish() stops all three.
 */
package com.letv.loginsdk.network.volley.listener;

import com.letv.loginsdk.bean.DataHull;
import com.letv.loginsdk.bean.LetvBaseBean;
import com.letv.loginsdk.network.volley.VolleyRequest;
import com.letv.loginsdk.network.volley.VolleyResponse;

/**
 * 请求结果回调（UI线程）
 */
public interface OnEntryResponse<T extends LetvBaseBean> {

    void onNetworkResponse(VolleyRequest<T> request, T response, DataHull dh, VolleyResponse.NetworkResponseState state);

    void onCacheResponse(VolleyRequest<T> request, T response, DataHull dh, VolleyResponse.CacheResponseState state);

    void onErrorReport(VolleyRequest<T> request, String error);
}
