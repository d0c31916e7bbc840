/*
 * Public mutable year, month and day triple, with a constructor that sets all three.
 */
package com.ralreren.app.bike.calendar;

/**
 * 可预订的一天（月份从 1 开始）
 */
public class DateBean {
    public int year;
    public int month;
    public int day;

    public DateBean(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }
}
