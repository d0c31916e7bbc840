/*
 * Compound calendar widget. It inflates a header with arrow buttons and a date label above a
 * MonthDateView, and forwards arrow clicks to the month view. Both day taps and month switches are
 * relayed to one optional DateViewClick listener. The selected year, month and day are not stored
 * here; each getter asks the month view.
 */
package com.ralreren.app.bike.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralreren.app.bike.R;

import java.util.List;

/**
 * 预订日历：标题（上月、年月、下月）和 MonthDateView。
 */
public class CalendarView extends LinearLayout implements View.OnClickListener {
    private MonthDateView monthDateView;
    private DateViewClick dateViewClick;

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Inflating into this LinearLayout makes the layout's views direct children. The
        // findViewById calls below depend on this and must come after it.
        inflate(context, R.layout.view_calendar, this);
        monthDateView = (MonthDateView) findViewById(R.id.calendar_month_view);
        // Hands the header TextView to the month view; the second argument is passed as null.
        monthDateView.setTextView((TextView) findViewById(R.id.calendar_date_tv), null);
        findViewById(R.id.calendar_left_btn).setOnClickListener(this);
        findViewById(R.id.calendar_right_btn).setOnClickListener(this);
        monthDateView.setDateClick(new MonthDateView.DateClick() {
            @Override
            public void onClickOnDate() {
                if (dateViewClick != null) {
                    dateViewClick.dateClick();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Any click other than the left button is treated as the right one, so a new clickable
        // view registered with this listener would also move forward.
        if (v.getId() == R.id.calendar_left_btn) {
            monthDateView.onLeftClick();
        } else {
            monthDateView.onRightClick();
        }
        // switchClick fires after the month view has already moved.
        if (dateViewClick != null) {
            dateViewClick.switchClick();
        }
    }

    public void setListDayAndPrice(List<DateBean> list) {
        monthDateView.setDayAndPriceList(list);
    }

    /** 显示第一个可预订日期所在的月份，不选中日期 */
    public void initSelect(List<DateBean> list) {
        // Only the list's emptiness is checked; its dates are not read here. If the month view
        // reports month 5, setSelectYearMonth receives 4 and day -1, and then the view redraws.
        if (list != null && list.size() != 0) {
            monthDateView.setSelectYearMonth(monthDateView.getmSelYear(), monthDateView.getmSelMonth() - 1, -1);
            monthDateView.invalidate();
        }
    }

    public void setDateViewClick(DateViewClick dateViewClick) {
        this.dateViewClick = dateViewClick;
    }

    public int getSelectYear() {
        return monthDateView.getmSelYear();
    }

    public int getSelectMonth() {
        return monthDateView.getmSelMonth();
    }

    public int getSelectDay() {
        return monthDateView.getmSelDay();
    }

    /**
     * dateClick follows a day tap in the month view; switchClick follows either arrow.
     */
    public interface DateViewClick {
        void dateClick();

        void switchClick();
    }
}
