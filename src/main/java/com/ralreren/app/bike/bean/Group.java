/*
 * Section header row holding only its title text, set by the constructor but publicly writable.
 */
package com.ralreren.app.bike.bean;

/**
 * 骑行记录列表的分组（一个月）。
 */
public class Group {

    public String title;

    public Group(String title) {
        this.title = title;
    }
}
