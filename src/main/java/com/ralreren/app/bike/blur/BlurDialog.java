package com.ralreren.app.bike.blur;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * A dialog over a blurred copy of the activity's screen: the copy is laid over the activity
 * while the dialog shows and removed when it is dismissed.
 */
public class BlurDialog extends Dialog {
    private static final int SCALE = 5;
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
        if (mBlurView != null || width <= 0 || height <= 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(1f / SCALE, 1f / SCALE);
        decor.draw(canvas);
        mBlurView = new ImageView(mActivity);
        mBlurView.setScaleType(ImageView.ScaleType.FIT_XY);
        mBlurView.setImageBitmap(boxBlur(bitmap, RADIUS));
        decor.addView(mBlurView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void removeBlurView() {
        if (mBlurView != null) {
            ((ViewGroup) mBlurView.getParent()).removeView(mBlurView);
            mBlurView = null;
        }
    }

    /** A box blur in two passes: rows, then columns. */
    private static Bitmap boxBlur(Bitmap bitmap, int radius) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];
        blurPass(pixels, tmp, w, h, radius, 1, w);
        blurPass(tmp, pixels, h, w, radius, w, 1);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /** Blurs lines of {@code length} pixels, {@code step} apart, {@code lines} of them. */
    private static void blurPass(int[] in, int[] out, int length, int lines, int radius, int step, int lineStep) {
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++) {
                    int c = in[base + k * step];
                    a += c >>> 24;
                    r += (c >> 16) & 0xFF;
                    g += (c >> 8) & 0xFF;
                    b += c & 0xFF;
                    n++;
                }
                out[base + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
    }
}
