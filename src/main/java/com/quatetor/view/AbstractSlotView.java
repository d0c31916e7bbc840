/*
 * Draws one picker column and turns vertical drags into scrolling. SlotScroller holds the position
 * as an index plus a pixel offset. Touch events feed it drag distances and a settle on lift, and
 * onDraw reads the position back to draw up to seven labels around the middle row.
 */
package com.quatetor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * One column of labels in a ScrollPickerView: the current label sits in the middle and the
 * finger scrolls the column up and down.
 */
public abstract class AbstractSlotView extends View {
    protected String[] labels = new String[0];
    protected final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final SlotScroller scroller;
    /**
     * Horizontal centre, used as x because the paint centres text on it.
     */
    protected float labelRight;
    protected float fontOffset;
    protected float centerOffset;
    protected float labelHeight;
    private float lastY;
    private Runnable onTouchUp;

    AbstractSlotView(Context context, int color, ScrollPickerView.ScrollType scrollType) {
        super(context);
        textPaint.setColor(color);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 22,
                context.getResources().getDisplayMetrics()));
        scroller = new SlotScroller(this, scrollType);
        measureLabels();
    }

    public void setTypeface(Typeface typeface) {
        textPaint.setTypeface(typeface);
        measureLabels();
        invalidate();
    }

    private void measureLabels() {
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // Row height, 1.6 times the text size; SlotScroller uses it as one step.
        labelHeight = textPaint.getTextSize() * 1.6f;
        // Ascent is negative, so ascent -20 and descent 5 give 7.5; a baseline 7.5 px below a
        // point puts the glyphs' middle on that point.
        fontOffset = -(metrics.ascent + metrics.descent) / 2;
    }

    void setLabels(String[] labels) {
        int index = getIndex();
        this.labels = labels;
        // Index 5 with 3 new labels becomes 2; with no labels, min gives -1, which setIndex raises
        // to 0.
        setIndex(Math.min(index, labels.length - 1));
    }

    int getIndex() {
        return scroller.getCurrentIndex();
    }

    void setIndex(int index) {
        scroller.setIndex(Math.max(index, 0));
        invalidate();
    }

    void setOnTouchUp(Runnable onTouchUp) {
        this.onTouchUp = onTouchUp;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        labelRight = w / 2f;
        centerOffset = h / 2f;
    }

    /** The label at {@code index} steps from the current one, or null past the ends. */
    protected String labelAt(int index) {
        return index >= 0 && index < labels.length ? labels[index] : null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int current = scroller.getCurrentIndex();
        int offset = scroller.getCurrentLabelOffset();
        for (int i = -3; i <= 3; i++) {
            String label = labelAt(current + i);
            if (label != null) {
                textPaint.setAlpha(i == 0 ? 0xFF : 0x78);
                // Row i sits i row heights from the centre, shifted up by the offset; with height
                // 56 and offset 10, row 1 is drawn 46 px below.
                canvas.drawText(label, labelRight, fontOffset + centerOffset + labelHeight * i - offset, textPaint);
            }
        }
        textPaint.setAlpha(0xFF);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                // Claiming ACTION_DOWN is what lets the view receive the following MOVE and UP
                // events.
                return true;
            case MotionEvent.ACTION_MOVE:
                // A finger moving up gives a positive delta, which advances toward later labels.
                scroller.scrollBy(lastY - event.getY());
                lastY = event.getY();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                scroller.settle();
                invalidate();
                if (onTouchUp != null) {
                    // Runs on every lift, after a drag as well as after a tap.
                    onTouchUp.run();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
