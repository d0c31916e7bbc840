package com.ralreren.app.bike.http;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitHelperForBiu {

    public static final String BASE_URL = "http://bike-api.example/api/biu/";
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
        OkHttpClient client = okHttpClient.newBuilder()
                .addInterceptor(new TokenInterceptor())
                .addInterceptor(new LogInterceptor())
                .build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create(GsonHolder.getGson()))
                .client(client)
                .build();
        mHttpService = retrofit.create(HttpService.class);
    }

    public HttpService getHttpService() {
        return mHttpService;
    }
}
