/*
 * Builds one Retrofit HttpService per process, bound to BASE_URL. The shared OkHttp client from
 * OkHttpHolder is copied with TokenInterceptor and LogInterceptor added. Responses are converted
 * by the Gson from GsonHolder, and callbacks are posted to the main thread. Callers reach it
 * through getInstance().getHttpService().
 */
package com.ralreren.app.bike.http;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitHelperForBiu {

    // 服务器地址，可用系统属性 bike.api.url 指向别的服务器
    public static final String BASE_URL = System.getProperty("bike.api.url", "http://bike-api.example/api/biu/");
    /**
     * Volatile so that the double-checked locking in getInstance never hands out a partly built
     * instance to another thread.
     */
    private static volatile RetrofitHelperForBiu sHelper = null;
    private HttpService mHttpService;

    public static RetrofitHelperForBiu getInstance() {
        RetrofitHelperForBiu help = sHelper;
        if (help == null) {
            synchronized (RetrofitHelperForBiu.class) {
                help = sHelper;
                if (help == null) {
                    help = new RetrofitHelperForBiu();
                    sHelper = help;
                }
            }
        }
        return help;
    }

    private RetrofitHelperForBiu() {
        OkHttpClient okHttpClient = OkHttpHolder.getOkHttp();
        // newBuilder keeps the base client's settings and connection pool. Interceptors run in the
        // order they are added, so LogInterceptor sees each request after TokenInterceptor has
        // handled it.
        OkHttpClient client = okHttpClient.newBuilder()
                .addInterceptor(new TokenInterceptor())
                .addInterceptor(new LogInterceptor())
                .build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create(GsonHolder.getGson()))
                .client(client)
                .callbackExecutor(new Executor() {
                    private final Handler mHandler = new Handler(Looper.getMainLooper());

                    @Override
                    public void execute(Runnable command) {
                        mHandler.post(command);
                    }
                })
                .build();
        mHttpService = retrofit.create(HttpService.class);
    }

    public HttpService getHttpService() {
        return mHttpService;
    }
}
