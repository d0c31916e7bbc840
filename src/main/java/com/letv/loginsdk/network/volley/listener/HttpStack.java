/*
 * Contract for executing one VolleyRequest over HTTP and returning the raw HttpResponse.
 */
package com.letv.loginsdk.network.volley.listener;

import com.letv.loginsdk.network.volley.VolleyRequest;

import org.apache.http.HttpResponse;

/**
 * 执行一次 http 请求
 */
public interface HttpStack {

    HttpResponse performRequest(VolleyRequest<?> request);
}
