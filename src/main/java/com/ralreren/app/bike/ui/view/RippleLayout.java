/*
 * While a ValueAnimator runs, each frame stores its 0..1 progress in mFraction and asks for a
 * redraw. onDraw turns that one value into three filled rings, a third of a cycle apart, that grow
 * from the centre to half the shorter side and fade as they grow. Whether the animator exists is
 * the running state: stopping cancels and drops it, after which onDraw draws nothing.
 */
package com.ralreren.app.bike.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.ralreren.app.bike.R;

/**
 * Rings that grow from the centre and fade, under the children, while a search runs.
 */
public class RippleLayout extends RelativeLayout {
    private static final int RIPPLE_COUNT = 3;
    private static final long DURATION = 3000;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator mAnimator;
    private float mFraction;

    public RippleLayout(Context context) {
        this(context, null);
    }

    public RippleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // ViewGroups skip onDraw by default; without this line no ring would be drawn.
        setWillNotDraw(false);
        mPaint.setColor(getResources().getColor(R.color.new_green));
    }

    public void startRippleAnimation() {
        // Stops a second animator from running over the first.
        if (isRippleAnimationRunning()) {
            return;
        }
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(DURATION);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mFraction = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.start();
    }

    public void stopRippleAnimation() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        invalidate();
    }

    public boolean isRippleAnimationRunning() {
        return mAnimator != null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A ViewGroup runs onDraw before it draws its children, so the rings lie beneath them.
        super.onDraw(canvas);
        if (mAnimator == null) {
            return;
        }
        float maxRadius = Math.min(getWidth(), getHeight()) / 2f;
        for (int i = 0; i < RIPPLE_COUNT; i++) {
            // At mFraction 0.5, the three rings sit at 0.5, 0.833 and 0.167 of the radius, with
            // alpha 127, 42 and 212.
            float fraction = (mFraction + (float) i / RIPPLE_COUNT) % 1f;
            mPaint.setAlpha((int) (255 * (1f - fraction)));
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, maxRadius * fraction, mPaint);
        }
    }
}
