/*
 * Draws a white 270° arc and, while spinning, turns it by STEP degrees each frame, because every
 * draw schedules the next one. spin() and stopSpinning() only flip mSpinning and ask for one
 * redraw. The onDraw loop then keeps itself going until the flag is cleared. When stopped, the arc
 * stays at its last angle.
 */
package com.ralreren.app.bike.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Loading indicator: an arc that turns while spinning. An ImageView, so layouts that show it
 * can also be read as a plain image.
 */
public class ProgressWheel extends ImageView {
    /** Degrees the arc moves per frame. */
    private static final int STEP = 10;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mBounds = new RectF();
    private boolean mSpinning;
    private int mAngle;

    public ProgressWheel(Context context) {
        this(context, null);
    }

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(6 * getResources().getDisplayMetrics().density);
        mPaint.setColor(Color.WHITE);
    }

    public boolean isSpinning() {
        return mSpinning;
    }

    public void spin() {
        mSpinning = true;
        invalidate();
    }

    public void stopSpinning() {
        mSpinning = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Half the stroke width is inset because the stroke is centred on the oval's edge; this
        // keeps the whole stroke inside the view.
        float inset = mPaint.getStrokeWidth() / 2;
        mBounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(mBounds, mAngle, 270, false, mPaint);
        if (mSpinning) {
            // Keeps the angle within 0..359: 350 + 10 gives 0.
            mAngle = (mAngle + STEP) % 360;
            postInvalidateOnAnimation();
        }
    }
}
