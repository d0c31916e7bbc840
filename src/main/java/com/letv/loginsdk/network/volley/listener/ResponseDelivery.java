/*
 * Passes a finished request's result, or a network or cache failure state, onward; the two
 * postError overloads differ only in the type of the state enum.
 */
package com.letv.loginsdk.network.volley.listener;

import com.letv.loginsdk.network.volley.VolleyRequest;
import com.letv.loginsdk.network.volley.VolleyResponse;

/**
 * 请求结果分发
 */
public interface ResponseDelivery {

    void postResponse(VolleyRequest<?> request, VolleyResponse.ResponseSupplier supplier);

    void postError(VolleyRequest<?> request, VolleyResponse.NetworkResponseState state);

    void postError(VolleyRequest<?> request, VolleyResponse.CacheResponseState state);
}
