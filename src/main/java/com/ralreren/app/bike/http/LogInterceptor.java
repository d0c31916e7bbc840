/*
 * Logs one debug line per HTTP call with its method, URL, status code and wall-clock time in
 * milliseconds.
 */
package com.ralreren.app.bike.http;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;

/**
 * 打印每个请求的地址、返回码和用时。
 */
public class LogInterceptor implements Interceptor {

    private static final String TAG = "Http";

    @Override
    public okhttp3.Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        long start = System.currentTimeMillis();
        okhttp3.Response response = chain.proceed(request);
        // The time is measured around chain.proceed, so it includes every later interceptor and
        // the network. If proceed throws, nothing is logged and the exception propagates.
        Log.d(TAG, request.method() + " " + request.url() + " -> " + response.code()
                + " (" + (System.currentTimeMillis() - start) + "ms)");
        return response;
    }
}
