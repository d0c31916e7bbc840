/*
 * Image view that clips everything it draws to a centred circle.
 */
package com.ralreren.app.bike.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 头像: 图片按圆形裁剪显示。
 */
public class AnyshapeImageView extends ImageView {
    /**
     * Reused on every draw so drawing does not allocate a new path.
     */
    private final Path clipPath = new Path();

    public AnyshapeImageView(Context context) {
        super(context);
    }

    public AnyshapeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnyshapeImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        clipPath.reset();
        // The radius is half the shorter side, so a 100×80 view gets radius 40 and the image's
        // corners are cut away.
        clipPath.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        // save and restore limit the clip to the image, so later drawing on the canvas is not
        // clipped.
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
