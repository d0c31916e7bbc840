/*
 * Receives the code image as a file path or as a bitmap with a flag, or an error.
 */
package com.letv.loginsdk.network.task;

import android.graphics.Bitmap;

/**
 * 图片验证码回调
 */
public interface VfResponseCallbackInterface {

    void responseUrl(String filePath);

    void responseBitmap(Bitmap bitmap, String flag);

    void responseError();
}
