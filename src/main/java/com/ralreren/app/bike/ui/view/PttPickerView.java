/*
 * A vertical slider that maps the height of a touch in the view to a value from 0 at the bottom to
 * 1 at the top. The value is stored in mPtt, drawn as a knob on a grey track, and passed to the
 * listener when it changes. Touch handling writes the value; onDraw only reads it.
 */
package com.ralreren.app.bike.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 竖直滑块：按下或拖动的位置给出 0（底部）到 1（顶部）之间的值。
 */
public class PttPickerView extends View {
    private float mPtt;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private PttChangedListener mListener;

    public PttPickerView(Context context) {
        this(context, null);
    }

    public PttPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPttChangedListener(PttChangedListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                if (getHeight() > 0) {
                    // Clamped so that drags past the edges give 0 or 1; in a 200 px view, y = 50
                    // gives 1 - 0.25 = 0.75.
                    float ptt = Math.max(0f, Math.min(1f, 1f - event.getY() / getHeight()));
                    // The listener hears only real changes, so repeated moves at the same height
                    // are not reported.
                    if (ptt != mPtt) {
                        mPtt = ptt;
                        invalidate();
                        if (mListener != null) {
                            mListener.onPttChanged(mPtt);
                        }
                    }
                }
                // Consuming ACTION_DOWN is what makes the view receive the MOVE and UP events that
                // follow.
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        mPaint.setColor(Color.LTGRAY);
        canvas.drawRect(width / 2f - 4, 0, width / 2f + 4, height, mPaint);
        mPaint.setColor(Color.BLUE);
        canvas.drawCircle(width / 2f, height * (1f - mPtt), width / 4f, mPaint);
    }

    public interface PttChangedListener {
        void onPttChanged(float ptt);
    }
}
