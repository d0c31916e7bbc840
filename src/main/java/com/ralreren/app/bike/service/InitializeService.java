package com.ralreren.app.bike.service;

import android.content.Context;

import com.activeandroid.ActiveAndroid;

/**
 * 应用启动时的初始化.
 */
public class InitializeService {

    public static void start(Context context) {
        // 本地数据库（ActiveAndroid 的表）
        ActiveAndroid.initialize(context);
    }
}
