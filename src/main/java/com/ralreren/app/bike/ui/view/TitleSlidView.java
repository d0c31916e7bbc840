/*
 * Draws a slider bitmap under a row of equal-width titles and moves it as pages scroll. The view's
 * width is split into count slots of initX pixels each; x is the slider's slot offset, and onDraw
 * centres the bitmap inside the slot at x. setTitlesCount must run before layout, because onLayout
 * divides by count. The pager then reports scroll progress through setXxOffSet, and the modify
 * methods swap the bitmap or change its drawn width.
 */
package com.ralreren.app.bike.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.ralreren.app.bike.R;
import com.ralreren.app.bike.utils.ScreenUtils;

/**
 * description: 标题选择下的滑块
 */
public class TitleSlidView extends View {
    //用于绘制的滑块
    Drawable drawable;
    Paint paint;
    /**
     * Horizontal start of the current slot in pixels, before the centring offset from onDraw is
     * added.
     */
    private float x = 0;

    private Context mContext;
    private int count;//数量
    /**
     * While false, the next layout places the slider at pagerIndex; it is then set true so later
     * layouts keep the scrolled position.
     */
    private boolean initFirstPosition;
    int width = 0;
    private int left;
    private float initX = 0;
    int pagerIndex;
    Rect rect;
    Bitmap bitmap;
    int[] xy = new int[2];

    public TitleSlidView(Context context, AttributeSet attribute) {
        super(context, attribute);
        paint = new Paint();
        mContext = context;
        init(context);
    }
    public TitleSlidView(Context context) {
        super(context);
        paint = new Paint();
        mContext = context;
        init(context);
    }
    private void init(Context context) {
        //防止在编辑模式下报错
        if(isInEditMode()){
            return;
        }
        bitmap = drawableToBitmap(context.getResources().getDrawable(R.drawable.career_select_line));

        width = bitmap.getWidth();
    }
    public void setTitlesCount(int count) {
        this.count = count;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if(isInEditMode()){
            return;
        }
        // Slot width; for example a 900px view with count 3 gives 300.
        initX = (float) getWidth() / count;
        getLocationOnScreen(xy);
        if (!initFirstPosition) {
            x = pagerIndex * getW();
            initFirstPosition = true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(isInEditMode()){
            return;
        }
        // Centres the slider in its slot: with initX 300 and width 100, left is 100, so at x = 0
        // the bitmap is drawn from 100 to 200. drawBitmap stretches the whole bitmap to this rect,
        // so width may differ from the bitmap's own width.
        left = (int) ((initX - width) / 2);
        rect = new Rect((int) x + left, 0, (int) x + left + width, bitmap.getHeight());
        canvas.drawBitmap(bitmap, null, rect, null);
    }

    /**
     * 获取每一份的距离
     */
    public float getW() {
        // Every call schedules a redraw, so callers such as setXxOffSet trigger repaints through
        // it as well.
        invalidate();
        return initX;

    }

    /**
     * 修改直线的图片及宽度
     *
     * @param drawableId
     */
    public void modifyLineDrawable(int drawableId) {
        bitmap = drawableToBitmap(mContext.getResources().getDrawable(drawableId));
        width = bitmap.getWidth();
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // Overrides the bitmap width set just above with the screen width split into count parts,
        // for example 1080 / 3 = 360; this integer division needs count to be nonzero.
        width = size.x/count;
        invalidate();
    }

    public void modifyPersonalLineDrawable(int drawableId) {
        bitmap = drawableToBitmap(mContext.getResources().getDrawable(drawableId));
        // Drawn width is the measured slot width minus 8dp, so the call needs a completed measure
        // pass and a nonzero count.
        width = getMeasuredWidth()/count - ScreenUtils.dip2px(8);
        invalidate();
    }

    /**
     * 根据pagerIndex以及偏移的偏移量，改变线游标的坐标
     *
     * @param pagerIndex         第几个页面
     * @param positionOffset     该页面的非完整度
     */
    public void setXxOffSet(int pagerIndex, float positionOffset) {
        //原理: 第几页*一页的宽度 + 偏移量*一页的宽度 = 滑块的横向偏移距离
        x = pagerIndex * getW() + getW() * positionOffset;
        invalidate();
    }

    /**
     * Passing false with an index makes the next onLayout move the slider to that page's slot.
     */
    public void setInitFirstPosition(boolean initFirstPosition,int pagerIndex) {
        this.initFirstPosition = initFirstPosition;
        this.pagerIndex = pagerIndex;
    }

    /**
     * Renders a drawable at its intrinsic size into a new bitmap, so the drawable must report a
     * positive intrinsic width and height or createBitmap fails.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        // Opaque drawables use RGB_565, which has no alpha channel and takes half the memory; all
        // others keep alpha with ARGB_8888.
        Bitmap bitmap = Bitmap.createBitmap(width, height,
                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                        : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return bitmap;
    }
}
