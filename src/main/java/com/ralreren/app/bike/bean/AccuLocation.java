/*
 * A single public String field, Key, with no accessors; callers read it directly.
 */
package com.ralreren.app.bike.bean;

/**
 * 按经纬度查到的天气位置，Key 用来查询当前天气。
 */
public class AccuLocation {
    public String Key;
}
