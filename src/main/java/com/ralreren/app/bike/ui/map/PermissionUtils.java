/*
 * Helpers for runtime permissions. One asks the system for a single permission. The other reads
 * whether that permission was granted out of the arrays later handed to
 * onRequestPermissionsResult.
 */
package com.ralreren.app.bike.ui.map;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

/**
 * 运行时权限工具
 */
public abstract class PermissionUtils {

    /**
     * 请求权限；结果回到activity的onRequestPermissionsResult
     */
    public static void requestPermission(Activity activity, int requestId, String permission, boolean finishActivity) {
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestId);
    }

    /**
     * 权限请求结果中是否授予了指定权限
     */
    public static boolean isPermissionGranted(String[] grantPermissions, int[] grantResults, String permission) {
        // The two arrays are parallel, so the result at the first matching index decides. A
        // permission absent from the request gives false.
        for (int i = 0; i < grantPermissions.length; i++) {
            if (permission.equals(grantPermissions[i])) {
                return grantResults[i] == PackageManager.PERMISSION_GRANTED;
            }
        }
        return false;
    }
}
