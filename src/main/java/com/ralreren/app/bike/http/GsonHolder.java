/*
 * Supplies one Gson instance, which is thread-safe, to every parser in the app.
 */
package com.ralreren.app.bike.http;

import com.google.gson.Gson;

/**
 * 全局共用的 Gson。
 */
public class GsonHolder {

    private static final Gson sGson = new Gson();

    public static Gson getGson() {
        return sGson;
    }
}
