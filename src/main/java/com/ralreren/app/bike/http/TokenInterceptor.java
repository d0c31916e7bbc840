/*
 * Adds the stored sign-in token as the "token" header to every request that passes through the
 * OkHttp chain.
 */
package com.ralreren.app.bike.http;

import com.ralreren.app.bike.data.LoginData;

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
        // header() replaces any "token" header already on the request instead of adding a second
        // one. The token is read again for every request, so a new sign-in applies to the next
        // call.
        Request request = chain.request().newBuilder()
                .header(HEADER_TOKEN, getToken())
                .build();
        return chain.proceed(request);
    }

    /**
     * The sso token that LoginData keeps.
     */
    public static String getToken() {
        String token = LoginData.getSsoToken();
        // If no token is stored, an empty string is sent, because OkHttp's header() does not
        // accept a null value.
        return token == null ? "" : token;
    }
}
