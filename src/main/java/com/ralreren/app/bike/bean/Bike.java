/*
 * Vehicle status wrapper; locked and alarming are Boolean objects that stay null when absent, so
 * they must be null-checked before use as boolean.
 */
package com.ralreren.app.bike.bean;

/**
 * 车辆状态。
 */
public class Bike {

    private Status status;

    public Status getStatus() {
        return status;
    }

    public static class Status {
        private Boolean locked;
        private Boolean alarming;
        private int power; // 电量

        public Boolean getLocked() {
            return locked;
        }

        public Boolean getAlarming() {
            return alarming;
        }

        public int getPower() {
            return power;
        }
    }
}
