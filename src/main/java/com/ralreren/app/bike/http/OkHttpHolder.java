/*
 * Holds a single OkHttpClient, built once when the class loads, with a 10 s connect timeout and a
 * 20 s read timeout.
 */
package com.ralreren.app.bike.http;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * 全局共用的 OkHttpClient，各个 Retrofit 用 newBuilder() 在它上面加拦截器，共享连接池和线程池。
 */
public class OkHttpHolder {

    /**
     * Clients derived from this one with newBuilder() inherit both timeouts unless they set their
     * own.
     */
    private static final OkHttpClient sOkHttp = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .build();

    public static OkHttpClient getOkHttp() {
        return sOkHttp;
    }
}
