/*
 * A horizontal tuning dial from 875 to 1080 in tenths of a MHz, with each step drawn mTickSpace
 * apart. Dragging adds up the finger's travel, turns each whole tick spacing into one step, clamps
 * the value and tells the listener. onDraw then draws the ticks around the current value, with the
 * red marker fixed at the centre. setRadio clamps the same way but does not call the listener.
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
 * 收音机刻度盘：数值以 0.1 MHz 为单位（880 = 88.0 MHz），左右拖动调节，当前值在中间的红线上。
 */
public class RadioView extends View {
    private static final int MIN_RADIO = 875;
    private static final int MAX_RADIO = 1080;

    private int mRadio = MIN_RADIO;
    private float mTickSpace;
    private float mLastX;
    private float mMoved;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnRadioChangedListener mListener;

    public RadioView(Context context) {
        this(context, null);
    }

    public RadioView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // One tenth of a MHz is 8 dp wide, which is 16 px on a density-2 screen.
        mTickSpace = 8 * context.getResources().getDisplayMetrics().density;
    }

    public void setRadio(int radio) {
        mRadio = Math.max(MIN_RADIO, Math.min(MAX_RADIO, radio));
        invalidate();
    }

    public void setOnRadioChangedListener(OnRadioChangedListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getX();
                // Each gesture starts with no leftover travel.
                mMoved = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // 向左拖动刻度，数值变大
                mMoved += mLastX - event.getX();
                mLastX = event.getX();
                // Casting truncates toward zero in both directions: with 16 px ticks, 40 px to the
                // left gives 2 steps and -40 px gives -2, and the 8 px remainder stays in mMoved
                // for the next move.
                int steps = (int) (mMoved / mTickSpace);
                if (steps != 0) {
                    mMoved -= steps * mTickSpace;
                    int radio = Math.max(MIN_RADIO, Math.min(MAX_RADIO, mRadio + steps));
                    if (radio != mRadio) {
                        mRadio = radio;
                        invalidate();
                        if (mListener != null) {
                            mListener.onRadioChanged(mRadio);
                        }
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float center = getWidth() / 2f;
        int height = getHeight();
        mPaint.setColor(Color.DKGRAY);
        // Covers half the width in ticks, plus one so that the edges are never bare.
        int half = (int) (center / mTickSpace) + 1;
        for (int i = -half; i <= half; i++) {
            int value = mRadio + i;
            if (value < MIN_RADIO || value > MAX_RADIO) {
                continue;
            }
            float x = center + i * mTickSpace;
            // Ticks on a whole MHz reach two thirds of the height from the bottom; the others
            // reach one third.
            canvas.drawLine(x, height, x, value % 10 == 0 ? height / 3f : height * 2 / 3f, mPaint);
        }
        mPaint.setColor(Color.RED);
        canvas.drawRect(center - 2, 0, center + 2, height, mPaint);
    }

    public interface OnRadioChangedListener {
        void onRadioChanged(int radio);
    }
}
