/*
 * Read-only user profile with getters only; bicycleId holds the ids of bound vehicles as a list,
 * which may be null or empty.
 */
package com.ralreren.app.bike.bean;

import java.util.List;

/**
 * 绑定手机（信鸽 token）后返回的用户信息。
 */
public class BindPhoneResponse {

    private String id;
    private List<String> bicycleId;
    private int measureUnit;
    private double height;
    private double weight;
    private int gender;
    private long birthDay;
    private String profilePicture;
    private String nickName;

    public String getId() {
        return id;
    }

    public List<String> getBicycleId() {
        return bicycleId;
    }

    public int getMeasureUnit() {
        return measureUnit;
    }

    public double getHeight() {
        return height;
    }

    public double getWeight() {
        return weight;
    }

    public int getGender() {
        return gender;
    }

    public long getBirthDay() {
        return birthDay;
    }

    public String getProfilePicture() {
        return profilePicture;
    }

    public String getNickName() {
        return nickName;
    }

    @Override
    public String toString() {
        // Prints every field except profilePicture; bicycleId prints through List.toString, for
        // example [a, b], and null fields print as null.
        return "BindPhoneResponse{id=" + id + ", bicycleId=" + bicycleId + ", measureUnit=" + measureUnit
                + ", height=" + height + ", weight=" + weight + ", gender=" + gender + ", birthDay=" + birthDay
                + ", nickName=" + nickName + "}";
    }
}
