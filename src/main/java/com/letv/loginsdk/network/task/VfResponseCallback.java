/*
 * Implements VfResponseCallbackInterface with empty bodies, so each callback does nothing unless a
 * subclass overrides it.
 */
package com.letv.loginsdk.network.task;

import android.graphics.Bitmap;

/**
 * 回调：空壳
 *
 *
 */
public class VfResponseCallback implements VfResponseCallbackInterface {

    @Override
    public void responseUrl(String filePath) {

    }

    @Override
    public void responseBitmap(Bitmap bitmap, String flag) {

    }

    @Override
    public void responseError() {

    }
}
