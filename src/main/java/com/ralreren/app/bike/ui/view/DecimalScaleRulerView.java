/*
 * A draggable ruler that always settles on a whole tick. mOffset in pixels maps to a tick index as
 * offset / item spacing. A tick index maps to a value as min + tick × tick value. Each tick is
 * drawn so the current offset sits under the centre pointer. setParam must come before
 * initViewParam, because the starting offset is computed from the item spacing.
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
 * 刻度尺：拖动尺子选值，中间的指针指向当前值。每 perSpanCount 格一条长刻度（下面写数值），
 * 两条长刻度之间相差 spanValue，所以一格是 spanValue / perSpanCount（英尺 1/12 即一英寸）。
 * 松手时停在最近的一格上。
 */
public class DecimalScaleRulerView extends View {

    private float mItemSpacing;
    private float mMaxLineHeight;
    private float mMiddleLineHeight;
    private float mMinLineHeight;
    private float mTextMarginTop;

    private float mMinValue;
    private float mMaxValue;
    /**
     * Defaults of 1 keep the division and modulo in drawing valid before initViewParam runs.
     */
    private float mTickValue = 1;
    private int mPerSpanCount = 1;
    private int mTickCount;
    /** 尺子拖过的距离（像素），0 为最小值. */
    private float mOffset;
    /**
     * -1 matches no tick, so the first select after construction always reports.
     */
    private int mTick = -1;
    private float mLastX;

    private OnValueChangeListener mValueChangeListener;
    private OnEnglishChangeListener mEnglishChangeListener;

    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPointerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DecimalScaleRulerView(Context context) {
        this(context, null);
    }

    public DecimalScaleRulerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DecimalScaleRulerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mLinePaint.setColor(Color.GRAY);
        mLinePaint.setStrokeWidth(2);
        mTextPaint.setColor(Color.DKGRAY);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mPointerPaint.setColor(Color.rgb(0x2e, 0xb8, 0x6e));
        mPointerPaint.setStrokeWidth(4);
    }

    /**
     * 格宽、长/中/短刻度的高、数值离刻度的距离、数值字号（像素）.
     */
    public void setParam(float itemSpacing, float maxLineHeight, float middleLineHeight, float minLineHeight,
                         float textMarginTop, float textSize) {
        mItemSpacing = itemSpacing;
        mMaxLineHeight = maxLineHeight;
        mMiddleLineHeight = middleLineHeight;
        mMinLineHeight = minLineHeight;
        mTextMarginTop = textMarginTop;
        mTextPaint.setTextSize(textSize);
    }

    /**
     * 以 defaultValue 为当前值重建尺子，不通知监听器。type 是调用方对尺子的分类，各类的画法和取值相同.
     */
    public void initViewParam(float defaultValue, float minValue, float maxValue, int spanValue, int perSpanCount,
                              int type) {
        mMinValue = minValue;
        mMaxValue = maxValue;
        mPerSpanCount = perSpanCount;
        // Example: span 1 with 12 per span gives a tick of 1/12. With min 3 and max 8 that makes
        // round(5 × 12) = 60 ticks, and a default of 5.5 starts at tick 30.
        mTickValue = (float) spanValue / perSpanCount;
        mTickCount = Math.round((maxValue - minValue) / mTickValue);
        // A default outside the range is clamped to the first or last tick.
        mTick = Math.max(0, Math.min(mTickCount, Math.round((defaultValue - minValue) / mTickValue)));
        mOffset = mTick * mItemSpacing;
        invalidate();
    }

    public void setValueChangeListener(OnValueChangeListener listener) {
        mValueChangeListener = listener;
    }

    public void setEnglishChangeListener(OnEnglishChangeListener listener) {
        mEnglishChangeListener = listener;
    }

    private float valueOf(int tick) {
        // The tick count is rounded, so the last tick can overshoot. With min 0, max 1 and tick
        // 0.4 there are round(2.5) = 3 ticks, and 1.2 is capped to 1.
        return Math.min(mMaxValue, mMinValue + tick * mTickValue);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without an item spacing the ruler ignores touches and leaves them to other views.
        if (mItemSpacing <= 0) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getX();
                // Stops a scrolling parent from taking the horizontal drag away.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                // 往左拖值变大
                mOffset = Math.max(0, Math.min(mTickCount * mItemSpacing, mOffset + mLastX - event.getX()));
                mLastX = event.getX();
                // The offset stays within 0 and tickCount × spacing, and listeners hear about each
                // new tick under the pointer during the drag.
                select(Math.round(mOffset / mItemSpacing));
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                select(Math.round(mOffset / mItemSpacing));
                // Snaps to the nearest tick so the pointer rests exactly on it.
                mOffset = mTick * mItemSpacing;
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void select(int tick) {
        // Only a change of tick is reported, so repeated moves within one tick stay quiet.
        if (tick == mTick) {
            return;
        }
        mTick = tick;
        float value = valueOf(tick);
        if (mValueChangeListener != null) {
            mValueChangeListener.onValueChange(value);
        }
        if (mEnglishChangeListener != null) {
            // Treats the value as feet: 5.5 becomes 66 inches, reported as 5 ft 6 in.
            int inches = Math.round(value * 12);
            mEnglishChangeListener.onHeightChange(inches / 12, inches % 12);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mItemSpacing <= 0) {
            return;
        }
        float center = getWidth() / 2f;
        // Only ticks within half a view width of the pointer are drawn, plus one extra at the
        // right, kept within 0 and tickCount.
        int first = Math.max(0, (int) ((mOffset - center) / mItemSpacing));
        int last = Math.min(mTickCount, (int) ((mOffset + center) / mItemSpacing) + 1);
        for (int i = first; i <= last; i++) {
            float x = center + i * mItemSpacing - mOffset;
            float height = mMinLineHeight;
            // Every perSpanCount-th tick is long and labelled. Whole values drop the decimal part,
            // so 5.0 is shown as "5".
            if (i % mPerSpanCount == 0) {
                height = mMaxLineHeight;
                float value = valueOf(i);
                String text = value == (int) value ? String.valueOf((int) value) : String.valueOf(value);
                canvas.drawText(text, x, mMaxLineHeight + mTextMarginTop + mTextPaint.getTextSize(), mTextPaint);
            } else if (mPerSpanCount % 2 == 0 && i % (mPerSpanCount / 2) == 0) {
                height = mMiddleLineHeight;
            }
            canvas.drawLine(x, 0, x, height, mLinePaint);
        }
        // Drawn last so the pointer lies on top of the ticks.
        canvas.drawLine(center, 0, center, mMaxLineHeight + mMiddleLineHeight, mPointerPaint);
    }

    public interface OnValueChangeListener {
        void onValueChange(float value);
    }

    public interface OnEnglishChangeListener {
        /** 英尺和英寸. */
        void onHeightChange(int ft, int inch);
    }
}
