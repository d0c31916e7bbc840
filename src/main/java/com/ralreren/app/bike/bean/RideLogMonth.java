/*
 * Groups one month's ride list items under a year and month, with a total distance and a total
 * ride time that are either set directly or recomputed from the list.
 */
package com.ralreren.app.bike.bean;

import java.util.List;

public class RideLogMonth {
    int year;//年份
    int month;//月份
    List<RideListItem> rideLog;//月骑行日志列表

    //当月累计骑行路程，此月所有骑行总路程,单位公里
    float totalDistance=0.0f;
    public void setTotalDistance(float totalDistance){
        this.totalDistance=totalDistance;
    }
    public float getTotalDistance(){
        return totalDistance;
    }
    /**
     * Resets the stored total and then adds each item's distance, overwriting any value from the
     * setter. A null or empty list gives 0; items of 3.5 and 2.0 give 5.5.
     */
    public float calculateTotalDistance(){
        totalDistance=0.0f;
        if(rideLog!=null){
            for(int i=0;i<rideLog.size();i++){
                totalDistance+=rideLog.get(i).getDistance();
            }
        }
        return this.totalDistance;
    }

    //当月累计骑行时间，此月所有骑行的时间，单位s
    float totalRideTime=0.0f;
    public void setTotalRideTime(float totalRideTime){
        this.totalRideTime=totalRideTime;
    }
    public float getTotalRideTime(){
        return totalRideTime;
    }
    /**
     * Follows the same pattern as calculateTotalDistance, summing each item's ride time into a
     * float field.
     */
    public float calculateTotalRideTime(){
        totalRideTime=0.0f;
        if(rideLog!=null){
            for(int i=0;i<rideLog.size();i++){
                totalRideTime+=rideLog.get(i).getRideTime();
            }
        }
        return totalRideTime;
    }

    public int getYear() {
        return year;
    }
    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }
    public void setMonth(int month) {
        this.month = month;
    }



    public List<RideListItem> getRideLog() {
        return rideLog;
    }

    public void setRideLog(List<RideListItem> rideLog) {
        this.rideLog = rideLog;
    }


}
