/*
 * Collects the rider's gender from a switch and the birth date from three ruler views, then saves
 * them when the next button is pressed and hands control back to the activity. Changing the year
 * or month recomputes how many days that month has, and the day ruler is rebuilt when that count
 * changes. Saving builds a yyyyMMdd string, rejects a date after now, writes birthday and gender
 * into the shared User and sends the user's profile to the server. It then calls the listener that
 * shows the second page, so that listener must be set before the button is pressed.
 */
package com.ralreren.app.bike.ui.lead;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;

import com.ralreren.app.bike.R;
import com.ralreren.app.bike.base.BaseFragment;
import com.ralreren.app.bike.bean.BicyUser;
import com.ralreren.app.bike.data.User;
import com.ralreren.app.bike.http.HttpCallback;
import com.ralreren.app.bike.http.HttpHelper;
import com.ralreren.app.bike.ui.view.DecimalScaleRulerView;
import com.ralreren.app.bike.utils.FastClickUtils;
import com.ralreren.app.bike.utils.ScreenUtils;
import com.ralreren.app.bike.utils.ToastUtil;
import com.ralreren.app.bike.utils.UIUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class LeadFirstFragment extends BaseFragment{

    @BindView(R.id.lead_sex_switch)
    Switch sexSwitch;
    @BindView(R.id.lead_sex_boy)
    TextView boyView;
    @BindView(R.id.lead_sex_girl)
    TextView girlView;
    @BindView(R.id.ruler_year)
    DecimalScaleRulerView yearView;
    @BindView(R.id.ruler_month)
    DecimalScaleRulerView monthView;
    @BindView(R.id.ruler_day)
    DecimalScaleRulerView dayView;
    @BindView(R.id.lead_my_year)
    TextView yearTextView;
    @BindView(R.id.lead_my_month)
    TextView monthTextView;
    @BindView(R.id.lead_my_day)
    TextView dayTextView;
    @BindView(R.id.lead_next_1)
    TextView nextView;

    /**
     * Set by the activity; save calls it without a null check, so it must be set before the next
     * button fires.
     */
    private LeadActivity.OnNextClickListener onNextClickListener;

    private User mUser;

    private static final String TAG = "LeadFirstFragment";

    public static LeadFirstFragment newInstance(){
        Bundle args = new Bundle();
        LeadFirstFragment fragment = new LeadFirstFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_lead_first;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    /**
     * Initial picker values. lastDaysCount starts at 31 to match the default month of January, so
     * the day ruler is not rebuilt until a month of another length is picked.
     */
    private float mYearDefault = 1990;
    private float mMonthDefault = 1;
    private float mDayDefault = 1;
    private int lastDaysCount = 31;

    /**
     * The current selection, kept in step with the rulers by their change listeners and read by
     * save.
     */
    private int year = (int) mYearDefault;
    private int month = (int) mMonthDefault;
    private int day = (int) mDayDefault;

    private void initViews() {

        sexSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked highlights the girl icon and dims the boy icon; save stores checked as
                // gender 1 and unchecked as 0.
                if (isChecked){ // 女
                    boyView.setBackgroundResource(R.drawable.icon_boy_unable);
                    girlView.setBackgroundResource(R.drawable.icon_girl);
                }else{
                    boyView.setBackgroundResource(R.drawable.icon_boy);
                    girlView.setBackgroundResource(R.drawable.icon_girl_unable);
                }
            }
        });

        yearTextView.setText(String.format(getResources().getString(R.string.lead_year), String.valueOf(year)));
        monthTextView.setText(String.format(getResources().getString(R.string.lead_month), String.valueOf(month)));
        dayTextView.setText(String.format(getResources().getString(R.string.lead_day), String.valueOf(day)));

        yearView.setParam(ScreenUtils.dip2px(7), ScreenUtils.dip2px(20), ScreenUtils.dip2px(10), ScreenUtils.dip2px(10),
                ScreenUtils.dip2px(20), ScreenUtils.dip2px(12));
        yearView.initViewParam(mYearDefault, 1950, 2016, 10, 10, 0);

        yearView.setValueChangeListener(new DecimalScaleRulerView.OnValueChangeListener() {

            @Override
            public void onValueChange(float value) {
                year = (int) value;
                yearTextView.setText(String.format(getResources().getString(R.string.lead_year), String.valueOf(year)));
                // 更新日总数
                updateDays();
            }

        });

        monthView.setParam(ScreenUtils.dip2px(12), ScreenUtils.dip2px(20), ScreenUtils.dip2px(10), ScreenUtils.dip2px(10),
                ScreenUtils.dip2px(20), ScreenUtils.dip2px(12));
        monthView.initViewParam(mMonthDefault, 1, 12, 5, 5, 0);

        monthView.setValueChangeListener(new DecimalScaleRulerView.OnValueChangeListener() {

            @Override
            public void onValueChange(float value) {
                month = (int) value;
                monthTextView.setText(String.format(getResources().getString(R.string.lead_month), String.valueOf(month)));
                // 更新日总数
                updateDays();
            }

        });

        // Builds the initial day ruler for 31 days, which also resets day to 1.
        updateDayView(lastDaysCount);

        nextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!FastClickUtils.isFastDoubleClick()) {
                    save();
                }
            }
        });
    }

    /**
     * 更新天的显示
     */
    private void updateDays() {
        // The day of month is set to 1 first so a lenient Calendar cannot roll over when the month
        // changes. On the 31st, setting February would otherwise move into March and report 31
        // days. With day 1, year 2016 and month 2 give 29, and 2015 gives 28.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        int daysCountOfMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        // The ruler is rebuilt only when the month length changes. Moving from January to March
        // keeps the picked day, while January to April (31 to 30 days) rebuilds the ruler and
        // resets day to 1.
        if (lastDaysCount != daysCountOfMonth) {
            updateDayView(daysCountOfMonth);
            lastDaysCount = daysCountOfMonth;
        }
    }

    private void updateDayView(int daysCount) {
        // Resetting to 1 keeps day inside the new range; for example, day 31 cannot carry over
        // into a 30-day month.
        day = (int) mDayDefault;
        dayTextView.setText(String.format(getResources().getString(R.string.lead_day), String.valueOf(day)));
        dayView.setParam(ScreenUtils.dip2px(7), ScreenUtils.dip2px(20), ScreenUtils.dip2px(10), ScreenUtils.dip2px(10),
                ScreenUtils.dip2px(20), ScreenUtils.dip2px(12));
        // The value listener is attached again because the ruler is re-initialised on each call.
        dayView.initViewParam(mDayDefault, 1, daysCount, 10, 10, 0);

        dayView.setValueChangeListener(new DecimalScaleRulerView.OnValueChangeListener() {

            @Override
            public void onValueChange(float value) {
                day = (int) value;
                dayTextView.setText(String.format(getResources().getString(R.string.lead_day), String.valueOf(day)));
            }
        });
    }

    private void save(){
        String dateString = "";

        // Zero padding always yields eight digits, so the yyyyMMdd pattern matches; year 1990,
        // month 3, day 7 gives "19900307".
        dateString+=String.valueOf(year);

        if (month<10){
            dateString+="0";
        }
        dateString+=String.valueOf(month);

        if (day<10){
            dateString+="0";
        }
        dateString+= String.valueOf(day);

        Log.v(TAG, "dateString:" + dateString);

        long time=0;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");

            Date date = sdf.parse(dateString);
            Date currentDate=new Date();
            // A future date shows a toast and returns before anything is stored or the page
            // changes.
            if(currentDate.before(date)){
                ToastUtil.showToast(getActivity(), UIUtils.getString(R.string.date_error));
                return;
            }
            time = date.getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 存值
        mUser = User.get();
        // User.get() supplies the shared user record whose fields saveOnNet reads back.
        mUser.setBirthdy(time);
        mUser.setGender(sexSwitch.isChecked() ? 1 : 0);

        saveOnNet();

        // 转页面
        onNextClickListener.onNextClicked();
    }

    /**
     * Copies the unit, weight, height, gender and birthday from mUser into a BicyUser and sends
     * its map. Only a response body equal to "success" stores mUser through User.add; an error
     * shows the network toast instead.
     */
    private void saveOnNet() {
        BicyUser bicyUser = new BicyUser();
        bicyUser.setMeasureUnit(mUser.getMeasurementUnit());
        bicyUser.setWeight(mUser.getWeight());
        bicyUser.setHeight(mUser.getHeight());
        bicyUser.setGender(mUser.getGender());
        bicyUser.setBirthDay(mUser.getBirthDay());
        HttpHelper.setBicyUser(bicyUser.getMaps(), new HttpCallback<String>() {
            @Override
            protected void onSuccess(String data) {
                if (TextUtils.equals(data, "success")){
                    User.add(mUser);
                }
            }

            @Override
            protected void onError() {
                ToastUtil.showToast(UIUtils.getContext(), UIUtils.getString(R.string.net_error));
            }
        });
    }

    public void setOnNextClickListener(LeadActivity.OnNextClickListener onNextClickListener) {
        this.onNextClickListener = onNextClickListener;
    }
}
