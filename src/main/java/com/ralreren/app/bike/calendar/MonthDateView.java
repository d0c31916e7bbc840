/*
 * Draws one month as a seven-column grid. The number of rows comes from the month's length and the
 * column of its first day. Days found in dayAndPriceList are painted in the enabled colour and all
 * others in the disabled colour; the selected day is drawn over a filled circle. onDraw fills
 * daysString and mColumnSize, which a later tap needs to map touch coordinates to a day. Only days
 * in the list can be selected, and a selection notifies DateClick. onLeftClick and onRightClick
 * change the month and re-measure, because the row count and so the height can change. mSelMonth
 * is zero-based, while DateBean months and getmSelMonth are 1-based.
 */
package com.ralreren.app.bike.calendar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ralreren.app.bike.R;
import com.ralreren.app.bike.utils.UIUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MonthDateView extends View {
    // 月日期
    private int[][] daysString;

    private float mColumnSize, mRowSize;
    private int downX = 0, downY = 0;

    // 当前的年月日
    private int mCurrYear, mCurrMonth, mCurrDay;
    // 选中的年,月,日
    private int mSelYear, mSelMonth, mSelDay;
    private final int NUM_COLUMNS = 7; // 一周七天

    /**
     * Recomputed in every onMeasure so the height fits the selected month.
     */
    private int NUM_ROWS = 6; // 获取显示日历一个月所用的行数

    // 画日历的画笔 日期text
    private Paint mPaint;
    private int mEnableDateColor;
    private int mUnableDateColor;
    private int mSelectDayColor = Color.parseColor("#4A4A4A");
    private int mSelectBGColor;
    private int mCurrentColor;
    // 日期字体大小
    private int mDaySize;
    private int mMarginSize = 1; // 防止出现锯齿效果
    // 日期text等的高度
    private int mDateHeight;
    // 日期Text 周text
    private TextView tv_date, tv_week;

    /**
     * Each entry marks one selectable date; the list is stored by reference as passed to
     * setDayAndPriceList.
     */
    private List<DateBean> dayAndPriceList = new ArrayList<>();


    public MonthDateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CalendarView);
        // Attributes are read by index within R.styleable.CalendarView; a default is used when an
        // attribute is absent.
        mEnableDateColor = typedArray.getColor(0, Color.parseColor("#FFFFFF"));
        mUnableDateColor = typedArray.getColor(1, Color.parseColor("#4A4A4A"));
        mSelectBGColor = typedArray.getColor(3, UIUtils.getColor(R.color.biu_green));
        mCurrentColor = typedArray.getColor(2, UIUtils.getColor(R.color.biu_green));
        // Without the attribute, the row height falls back to 66 raw pixels.
        mDateHeight = (int) typedArray.getDimension(6, 66);
        mDaySize = (int) typedArray.getDimension(5, 15);
        typedArray.recycle();
        Calendar calendar = Calendar.getInstance();
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCurrYear = calendar.get(Calendar.YEAR);
        // Calendar.MONDAY and Calendar.MONTH share the value 2, so this reads the current
        // zero-based month.
        mCurrMonth = calendar.get(Calendar.MONDAY);
        mCurrDay = calendar.get(Calendar.DATE);
        mRowSize = mDateHeight ;
        setSelectYearMonthDate(mCurrYear, mCurrMonth);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // An AT_MOST width becomes 300dp. Other modes keep the given size, which is 0 when
        // measure(0, 0) is called from the month buttons.
        if(widthMode == MeasureSpec.AT_MOST){
            widthSize = (int) (300 * getResources().getDisplayMetrics().density);
        }

        NUM_ROWS = getMonthRowNumber();

        // The height from the spec is ignored; it is always rows × row height. Example: 31 days
        // with day 1 in column 6 need (31 + 5) = 36 cells, and 36 / 7 rounded up is 6 rows.
        heightSize = NUM_ROWS * mDateHeight;
        this.setMeasuredDimension(widthSize, heightSize);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // initSize reads getWidth, so correct columns depend on the view having been laid out.
        initSize();
        // 多维数组申明方法
        daysString = new int[6][7];
        int monthDays = DateUtils.getMonthDays(mSelYear, mSelMonth);
        int monthOneDayWeek = DateUtils.getFirstDayWeek(mSelYear, mSelMonth);
        for (int j = 0; j < monthDays; j++) {
            String day = j + 1 + "";
            // 列
            int column = (j + monthOneDayWeek - 1) % NUM_COLUMNS;
            // 行（跟着column增大而增大）
            int row = (j + monthOneDayWeek - 1) / NUM_COLUMNS;

            daysString[row][column] = (j + 1);
            // 数据（日期字符）x坐标
            mPaint.setTextSize(mDaySize);
            // Centres the text in its cell. Ascent is negative, so subtracting the average of
            // ascent and descent centres the glyphs vertically.
            float x = mColumnSize * column + (mColumnSize - mPaint.measureText(day)) / 2;
            // 数据（日期字符）y坐标
            float y = mRowSize * row + mRowSize / 2f - (mPaint.ascent() + mPaint.descent()) / 2;
            // 选取状态
            if (day.equals(mSelDay + "")) {
                float startRecX = mColumnSize * column + mMarginSize;
                float startRecY = mRowSize * row + mMarginSize;
                mPaint.setColor(mSelectBGColor);
                mPaint.setStyle(Paint.Style.FILL);
                float cx = (float) (startRecX+0.5*mColumnSize);
                float cy = (float) (startRecY+0.5*mRowSize);
                // The circle's radius is 35% of the row height, centred in the cell and offset by
                // mMarginSize.
                float radius = (float) (0.35*mRowSize);//取值要根据日期view的大小确定
                mPaint.setAntiAlias(true);
                canvas.drawCircle(cx,cy,radius,mPaint);
            }
            // 绘制日期
            mPaint.setTextSize(mDaySize);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setTypeface(Typeface.DEFAULT_BOLD);
            if (day.equals(mSelDay + "")) {//当前选中日期
                mPaint.setColor(mSelectDayColor);
            } else {
                // A non-empty result means the day is in the list for the selected year and month.
                String price=isdayAndPriceList(j+1);
                if (!TextUtils.isEmpty(price)){
                    mPaint.setColor(mEnableDateColor);//可用日期
                }else{
                    mPaint.setColor(mUnableDateColor);//不可用日期
                }

            }
            canvas.drawText(day, x, y, mPaint);
        }
        // 设置顶部年月显示
        if (tv_date != null) {
            // In a Chinese locale the label shows the year and 1-based month with 年 and 月.
            // Otherwise it shows the month name followed directly by the year.
            if (CalendarUtils.getLanguage()){
                tv_date.setText(mSelYear + "年" + (mSelMonth + 1) + "月");
            }else {
                tv_date.setText(CalendarUtils.getMonthString(mSelMonth + 1)+ mSelYear);

            }
        }
        if (tv_week != null) {
            // tv_week shows the month before the selected one. January (0) wraps to 12 and the
            // previous year. Otherwise the zero-based mSelMonth is already the previous month's
            // 1-based number, so 4 (May) gives April.
            if (mSelMonth == 0) {
                if (CalendarUtils.getLanguage()){
                    tv_week.setText((mSelYear - 1) + "年" + (12 + mSelMonth) + "月");// 顶部年份显示
                }else {
                    tv_week.setText( CalendarUtils.getMonthString(12 + mSelMonth) +" "+  (mSelYear - 1));// 顶部年份显示
                }
            }
            else {
                if (CalendarUtils.getLanguage()){
                    tv_week.setText(mSelYear + "年" + (mSelMonth) + "月");// 顶部年份显示
                }else {
                    tv_week.setText(CalendarUtils.getMonthString(mSelMonth )+" "+  mSelYear);// 顶部年份显示
                }
            }
        }
    }

    /**
     * 判断当前日期是否有效
     *
     * @param day 日期day
     */
    private String isdayAndPriceList(int day) {
        // Returns the day as text when a DateBean matches that day, mSelMonth + 1 and mSelYear,
        // and an empty string otherwise; callers treat empty as not selectable.
        if (dayAndPriceList == null || dayAndPriceList.size() == 0) {
            return "";
        } else {
            for (int i = 0; i < dayAndPriceList.size(); i++) {
                DateBean dateBean = dayAndPriceList.get(i);
                if (dateBean.day == day&&dateBean.month == mSelMonth + 1 &&dateBean.year==mSelYear) {
                    return dateBean.day + "";
                }
            }
        }
        return "";
    }

    /**
     * Routes the tap found in onTouchEvent through the standard click path, so any OnClickListener
     * and accessibility event still fire.
     */
    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int eventCode = event.getAction();
        switch (eventCode) {
            case MotionEvent.ACTION_UP:
                int currUpX = (int) event.getX();
                int currUpY = (int) event.getY();
                // A tap is an up within 10 px of the down on each axis, and the midpoint of the
                // two points is used. Anything farther counts as a drag and is ignored.
                if (Math.abs(currUpX - downX) < 10 && Math.abs(currUpY - downY) < 10) {
                    performClick();
                    doClickAction((downX + currUpX) / 2, (downY + currUpY) / 2);
                }
                break;
            case MotionEvent.ACTION_DOWN:
                downX = (int) event.getX();
                downY = (int) event.getY();
                break;
        }
        // Returning true on ACTION_DOWN is what makes the view receive the matching ACTION_UP.
        return true;
    }

    /**
     * 初始化day的 column距离
     */
    private void initSize() {
        mColumnSize = this.getWidth() * 1.0f / 7;
    }

    /**
     * 获取显示日历一个月所用的行数
     *
     * @return 行数
     */
    private int getMonthRowNumber() {
        int monthDays = DateUtils.getMonthDays(mSelYear, mSelMonth);
        int monthOneDayWeek = DateUtils.getFirstDayWeek(mSelYear, mSelMonth);
        // Ceiling division of the cells used (days plus leading blanks) by 7. Example: 28 days
        // starting in column 1 give exactly 4 rows.
        if ((monthDays + monthOneDayWeek - 1) % 7 == 0) {
            return (monthDays + monthOneDayWeek - 1) / 7;
        } else {
            return (monthDays + monthOneDayWeek - 1) / 7 + 1;
        }
    }

    /**
     * 设置选中的年月
     */
    public void setSelectYearMonth(int year, int month, int day) {
        mSelYear = year;
        mSelMonth = month;
        mSelDay = day;
    }

    /**
     * 设置选中的年月
     */
    private void setSelectYearMonthDate(int year, int month) {
        mSelYear = year;
        mSelMonth = month;
    }

    /**
     * 响应点击日历，判断点击日期
     *
     * @param clickX 点击X轴
     * @param clickY 点击y轴
     */
    private void doClickAction(int clickX, int clickY) {
        // xIndex is the row, taken from y, and yIndex is the column, taken from x. Blank cells
        // hold 0, so they select nothing unless the list has a DateBean with day 0.
        int xIndex = (int) (clickY / mRowSize);
        int yIndex = (int) (clickX / mColumnSize);
        if (!TextUtils.isEmpty(isdayAndPriceList(daysString[xIndex][yIndex]))) {//判断是在日历格上
            setSelectYearMonth(mSelYear, mSelMonth, daysString[xIndex][yIndex]);
            invalidate();
            // 传递出去 进行业务处理
            if (dateClick != null) {
                dateClick.onClickOnDate();
            }
        }
    }

    /**
     * 左点击事件
     */
    public void onLeftClick() {
        // January moves to December of the previous year; any other month moves back by one. The
        // selected day becomes -1, which matches no drawn day, so nothing is highlighted.
        int selYear = mSelYear;
        int selMonth = mSelMonth;
        int selDay = mSelDay;
        if (selMonth == 0) {//1月返回上一年12月
            selYear = mSelYear - 1;
            selMonth = 11;
        } else if (DateUtils.getMonthDays(selYear, selMonth) == selDay) {
            selMonth = selMonth - 1;
            DateUtils.getMonthDays(selYear, selMonth);
        } else {
            selMonth = selMonth - 1;
        }
        // 设置到view中
        setSelectYearMonth(selYear, selMonth, getMinDayOfMonth(selMonth));
        // 刷新页面
        forceLayout();
        // 测量（模式和大小）
        this.measure(0, 0);
        // 布局
        this.requestLayout();
        // 重绘制
        this.invalidate();
    }


    /**
     * 右点击事件
     */
    public void onRightClick() {
        // December moves to January of the next year; any other month moves forward by one. The
        // same re-measure steps follow.
        int selYear = mSelYear;
        int selMonth = mSelMonth;
        int selDay = mSelDay;
        if (selMonth == 11) {//12月按钮返回下一年1月
            selYear = mSelYear + 1;
            selMonth = 0;
        } else if (DateUtils.getMonthDays(selYear, selMonth) == selDay) {
            selMonth = selMonth + 1;
            DateUtils.getMonthDays(selYear, selMonth);

        } else {
            selMonth = selMonth + 1;
        }
        // 设置到view中
        setSelectYearMonth(selYear, selMonth, getMinDayOfMonth(selMonth));
        // 刷新页面
        forceLayout();
        // 测量（模式和大小）
        this.measure(0, 0);
        // 布局
        this.requestLayout();
        // 重绘制
        this.invalidate();
    }

    /**
     * Returns -1 for every month, and "-1" never equals a drawn day string.
     */
    private int getMinDayOfMonth(int month) {
        return -1;
    }

    public int getmSelYear() {
        return mSelYear;
    }

    /**
     * Converts the zero-based month to 1-based.
     */
    public int getmSelMonth() {
        return mSelMonth + 1;
    }

    public int getmSelDay() {
        return mSelDay;
    }

    /**
     * These setters do not invalidate, so a change shows on the next draw.
     */
    public void setmSelectDayColor(int mSelectDayColor) {
        this.mSelectDayColor = mSelectDayColor;
    }

    public void setmSelectBGColor(int mSelectBGColor) {
        this.mSelectBGColor = mSelectBGColor;
    }

    public void setmCurrentColor(int mCurrentColor) {
        this.mCurrentColor = mCurrentColor;
    }

    public void setmDaySize(int mDaySize) {
        this.mDaySize = mDaySize;
    }

    public void setTextView(TextView tv_date, TextView tv_week) {
        this.tv_date = tv_date;
        this.tv_week = tv_week;
        // 设置
        invalidate();
    }

    /**
     * Selects the earliest listed date, converting its month to zero-based. An empty or null list
     * leaves the selection unchanged. No redraw or re-measure is requested here.
     */
    public void setDayAndPriceList(List<DateBean> dayAndPriceList) {
        this.dayAndPriceList = dayAndPriceList;
        goThingMonth(dayAndPriceList);
        if (dayAndPriceList != null && dayAndPriceList.size() != 0) {
            setSelectYearMonth(minYear, minMonth - 1, minDay);
        }
    }

    /**
     * Filled by goThingMonth. The max fields start at 0 and carry over between calls.
     */
    private int minYear, minMonth, minDay, maxYear, maxMonth;

    /**
     * 跳转到有效值得最小月份开头
     *
     * @param dayAndPriceList
     */
    private void goThingMonth(List<DateBean> dayAndPriceList) {
        // The scan starts from the first entry. minDay is replaced only when an entry has both the
        // current minimum year and the current minimum month. A smaller year or month updates only
        // the year and month.
        if (dayAndPriceList != null && dayAndPriceList.size() != 0) {
            minYear = dayAndPriceList.get(0).year;
            minMonth = dayAndPriceList.get(0).month;
            minDay = dayAndPriceList.get(0).day;
            for (int i = 0; i < dayAndPriceList.size(); i++) {
                DateBean dateBean = dayAndPriceList.get(i);
                if (minYear > dateBean.year) {
                    minYear = dateBean.year;
                    minMonth = dateBean.month;
                } else if (minYear == dateBean.year) {
                    if (minMonth > dateBean.month) {
                        minMonth = dateBean.month;
                    } else if (minMonth == dateBean.month) {
                        if (minDay > dateBean.day) {
                            minDay = dateBean.day;
                        }
                    }
                }

                if (maxYear < dateBean.year) {
                    maxYear = dateBean.year;
                    maxMonth = dateBean.month;
                } else if (maxYear == dateBean.year) {
                    if (maxMonth < dateBean.month) {
                        maxMonth = dateBean.month;
                    }
                }
            }

        }
    }


    /**
     * When null, taps still select a day but nobody is notified.
     */
    private DateClick dateClick;


    public void setDateClick(DateClick dateClick) {
        this.dateClick = dateClick;
    }
    public interface DateClick {
        void onClickOnDate();
    }


    /**
     * mCurrMonth is zero-based like mSelMonth. Only a redraw follows, so the row count from the
     * last measure is kept.
     */
    public void setTodayToView() {
        setSelectYearMonth(mCurrYear,mCurrMonth,mCurrDay);
        invalidate();
    }
}
