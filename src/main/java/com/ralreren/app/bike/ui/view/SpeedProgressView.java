/*
 * Draws a speed gauge. A grey 270° track starts at 135° and leaves a gap at the bottom, a green
 * arc over it covers the speed's share of 40 km/h, and the speed and gear appear as text in the
 * middle. Each setter stores its value and goes through updateDescription, which rewrites the
 * content description and asks for a redraw. As a result, what accessibility reads and what is
 * drawn come from the same fields. Only the shown number depends on the unit; the arc always uses
 * km/h.
 */
package com.ralreren.app.bike.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.ralreren.app.bike.R;
import com.ralreren.app.bike.data.User;

/**
 * The dashboard's speed gauge: an arc filled in proportion to the speed, with the speed and the
 * gear in the middle. The speed comes in km/h and is shown in the unit set (1 km/h, 2 mph).
 */
public class SpeedProgressView extends View {
    private static final float MAX_SPEED = 40f;
    /**
     * Kilometres to miles: 20 km/h is shown as 12.4 mph.
     */
    private static final float KM2MI = 0.6213712f;
    private static final float START_ANGLE = 135f;
    private static final float SWEEP_ANGLE = 270f;

    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private int mUnit = 1;
    private float mSpeed;
    private int mGear = 1;

    public SpeedProgressView(Context context) {
        this(context, null);
    }

    public SpeedProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float stroke = getResources().getDisplayMetrics().density * 8;
        mTrackPaint.setStyle(Paint.Style.STROKE);
        mTrackPaint.setStrokeWidth(stroke);
        mTrackPaint.setColor(getResources().getColor(R.color.gray3));
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeWidth(stroke);
        mProgressPaint.setColor(getResources().getColor(R.color.new_green));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setColor(getResources().getColor(R.color.bottom_gray));
        mTextPaint.setTextSize(getResources().getDisplayMetrics().density * 40);
        // Sets the description for the default speed 0 and gear 1 before any setter runs.
        updateDescription();
    }

    public void setUnit(int unit) {
        mUnit = unit;
        updateDescription();
    }

    public void setSpeed(float speed) {
        mSpeed = speed;
        updateDescription();
    }

    public void setGearSpeed(int gear) {
        mGear = gear;
        updateDescription();
    }

    private float shownSpeed() {
        return mUnit == User.MEASURE_ENGLISH ? mSpeed * KM2MI : mSpeed;
    }

    /** What the gauge shows, also for accessibility: "speed unit Dgear". */
    private void updateDescription() {
        setContentDescription(String.format("%.1f %s D%d", shownSpeed(), mUnit == User.MEASURE_ENGLISH ? "mph" : "km/h", mGear));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Inset by a full stroke width; since the stroke is centred on the oval's edge, this
        // leaves half a stroke of margin inside the view.
        float inset = mTrackPaint.getStrokeWidth();
        mOval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(mOval, START_ANGLE, SWEEP_ANGLE, false, mTrackPaint);
        // Clamped to 0..1: 20 km/h fills half the sweep (135°), 50 km/h fills all of it, and a
        // negative speed fills none.
        float fraction = Math.max(0f, Math.min(1f, mSpeed / MAX_SPEED));
        canvas.drawArc(mOval, START_ANGLE, SWEEP_ANGLE * fraction, false, mProgressPaint);
        canvas.drawText(String.format("%.1f", shownSpeed()), getWidth() / 2f, getHeight() / 2f, mTextPaint);
        // The gear line sits one text size below the speed's baseline.
        canvas.drawText("D" + mGear, getWidth() / 2f, getHeight() / 2f + mTextPaint.getTextSize(), mTextPaint);
    }
}
