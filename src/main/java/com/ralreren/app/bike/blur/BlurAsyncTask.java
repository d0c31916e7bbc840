/*
 * Captures a view's drawing cache on the UI thread, blurs a reduced copy in the background, and
 * then shows it as the background of a second view. AsyncTask runs the three steps in order:
 * onPreExecute, then doInBackground, then onPostExecute. mBackground carries the captured bitmap
 * from the first step to the second. blur carries the result from the second step to the third.
 */
package com.ralreren.app.bike.blur;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.example.blur.RenderScriptBlurHelper;

public class BlurAsyncTask extends AsyncTask<Void, Void, Void> {

    private static final int           RADIUS       = 8;

    /**
     * The capture is passed through BlurUtils.doScale with this factor before blurring;
     * onPostExecute applies 5f, its reciprocal (0.2 × 5 = 1).
     */
    private static final float         SCALE        = 0.2f;

    /**
     * Constant true, so doInBackground always takes the RenderScript branch.
     */
    private static final boolean       BLURENGINE   = true;

    private View                       cachedView;

    private View                       hideView;

    private Context                    context;

    private Bitmap                     mBackground;
    private Bitmap blur;


    public BlurAsyncTask(View cachedView, View hideView, Context context) {
        this.cachedView = cachedView;
        this.hideView = hideView;
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        cachedView.destroyDrawingCache();
        cachedView.setDrawingCacheEnabled(true);
        cachedView.buildDrawingCache(true);
        // The drawing cache is read here in onPreExecute because views may only be touched on the
        // UI thread, not in doInBackground.
        mBackground = cachedView.getDrawingCache(true);

        mBackground = BlurUtils.doScale(mBackground, SCALE);

        // The scaled copy is all the blur needs, so the cache is released here on the UI thread.
        cachedView.destroyDrawingCache();
        cachedView.setDrawingCacheEnabled(false);
    }

    @Override
    protected Void doInBackground(Void... params) {
        // When the task is cancelled, both the blur and the recycle are skipped.
        if(!isCancelled()) {
            // 开始执行模糊算法
            if (BLURENGINE) {
                // 采用RenderScript执行模糊算法
                blur = RenderScriptBlurHelper.doBlur(mBackground,RADIUS, false, context);
            }

            // 模糊结束，释放
            mBackground.recycle();
        }

        return null;
    }

    @SuppressLint("NewApi")
    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        hideView.setVisibility(View.VISIBLE);
        // A factor of 5 reverses the 0.2 reduction applied before blurring.
        blur = BlurUtils.doScale(blur, 5f);
        hideView.setBackground(new BitmapDrawable(blur));

        // setAlpha and animate() need API 12; below that the view appears at once with no fade.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            hideView.setAlpha(0);
            hideView.animate().alpha(1f).setDuration(300).setInterpolator(new LinearInterpolator()).start();
        }

        // 模糊结束，回收背景资源
        mBackground = null;
    }
}
