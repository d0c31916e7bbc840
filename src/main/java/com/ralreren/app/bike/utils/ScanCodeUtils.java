package com.ralreren.app.bike.utils;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.ralreren.app.bike.bean.Meta;
import com.ralreren.app.bike.http.HttpCallback;
import com.ralreren.app.bike.http.HttpHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * The result of a QR scan (activity.CaptureActivity, extra "result"): the code is the bike's
 * IMEI, which is bound to the user on the server.
 */
public class ScanCodeUtils {

    /** The outcomes; a caller overrides those it needs. */
    public static abstract class ScanInter {
        public void onScanNoData() {
        }

        public void onScanCancel() {
        }

        /** Bound; id is the bike's IMEI. */
        public void onNetSuccess(String id) {
        }

        public void onNetSuccess() {
        }

        public void onNetFail() {
        }
    }

    public static void DealCode(Activity activity, int requestCode, int resultCode, Intent data,
                                final ScanInter inter) {
        if (resultCode != Activity.RESULT_OK) {
            inter.onScanCancel();
            return;
        }
        final String code = data == null ? null : data.getStringExtra("result");
        if (TextUtils.isEmpty(code)) {
            inter.onScanNoData();
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("deviceType", String.valueOf(1));
        map.put("imei", code);
        HttpHelper.bindDevice(map, new HttpCallback<String>() {
            @Override
            protected void onSuccess(String result) {
                inter.onNetSuccess(code);
                inter.onNetSuccess();
            }

            @Override
            protected void onError() {
                inter.onNetFail();
            }

            @Override
            protected void onErrorResponse(Meta meta) {
                inter.onNetFail();
            }
        });
    }
}
