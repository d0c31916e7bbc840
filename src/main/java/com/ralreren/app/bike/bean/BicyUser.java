/*
 * Collects the user's body details through setters and turns them into String-valued maps for
 * upload.
 */
package com.ralreren.app.bike.bean;

import java.util.HashMap;
import java.util.Map;

/**
 * 上传到服务器的用户身体信息。getMaps 为身体信息的表单，getNickMaps 只有昵称。
 */
public class BicyUser {

    private int measureUnit; // 单位
    private double height; // 身高
    private double weight; // 体重
    private int gender; // 性别
    private int age;
    private long birthDay; // 生日
    private String nickName;

    public void setMeasureUnit(int measureUnit) {
        this.measureUnit = measureUnit;
    }

    public void setHeight(double height) {
        this.height = height;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setBirthDay(long birthDay) {
        this.birthDay = birthDay;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    /**
     * Every value goes through String.valueOf, so unset numbers are sent as "0" or "0.0" rather
     * than left out, and doubles keep a decimal part: a height of 175 becomes "175.0". nickName is
     * not included here.
     */
    public Map<String, String> getMaps() {
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("measureUnit", String.valueOf(measureUnit));
        maps.put("height", String.valueOf(height));
        maps.put("weight", String.valueOf(weight));
        maps.put("gender", String.valueOf(gender));
        maps.put("age", String.valueOf(age));
        maps.put("birthDay", String.valueOf(birthDay));
        return maps;
    }

    public Map<String, String> getNickMaps() {
        Map<String, String> maps = new HashMap<String, String>();
        // The nickname is put as is, so an unset one maps to a null value rather than to the text
        // "null".
        maps.put("nickName", nickName);
        return maps;
    }
}
