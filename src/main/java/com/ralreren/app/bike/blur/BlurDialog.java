/*
 * Shows a dialog over a blurred snapshot of its activity. show first captures the decor view into
 * a bitmap one fifth the size, blurs it, and adds it as a full-size ImageView on top of the decor;
 * only then does the dialog window open. dismiss removes that view before closing. mBlurView is
 * non-null only while the overlay is attached, which stops a second show from stacking another
 * snapshot.
 */
package com.ralreren.app.bike.blur;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.blur.RenderScriptBlurHelper;

/**
 * A dialog over a blurred copy of the activity's screen: the copy is laid over the activity
 * while the dialog shows and removed when it is dismissed.
 */
public class BlurDialog extends Dialog {
    /**
     * Capturing and blurring at 1/5 size is cheaper, and stretching the result back up widens the
     * blur. A 1080x1920 decor becomes a 216x384 bitmap.
     */
    private static final int SCALE = 5;
    /**
     * Radius in pixels of the small bitmap, so after the 5x stretch it covers about 20 screen
     * pixels.
     */
    private static final int RADIUS = 4;

    private final Activity mActivity;
    private ImageView mBlurView;

    public BlurDialog(Activity activity, int theme) {
        super(activity, theme);
        mActivity = activity;
    }

    @Override
    public void show() {
        addBlurView();
        super.show();
    }

    @Override
    public void dismiss() {
        removeBlurView();
        super.dismiss();
    }

    private void addBlurView() {
        ViewGroup decor = (ViewGroup) mActivity.getWindow().getDecorView();
        int width = decor.getWidth() / SCALE;
        int height = decor.getHeight() / SCALE;
        // Skips the capture when an overlay already exists or the decor is not laid out yet (or is
        // narrower than 5 px), because createBitmap rejects zero sizes.
        if (mBlurView != null || width <= 0 || height <= 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Scaling the canvas lets the full-size decor draw into the small bitmap.
        canvas.scale(1f / SCALE, 1f / SCALE);
        decor.draw(canvas);
        mBlurView = new ImageView(mActivity);
        // FIT_XY stretches the small blurred bitmap over the whole decor.
        mBlurView.setScaleType(ImageView.ScaleType.FIT_XY);
        mBlurView.setImageBitmap(RenderScriptBlurHelper.doBlur(bitmap, RADIUS, true, getContext()));
        decor.addView(mBlurView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void removeBlurView() {
        // Removal goes through the overlay's current parent. Clearing the field afterwards lets
        // the next show take a fresh snapshot.
        if (mBlurView != null) {
            ((ViewGroup) mBlurView.getParent()).removeView(mBlurView);
            mBlurView = null;
        }
    }
}
