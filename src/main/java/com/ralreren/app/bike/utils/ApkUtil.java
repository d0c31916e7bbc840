package com.ralreren.app.bike.utils;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.ralreren.app.bike.data.AppData;

/**
 * Installing the update package that DownloadManager fetched (its id is AppData's ApkDLid).
 */
public class ApkUtil {
    private static final String APK_TYPE = "application/vnd.android.package-archive";

    /** Opens the system installer on the package at {@code uri}. */
    public static void installApplication(Uri uri, Activity activity) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, APK_TYPE);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(intent);
    }

    /** The local file of the finished download, or null when there is none. */
    public static Uri queryDownloadedApk(Context context) {
        long id = AppData.getApkDLid();
        if (id == -1) {
            return null;
        }
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        Cursor cursor = manager.query(new DownloadManager.Query().setFilterById(id));
        if (cursor == null) {
            return null;
        }
        try {
            if (cursor.moveToFirst() && cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))
                    == DownloadManager.STATUS_SUCCESSFUL) {
                String local = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                return local == null ? null : Uri.parse(local);
            }
            return null;
        } finally {
            cursor.close();
        }
    }
}
