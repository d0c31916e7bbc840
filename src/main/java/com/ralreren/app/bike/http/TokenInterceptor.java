package com.ralreren.app.bike.http;

import android.app.ActivityThread;
import android.app.Application;
import android.content.Context;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;

/**
 * 给每个请求加上登录的 sso token（头 "token"），服务器据此识别用户。
 */
public class TokenInterceptor implements Interceptor {

    public static final String HEADER_TOKEN = "token";

    @Override
    public okhttp3.Response intercept(Chain chain) throws IOException {
        Request request = chain.request().newBuilder()
                .header(HEADER_TOKEN, getToken())
                .build();
        return chain.proceed(request);
    }

    /**
     * The sso token that LoginData keeps (preferences "login_data", key "sso_token").
     */
    public static String getToken() {
        Application app = ActivityThread.currentApplication();
        if (app == null) {
            return "";
        }
        return app.getSharedPreferences("login_data", Context.MODE_PRIVATE).getString("sso_token", "");
    }
}
