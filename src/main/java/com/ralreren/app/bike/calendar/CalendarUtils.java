/*
 * Works with dates written as yyyyMMdd strings. It expands a begin/end pair into one string per
 * day. It then filters those days down to bookable DateBeans by dropping listed unavailable days
 * and days before today plus a lead time. It also offers a Chinese-locale check and a lookup of
 * month names, both used when labelling the calendar.
 */
package com.ralreren.app.bike.calendar;

import com.ralreren.app.bike.R;
import com.ralreren.app.bike.utils.UIUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class CalendarUtils {
    /**
     * Overwritten with the parsed parts of the arguments on every getDuration call.
     */
    private static int startYear;
    private static int startMonth;
    private static int startDay;
    private static int endYear;
    private static int endMonth;
    private static int endDay;

    /**
     * Both arguments must be at least seven characters in yyyyMMdd form, or substring throws.
     * Example: "20160126" to "20160128" yields "20160126", "20160127", "20160128".
     */
    public static List<String> getDuration(String startData, String endData) {

        Calendar beginCal = Calendar.getInstance();

        startYear = Integer.parseInt(startData.substring(0, 4));
        if (startData.substring(4, 6).startsWith("0")) {
            startMonth = Integer.parseInt(startData.substring(4, 6).substring(1));
        } else {
            startMonth = Integer.parseInt(startData.substring(4, 6));
        }
        if (startData.substring(6).startsWith("0")) {
            startDay = Integer.parseInt(startData.substring(6).substring(1));
        } else {
            startDay = Integer.parseInt(startData.substring(6));
        }
        // Calendar months are zero-based, hence the minus one. The time of day stays at the moment
        // getInstance was called. endCal is created after beginCal, so its time of day is never
        // earlier, and the end day itself passes the <= test.
        beginCal.set(startYear, startMonth - 1, startDay);
        Long startTime = beginCal.getTimeInMillis();

        Calendar endCal = Calendar.getInstance();
        endYear = Integer.parseInt(endData.substring(0, 4));
        if (endData.substring(4, 6).startsWith("0")) {
            endMonth = Integer.parseInt(endData.substring(4, 6).substring(1));
        } else {
            endMonth = Integer.parseInt(endData.substring(4, 6));
        }
        if (endData.substring(6).startsWith("0")) {
            endDay = Integer.parseInt(endData.substring(6).substring(1));
        } else {
            endDay = Integer.parseInt(endData.substring(6));
        }
        endCal.set(endYear, endMonth - 1, endDay);
        Long endTime = endCal.getTimeInMillis();
        Long oneDay = 1000 * 60 * 60 * 24l;

        List<String> duration = new ArrayList<String>();
        Long time = startTime;
        while (time <= endTime) {
            Date d = new Date(time);
            DateFormat df = new SimpleDateFormat("yyyyMMdd");
            duration.add(df.format(d));
            // Stepping with Calendar.add keeps the same wall-clock time from day to day, even
            // across a daylight-saving change.
            beginCal.add(Calendar.DAY_OF_MONTH, 1);
            time = beginCal.getTimeInMillis();
        }
        return duration;
    }

    /**
     * @param invalidDay 不可预订的日期
     * @return 可预订的日期
     */

    public static List<DateBean> getValidDay(List<String> invalidDay, String avaBeginDay, String avaEndDay, int predetermineDay) {

        List<String> valiDay = getDuration(avaBeginDay, avaEndDay);


        if (invalidDay == null || invalidDay.size() == 0) {// 若不可预订中包含开放预定中的日期，则从所有可预订的日期中除去
        } else {
            // removeAll matches exact strings, so unavailable days must use the same yyyyMMdd
            // form.
            valiDay.removeAll(invalidDay);
        }
        //去掉系统时间向后推 predetermineDay 天之前的日期
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
        // The cutoff is today plus predetermineDay. Example: today 20160126 and predetermineDay 2
        // give 20160128, so the 26th and 27th are dropped while the 28th is kept. Read as an int,
        // yyyyMMdd sorts in date order.
        Calendar cutoff = Calendar.getInstance();
        cutoff.add(Calendar.DAY_OF_MONTH, predetermineDay);
        Date curDate = cutoff.getTime();
        int cur = Integer.parseInt(formatter.format(curDate));
        // Removing through the iterator avoids a ConcurrentModificationException during the scan.
        for (Iterator<String> iterator = valiDay.iterator(); iterator.hasNext(); ) {
            String next = iterator.next();
            int vali = Integer.parseInt(next);
            if (vali < cur) {
                iterator.remove();
            }
        }
        List<DateBean> list = new ArrayList<DateBean>();
        for (int i = 0; i < valiDay.size(); i++) {
            String data = valiDay.get(i); // "20160126";
            int year = Integer.parseInt(data.substring(0, 4));
            // The month stays 1-based in DateBean, so "01" becomes 1 for January.
            int month = Integer.parseInt((data.substring(4, 6)));
            int day = Integer.parseInt(data.substring(6));
            DateBean dAndPrice = new DateBean(year, month, day);
            list.add(dAndPrice);
        }
        return list;
    }

    /**
     * True when the default locale's language code contains "zh".
     */
    public static boolean getLanguage() {
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        return language.contains("zh");
    }

    /**
     * 获取月份英文名
     *
     * @param mPos 月份（1 ~ 12）
     */
    public static String getMonthString(int mPos) {
        // 0 yields an empty string. Values 1 to 12 index the name_month array at mPos - 1, and
        // values outside the array's range throw.
        String month = "";
        if (mPos == 0) {
            month = "";
        } else {
            String[] month_names = UIUtils.getStringArray(R.array.name_month);
            month = month_names[mPos - 1];
        }

        return month;
    }



}
