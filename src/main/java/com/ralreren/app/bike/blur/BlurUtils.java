/*
 * Resizes a bitmap by a factor with filtering, rounding each side.
 */
package com.ralreren.app.bike.blur;

import android.graphics.Bitmap;

/**
 * 模糊用的缩放
 */
public class BlurUtils {

    /** 按比例缩放，至少 1×1 */
    public static Bitmap doScale(Bitmap bitmap, float scale) {
        // A 3x3 bitmap at 0.1 rounds to 0 and is clamped to 1x1, since createScaledBitmap rejects
        // zero sizes.
        int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
