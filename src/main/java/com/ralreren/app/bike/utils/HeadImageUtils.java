package com.ralreren.app.bike.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ralreren.app.bike.bean.Meta;
import com.ralreren.app.bike.http.HttpCallback;
import com.ralreren.app.bike.http.HttpHelper;

import java.io.File;
import java.io.IOException;

/**
 * The user's head image: read at a small size and kept in a cache file.
 */
public class HeadImageUtils {
    /** Largest side, in pixels, that a head image keeps. */
    private static final int HEAD_SIZE = 300;

    /** How many times a side of {@code size} pixels is shrunk to fit HEAD_SIZE (at least 1). */
    public static int getScaleValue(int size) {
        int scale = 1;
        while (size / scale > HEAD_SIZE) {
            scale *= 2;
        }
        return scale;
    }

    /** The picture file decoded at a head-image size. */
    public static Bitmap decodeScaledFile(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = getScaleValue(Math.max(options.outWidth, options.outHeight));
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /** Makes an empty cache file at {@code path} (its folder too), replacing an old one. */
    public static void PrepareHeadImageCacheFile(String path) throws IOException {
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        file.createNewFile();
    }

    /** Uploads the head image file at {@code path}; the callback runs on the main thread. */
    public static void UploadHeadImage(Activity activity, String path, final HeadImageUploadInterface callback) {
        HttpHelper.uploadHeadImage(new File(path), new HttpCallback<String>() {
            @Override
            protected void onSuccess(String url) {
                callback.onSuccess();
            }

            @Override
            protected void onError() {
                callback.onFailure();
            }

            @Override
            protected void onErrorResponse(Meta meta) {
                callback.onFailure();
            }
        });
    }

    public interface HeadImageUploadInterface {
        void onSuccess();

        void onFailure();
    }
}
